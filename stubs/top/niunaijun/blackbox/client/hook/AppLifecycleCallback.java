/*
 * Stand-in for the BlackBox virtual-app engine (not rebuilt): the hooks the engine calls around a
 * guest app's application and activities. The default does nothing.
 */
package top.niunaijun.blackbox.client.hook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class AppLifecycleCallback {

    public void beforeCreateApplication(String packageName, String processName, Context context) {
    }

    public void beforeApplicationOnCreate(String packageName, String processName, Application application) {
    }

    public void afterApplicationOnCreate(String packageName, String processName, Application application) {
    }

    public void afterActivityCreate(Activity activity) {
    }

    public void afterActivityResume(Activity activity) {
    }

    public void afterActivityPause(Activity activity) {
    }

    public void beforeActivityDestroy(Activity activity) {
    }
}
