/*
 * Holds one shared SdkInitManager, created lazily under double-checked locking, for callers that
 * need SDK setup from a Context.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;

public class SdkInitManager {

    private static volatile SdkInitManager instance;
    private boolean sdkInited;

    public static SdkInitManager getInstance() {
        if (instance == null) {
            synchronized (SdkInitManager.class) {
                if (instance == null) {
                    instance = new SdkInitManager();
                }
            }
        }
        return instance;
    }


    public void initSdk(Context context) {
    }

}
