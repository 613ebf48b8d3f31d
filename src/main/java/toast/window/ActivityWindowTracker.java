/*
 * Follows the application's activity lifecycle to find the current activity, whose window manager
 * can then host a toast. Each created activity is stored under a key made from its class name and
 * hash code. Create, start and resume events mark that key as active. Pausing any activity hides
 * the toast. Destroying an activity removes it and clears the active key if the key matched.
 */
package toast.window;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.WindowManager;

/**
 * android.util.ArrayMap exists from API 19 onward, which matches this target.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
final class ActivityWindowTracker implements Application.ActivityLifecycleCallbacks {
    private final ArrayMap<String, Activity> activities = new ArrayMap<>();
    private final ToastImpl toast;
    private String activeKey;

    private ActivityWindowTracker(ToastImpl toast) {
        this.toast = toast;
    }

    /**
     * Appends the hex hash code to the class name, so two instances of one class get different
     * keys unless their hash codes collide.
     */
    private static String activityKey(Object object) {
        return object.getClass().getName() + Integer.toHexString(object.hashCode());
    }

    private static WindowManager windowManagerOf(Activity activity) {
        return (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    static ActivityWindowTracker register(ToastImpl toast, Application application) {
        ActivityWindowTracker tracker = new ActivityWindowTracker(toast);
        application.registerActivityLifecycleCallbacks(tracker);
        return tracker;
    }

    // Throws a NullPointerException when no tracked activity is currently active
    WindowManager currentWindowManager() throws NullPointerException {
        // The map only holds activities whose onActivityCreated was seen after registration. An
        // active key set on start or resume for an earlier activity finds nothing and reaches the
        // throw.
        String key = this.activeKey;
        if (key != null) {
            Activity activity = this.activities.get(key);
            if (activity != null) {
                return windowManagerOf(activity);
            }
        }

        // Throwing null raises a NullPointerException, matching the declared throws clause.
        throw null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activeKey = activityKey(activity);
        this.activities.put(this.activeKey, activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.activities.remove(activityKey(activity));
        if (activityKey(activity).equals(this.activeKey)) {
            this.activeKey = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.toast.hide();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activeKey = activityKey(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activeKey = activityKey(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
