package testing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The text of the app's latest toast in an activity's window, or null when none shows. */
public final class Toasts {

    private Toasts() {
    }

    public static String shownIn(Activity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        String latest = null;
        for (View view : windowManager.getViews()) {
            if (view instanceof TextView) {
                latest = ((TextView) view).getText().toString();
            }
        }
        return latest;
    }
}
