/*
 * Stand-in for the BlackBox virtual-app engine's Google-services check (the engine is not
 * rebuilt).
 */
package top.niunaijun.blackbox.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GmsSupport {
    private static final Set<String> GOOGLE_APPS = new HashSet<>(Arrays.asList(
            "com.google.android.gms", "com.google.android.gsf", "com.google.android.gsf.login",
            "com.android.vending", "com.google.android.play.games"));

    public static boolean isGoogleAppOrService(String packageName) {
        return GOOGLE_APPS.contains(packageName);
    }
}
