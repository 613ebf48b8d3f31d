/*
 * Drives MainActivity through teenager mode under Robolectric. The first test turns the mode on
 * from the offer dialog, through a chain of FunctionActivity pages, and counts minutes until the
 * daily limit. The second writes the mode's preferences directly and moves the device clock into
 * the forbidden hours. The third opens the anti-addiction dialog with an "isShowAddiction" extra.
 * Time moves only through clockAt, which sets SystemClock, and minutePasses, which broadcasts
 * ACTION_TIME_TICK and idles the main looper so receivers have run before the next assertion.
 * Every controller a test builds is handed to the Screens rule.
 */
package io.melrevan.virtualapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import io.melrevan.virtualapp.ui.func.FunctionActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Views;

/** Teenager mode's daily minutes and forbidden hours on the main screen, and the anti-addiction dialog. */
@RunWith(RobolectricTestRunner.class)
public class TeenagerLimitsTest {
    /**
     * Receives each controller through add. The second test takes its closed main screen back out
     * with remove.
     */
    @Rule
    public final Screens screens = new Screens();

    /** The device's clock: today (plus days) at the hour. */
    private static void clockAt(int days, int hour, int minute) {
        // Starts from the current instant and changes only the day, hour and minute, so seconds
        // and milliseconds carry over. For example, clockAt(1, 5, 30) is tomorrow at 05:30; adding
        // to DAY_OF_MONTH rolls over month and year ends.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        // setCurrentTimeMillis returns false when the clock cannot be set, and this fails the test
        // at once instead of letting later time checks run against the wrong time.
        assertTrue(SystemClock.setCurrentTimeMillis(day.getTimeInMillis()));
    }

    private ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        return main;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the started intent's target before building, so a redirect to another screen
        // fails here rather than building the wrong activity. An intent without a component makes
        // getComponent return null, and the check throws.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume, so its views exist when the
        // caller queries them.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A minute passes: the system's TIME_TICK. */
    private static void minutePasses() {
        // The broadcast is only queued. Idling the main looper right after it delivers the
        // broadcast to the registered receivers before the caller asserts on what they started.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(Activity activity) {
        // Sends both halves of the key press, since Activity starts tracking back on key down and
        // acts on key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String texts(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Teenager mode as its setting page leaves it: on, with its password and limits. */
    private static void teenagerModeOn(int dailyMinutes, String forbidTimes) {
        // Sets the same preference keys the teenager setting page writes: the password, the daily
        // minutes, a forbidden window as "HH:mm-HH:mm", and the switch itself.
        PreferenceHelper.getInstance().putString("teenagerPassword", "2580");
        PreferenceHelper.getInstance().putInt("daily_use_times", dailyMinutes);
        PreferenceHelper.getInstance().putString("forbid_times", forbidTimes);
        PreferenceHelper.getInstance().putBoolean("teenager_model", true);
    }

    @Test
    public void teenagerModeCountsTheDaysMinutesAndThenLocksTheMainScreen() {
        // Noon leaves the 40 counted minutes well inside today, with no day change during the
        // loop.
        clockAt(0, 12, 0);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        Dialog offer = null;
        // Keeps the last showing dialog that holds the enter button. If none qualifies, offer
        // stays null and the click on the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.teenager_model_dialog_text_enter) != null) {
                offer = dialog;
            }
        }
        offer.findViewById(R.id.teenager_model_dialog_text_enter).performClick();
        // Each tap starts the next FunctionActivity: the setting page, then the password entry,
        // then its confirmation, with the same password twice. open checks each intent's target.
        FunctionActivity setting = open(FunctionActivity.class, shadowOf(main).getNextStartedActivity());
        setting.findViewById(R.id.tv_teenager_switch).performClick();
        FunctionActivity password = open(FunctionActivity.class, shadowOf(setting).getNextStartedActivity());
        ((EditText) password.findViewById(R.id.et_password)).setText("2580");
        password.findViewById(R.id.tv_password_confirm).performClick();
        FunctionActivity again = open(FunctionActivity.class, shadowOf(password).getNextStartedActivity());
        ((EditText) again.findViewById(R.id.et_password)).setText("2580");
        again.findViewById(R.id.tv_password_confirm).performClick();
        // The confirmation page's result intent goes back to the existing main screen as a new
        // intent, as onNewIntent would receive it.
        controller.newIntent(shadowOf(again).getNextStartedActivity());

