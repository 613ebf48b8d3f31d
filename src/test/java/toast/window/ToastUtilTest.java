/*
 * Checks that ToastUtil draws its toast as a view in the front activity's window, styled by
 * DarkToastStyle and anchored bottom-centre. The tests also check that the toast is taken out
 * after its duration or when that activity pauses, and that only one toast shows at a time. With
 * no activity known, ToastUtil falls back to a platform toast. Each test first initialises
 * ToastUtil with the Robolectric application, and the lookups read Robolectric's window-manager
 * shadow rather than the content view.
 */
package toast.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import toast.style.DarkToastStyle;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialising before every test lets each test start from the application alone; the last
        // test calls init again mid-way for the same reason.
        ToastUtil.init(app);
    }

    /**
     * The toast is added to the activity's window, so it is found among the views the
     * window-manager shadow holds, not under the content view.
     */
    private static List<View> windowViews(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getSystemService(android.content.Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * Returns the first TextView among the window views, or null when there is none; the tests
     * treat that TextView as the toast itself.
     */
    private static TextView toastIn(Activity activity) {
        for (View view : windowViews(activity)) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
        }
        return null;
    }

    @Test
    public void showDrawsStyledTextInFrontActivityAndGoesAwayAfterItsDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ToastUtil.show("saved");

        // No looper idling happens between show and this lookup, so the toast must be in the
        // window as soon as show returns.
        TextView toast = toastIn(activity);
        DarkToastStyle style = new DarkToastStyle(app);
        assertEquals("saved", toast.getText().toString());
        assertEquals(style.getTextColor(), toast.getCurrentTextColor());
        assertEquals(style.getTextSize(), toast.getTextSize(), 0.01f);
        assertEquals(style.getPaddingStart(), toast.getPaddingStart());
        assertEquals(style.getPaddingTop(), toast.getPaddingTop());
        // The background must be a GradientDrawable whose fill colour and corner radius both come
        // from the style.
        assertEquals(style.getBackgroundColor(), ((GradientDrawable) toast.getBackground()).getColor().getDefaultColor());
        assertEquals(style.getRadius(), ((GradientDrawable) toast.getBackground()).getCornerRadius(), 0.01f);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) toast.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(style.getOffset(), params.y);

        // Moving the main looper's clock on by 2100 ms must run the posted removal, so the toast's
        // duration has to stay under that for this assertion to hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(null, toastIn(activity));
    }

    @Test
    public void pausingTheActivityHidesTheToastAndANewOneReplacesTheOld() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        ToastUtil.show("first");
        ToastUtil.show("second");
        // After two shows exactly one TextView is in the window, and it carries the second text: a
        // new toast replaces the old rather than stacking.
        assertEquals(1, windowViews(activity).stream().filter(v -> v instanceof TextView).count());
        assertEquals("second", toastIn(activity).getText().toString());

        // pause alone, without stop or destroy, already takes the toast out of the window.
        controller.pause();
        assertEquals(null, toastIn(activity));
    }

    @Test
    public void toastGoesToTheNewestActivityAndFallsBackToSystemToastWithNone() {
        ActivityController<Activity> older = Robolectric.buildActivity(Activity.class).setup();
        Activity newer = Robolectric.buildActivity(Activity.class).setup().get();
        // A late destroy of the older activity keeps the newer one in front.
        older.pause().stop().destroy();

        ToastUtil.show("front");
        assertEquals("front", toastIn(newer).getText().toString());

        // Re-initialising leaves ToastUtil with no known activity, so show goes through the
        // platform Toast, which ShadowToast records by its text.
        ToastUtil.init(app);
        ToastUtil.show("background");
        assertTrue(ShadowToast.showedToast("background"));
    }
}
