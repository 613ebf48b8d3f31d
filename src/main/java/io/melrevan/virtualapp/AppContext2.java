/*
 * Process-wide static holder for the Application, its data directory and its SharedPreferences,
 * plus flags for being the main process, being initialized and having the SDK ready; the two
 * getters return whatever was last assigned and give null until other code sets the fields.
 */
package io.melrevan.virtualapp;

import android.app.Application;
import android.content.SharedPreferences;

import io.michaelrocks.paranoid.Deobfuscator;

import java.io.File;

public class AppContext2 {

    public static boolean isMainProcess;
    public static File dataDir;
    public static Application application;
    public static SharedPreferences preferences;
    public static boolean isInitialized;
    public static boolean isSdkReady;

    /**
     * Produced by Deobfuscator.getString when the class loads. The long arguments must not be altered.
     */
    public static final String ENCODED_STRING_A = Deobfuscator.getString(-1675707320553805779L);
    public static final String ENCODED_STRING_B = Deobfuscator.getString(-1675707290489034707L);
    public static final String ENCODED_STRING_C = Deobfuscator.getString(-1675707380683347923L);

    /**
     * Starts at 5 and is a plain mutable static, so any code may change it.
     */
    public static int retryCount = 5;

    public static Application getApplication() {
        return application;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }

}
