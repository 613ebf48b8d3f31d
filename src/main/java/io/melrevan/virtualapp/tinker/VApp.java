package io.melrevan.virtualapp.tinker;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 应用入口：the manifest's application. It hands each lifecycle call to VAppLike, where the app's
 * start lives.
 */
public class VApp extends TinkerApplication {
    /** Tinker's TINKER_ENABLE_ALL: dex, library and resource patches. */
    private static final int TINKER_ENABLE_ALL = 0x07;

    public VApp() {
        super(TINKER_ENABLE_ALL, "io.melrevan.virtualapp.VAppLike");
    }
}