        ViewPager pager = main.findViewById(R.id.viewPager);
        // Leaves the home page for the Me tab, so the later check that the pager is back on item 0
        // shows that the lock moved it.
        Views.press(main.findViewById(R.id.rbMine));
        // the default 40 minutes a day, counted minute by minute
        for (int minute = 1; minute < 40; minute++) {
            minutePasses();
        }
        // The loop sent 39 ticks (minutes 1 to 39) and none started a page. The 40th tick below is
        // the one that reaches the limit.
        assertNull(shadowOf(main).getNextStartedActivity());
        minutePasses();
        Intent limit = shadowOf(main).getNextStartedActivity();
        // getIntExtra falls back to 0 when "type" is missing, which cannot equal the page
        // constant.
        assertEquals(FunctionActivity.PAGE_PREVENT_ADDICT, limit.getIntExtra("type", 0));
        FunctionActivity limitPage = open(FunctionActivity.class, limit);
        assertEquals("今日使用时长已达上限", texts(limitPage, R.id.tv_addict_title));

        // back leads to the main screen, locked on the home page, where the minutes no longer count
        pressBack(limitPage);
        // Back does not finish the limit page. It starts the main screen again, and that intent is
        // delivered to the existing controller.
        assertFalse(limitPage.isFinishing());
        controller.newIntent(shadowOf(limitPage).getNextStartedActivity());
        assertEquals(0, pager.getCurrentItem());
        // The locked main screen stays on the home page with the rank tab hidden. A further tick
        // starts no limit page, so the minutes have stopped counting.
        assertEquals(View.GONE, main.findViewById(R.id.rbRank).getVisibility());
        minutePasses();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void forbiddenHoursStopTheAppUntilTeenagerModeIsOff() {
        // A 60-minute allowance with a window that crosses midnight: 22:00 to 06:00 of the next
        // morning.
        teenagerModeOn(60, "22:00-06:00");
        clockAt(0, 21, 58);
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        // At 21:58 the window has not begun, so starting the main screen launches nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Jumping to 22:01 changes nothing by itself. The tick that follows is what checks the
        // hour and starts the forbidden page.
        clockAt(0, 22, 1);
        minutePasses();
        Intent forbidden = shadowOf(main).getNextStartedActivity();
        assertEquals(FunctionActivity.PAGE_PREVENT_ADDICT_FORBID, forbidden.getIntExtra("type", 0));
        FunctionActivity forbiddenPage = open(FunctionActivity.class, forbidden);
        assertEquals("当前为禁止使用时段", texts(forbiddenPage, R.id.tv_addict_title));

        // the next start in the forbidden hours goes to the same page
        Start.close(controller);
        // Closed first and then taken out of the rule, so the rule does not hold a controller that
        // is already closed.
        screens.remove(controller);
        // Tomorrow at 05:30 lies inside the window's after-midnight part, so a fresh start has to
        // recognise the wrap.
        clockAt(1, 5, 30);
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        screens.add(early);
        // A freshly built main screen redirects during setup itself, before any tick.
        assertEquals(FunctionActivity.PAGE_PREVENT_ADDICT_FORBID, shadowOf(early.get()).getNextStartedActivity().getIntExtra("type", 0));

        // off (the setting page's password passed): only the home and Me tabs, and no minute counts
        PreferenceHelper.getInstance().putBoolean("teenager_model", false);
        // The switch is turned off in preferences first, then the main screen gets an intent
        // marked "from" "TeenagerModeL", as the setting page sends once the password passes.
        early.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "TeenagerModeL"));
        // The discovery, add and rank tabs stay hidden after the mode is off. The assertion right
        // after it checks that no TIME_TICK receiver remains registered.
        for (int id : new int[]{R.id.rbFx, R.id.rbAdd, R.id.rbRank}) {
            assertEquals(View.GONE, early.get().findViewById(id).getVisibility());
        }
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        minutePasses();
        assertNull(shadowOf(early.get()).getNextStartedActivity());
    }

    @Test
    public void theAntiAddictionDialogHoldsTheScreenWithoutChangingItsWindow() {
        // Loads the server settings the main screen reads before it is built. The dialog's text
        // depends on them.
        Start.serverSettings();
        ActivityController<MainActivity> controller = mainScreen();
        MainActivity main = controller.get();
        WindowManager.LayoutParams before = new WindowManager.LayoutParams();
        // copyFrom takes a snapshot. getAttributes returns the window's live parameters, which
        // would change along with the window and could never differ from themselves.
        before.copyFrom(main.getWindow().getAttributes());

        // The extra reaches the running main screen through onNewIntent, and the dialog opens from
        // there.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("isShowAddiction", 1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog).startsWith("您今日的游戏时间已经超过90分钟"));
        // The dialog must leave the main window's height and gravity as they were, while its own
        // window wraps its content.
        assertEquals(before.height, main.getWindow().getAttributes().height);
        assertEquals(before.gravity, main.getWindow().getAttributes().gravity);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, dialog.getWindow().getAttributes().height);

        // back does not close it; its button does
        dialog.onBackPressed();
        // Calling onBackPressed on the dialog directly does not dismiss it. Only tv_close does.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * An overload of texts for a dialog, reading its tv_content view.
     */
    private static String texts(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }
}
