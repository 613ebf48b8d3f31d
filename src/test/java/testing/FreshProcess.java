package testing;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import app.install.loader.AppInfoCache;
import butterknife.internal.DebouncingOnClickListener;
import io.melrevan.virtualapp.manager.DownloadRecordManager;
import io.melrevan.virtualapp.manager.GameInstallListManager;
import io.melrevan.virtualapp.utils.HomePopupHelper;
import top.niunaijun.blackbox.BlackBoxCore;

/**
 * Each test is a new process here: utilcode, FileProvider, the engine, the app's cache of the
 * engine's games, the screen recorder and the install allow-list must not keep the last test's
 * application, its folders, what was installed in them, the capture consent, the list the
 * last test's device was given, the package listeners of its screens and its home popups.
 */
public final class FreshProcess {

    private FreshProcess() {
    }

    public static void forgetLastTest() {
        Utils.init(RuntimeEnvironment.getApplication());
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // the engine's install records are read again from this test's folders
        ReflectionHelpers.setField(BlackBoxCore.get(), "installed", null);
        ((Map<?, ?>) ReflectionHelpers.getField(AppInfoCache.getInstance(), "appCache")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(AppInfoCache.getInstance(), "installedInfos")).clear();
        // butterknife takes taps again once the main looper runs its re-enable, which a test's end can drop
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // no capture session yet: the screen recorder's consent is given in this process
        com.calromex.record.RecordManager.getInstance().setMediaProjection(null);
        // the install allow-list is fetched again by this test's main screen, for this test's device
        ReflectionHelpers.setStaticField(GameInstallListManager.class, "instance", null);
        // the package listeners of the last test's screens went with its process: this test's
        // first listener registers the package receiver with this test's application
        ReflectionHelpers.setStaticField(DownloadRecordManager.class, "instance", null);
        // the home popups are asked for once a process, and none shows yet
        ReflectionHelpers.setStaticField(HomePopupHelper.class, "popups", null);
        ReflectionHelpers.setStaticField(HomePopupHelper.class, "loading", false);
        ReflectionHelpers.setStaticField(HomePopupHelper.class, "showing", null);
    }
}
