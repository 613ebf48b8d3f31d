/*
 * Walks the teenager-mode pages and the real-name page through taps under Robolectric, checking
 * preferences and UserManager after each step. When a parent page waits on a child page, the test
 * peeks the intent that opened the child, drives the child, and then hands the child's result code
 * and intent to the parent with receiveResult. Teenager state is read from the teenager_model
 * preference, and real-name state from the user's is_auth value. The next helper builds the screen
 * whose start a tap recorded and registers it with the Screens rule.
 */
package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calromex.yunyou.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.me.UserInfoSettingActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;
import testing.Backend;
import testing.GamePages;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;

/** 青少年模式 (pages 37, 38 and 39) from the settings page, and 实名认证 (page 46) from the Me tab's card (the comment prompt's: CommentJobTest). */
@RunWith(RobolectricTestRunner.class)
public class TeenagerAndRealNamePagesTest {
    /**
     * Holds each screen a test opens until the test ends.
     */
    @Rule
    public final Screens screens = new Screens();

    /**
     * Starts the main screen and taps its Me tab, then idles the looper so the tab's views are in
     * place.
     */
    private MainActivity mainScreen() {
        MainActivity main = screens.keep(Start.toMainScreen());
        main.findViewById(R.id.rbMine).performClick();
        MainLooper.idleUntil(() -> true);
        return main;
    }

    /** The screen a tap on {@code from} started, kept until the test ends. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        return screens.keep(GamePages.next(from, type));
    }

    /** Me → settings → 青少年模式. */
    private FunctionActivity teenagerPage(MainActivity main) {
        // The clicks run one after another without idling, because each next builds its page from
        // the start the click recorded.
        main.findViewById(R.id.iv_setting).performClick();
        FunctionActivity settings = next(main, FunctionActivity.class);
        settings.findViewById(R.id.ll_setting_teenager).performClick();
        return next(settings, FunctionActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The title bar shows the text. */
    private static void assertTitle(String title, Activity activity) {
        // Searches only inside the title bar, so the same text elsewhere on the page cannot pass
        // the check.
        TextView shown = GamePages.viewWith(activity.findViewById(R.id.view_title), title);
        assertNotNull(title, shown);
        assertEquals(title, shown.getText().toString());
    }

    /** Types the password and confirms it, when the page lets it. */
    private static void enter(Activity page, String password) {
        ((EditText) page.findViewById(R.id.et_password)).setText(password);
        // The click does nothing while the button is disabled, as it is for a three-digit entry.
        page.findViewById(R.id.tv_password_confirm).performClick();
    }

    /**
     * Reads false when the preference was never set.
     */
    private static boolean teenagerModeOn() {
        return PreferenceHelper.getInstance().getBoolean("teenager_model", false);
    }

    @Test
    public void teenagerModeTurnsOnWithANewPasswordAndOffOnlyWithThatPassword() {
        MainActivity main = mainScreen();
        FunctionActivity setting = teenagerPage(main);
        assertTitle("青少年模式", setting);
        assertEquals("青少年模式未开启", text(setting, R.id.tv_teenager_state));
        setting.findViewById(R.id.tv_teenager_switch).performClick();
        FunctionActivity password = next(setting, FunctionActivity.class);
        assertTitle("设置密码", password);
        // three digits are not a password
        ((EditText) password.findViewById(R.id.et_password)).setText("135");
        // The confirm button stays disabled for three digits, while the four digits of 1357 pass.
        assertFalse(password.findViewById(R.id.tv_password_confirm).isEnabled());
        enter(password, "1357");
        // The first entry opens a second password page that asks for the password again.
        FunctionActivity repeat = next(password, FunctionActivity.class);
        assertEquals("请再次输入密码", text(repeat, R.id.tv_password_tip));
        // a repeat that differs is refused
        enter(repeat, "7531");
        assertEquals(View.VISIBLE, repeat.findViewById(R.id.tv_password_error).getVisibility());
        assertEquals("两次输入的密码不一致", text(repeat, R.id.tv_password_error));
        assertFalse(teenagerModeOn());
        enter(repeat, "1357");
        // A matching repeat turns the mode on at once, before any result reaches the parent.
        assertTrue(teenagerModeOn());
        assertEquals("青少年模式已开启", Toasts.shownIn(repeat));
        // The page restarts the main screen with from set to TeenagerModeL.
        Intent back = shadowOf(repeat).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("TeenagerModeL", back.getStringExtra("from"));

        // on: the switch asks for the password before turning it off
        FunctionActivity on = teenagerPage(main);
        assertEquals("青少年模式已开启", text(on, R.id.tv_teenager_state));
        // The defaults are 40 minutes a session and a forbidden span of 22:00-06:00.
        assertEquals("40分钟", text(on, R.id.tv_teenager_limit_time));
        assertEquals("22:00-06:00", text(on, R.id.tv_teenager_forbid_time));
        // the daily minutes change after the password
        on.findViewById(R.id.ll_teenager_limit_time).performClick();
        // Peeked before next, so the same intent can later be handed to receiveResult. The limit
        // page opens only after the password check's result arrives.
        Intent toCheck = shadowOf(on).peekNextStartedActivity();
        FunctionActivity check = next(on, FunctionActivity.class);
        enter(check, "1357");
        shadowOf(on).receiveResult(toCheck, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        Intent toLimit = shadowOf(on).peekNextStartedActivity();
        FunctionActivity limit = next(on, FunctionActivity.class);
        assertTitle("单次可使用时长", limit);
        RadioGroup lengths = limit.findViewById(R.id.rg_limit_time);
        // The radio buttons use their minutes as ids: id 40 is checked, and id 60 picks 60
        // minutes.
        assertEquals(40, lengths.getCheckedRadioButtonId());
        lengths.findViewById(60).performClick();
        limit.findViewById(R.id.tv_limit_time_save).performClick();
        // The saved choice reaches the setting page through its result, and the page then shows
        // 60分钟.
        shadowOf(on).receiveResult(toLimit, shadowOf(limit).getResultCode(), shadowOf(limit).getResultIntent());
        assertEquals("60分钟", text(on, R.id.tv_teenager_limit_time));

        on.findViewById(R.id.tv_teenager_switch).performClick();
        Intent toVerify = shadowOf(on).peekNextStartedActivity();
        FunctionActivity verify = next(on, FunctionActivity.class);
        assertTitle("输入密码", verify);
        // A wrong password shows the error and keeps the page open, and the mode stays on.
        enter(verify, "1358");
        assertEquals("密码错误，请重新输入", text(verify, R.id.tv_password_error));
        assertFalse(verify.isFinishing());
        assertTrue(teenagerModeOn());

        enter(verify, "1357");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // The mode is turned off on the parent when it receives RESULT_OK. The stored password is
        // then cleared, the main screen is restarted, and the page finishes.
        shadowOf(on).receiveResult(toVerify, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertFalse(teenagerModeOn());
        assertEquals("", PreferenceHelper.getInstance().getString("teenagerPassword"));
        assertEquals("青少年模式已关闭", Toasts.shownIn(on));
        assertEquals("TeenagerModeL", shadowOf(on).getNextStartedActivity().getStringExtra("from"));
        assertTrue(on.isFinishing());
    }

    /** Me → 实名认证 card. */
    private FunctionActivity realNamePage(MainActivity main) {
        // The sixth card on the Me tab opens the real-name page.
        main.findViewById(R.id.ll_card_six).performClick();
        FunctionActivity page = next(main, FunctionActivity.class);
        assertTitle("实名认证", page);
        return page;
    }

    /**
     * Fills in both fields, then taps submit.
     */
    private static void submit(Activity page, String name, String idCard) {
        ((EditText) page.findViewById(R.id.et_auth_name)).setText(name);
        ((EditText) page.findViewById(R.id.et_auth_id_card)).setText(idCard);
        page.findViewById(R.id.tv_auth_submit).performClick();
    }

    @Test
    public void theRealNameCardAuthenticatesTheUserOnceNameAndIdCardPass() {
        Backend.logIn("liuqing");
        MainActivity main = mainScreen();
        FunctionActivity page = realNamePage(main);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_auth_form).getVisibility());

        // an empty name, a name in letters, a number one digit short, a birth date that never was
        submit(page, "", "110101199005071234");
        assertEquals("请输入真实姓名", Toasts.shownIn(page));
        submit(page, "Liu Qing", "110101199005071234");
        assertEquals("请输入真实姓名", Toasts.shownIn(page));
        // Seventeen digits, one short of the 18 the check needs.
        submit(page, "刘青", "11010119900507123");
        assertEquals("请输入正确的身份证号码", Toasts.shownIn(page));
        // The birth digits 19900230 name February 30, so the date check refuses the number.
        submit(page, "刘青", "110101199002301234");
        assertEquals("请输入正确的身份证号码", Toasts.shownIn(page));
        assertFalse(page.isFinishing());
        // Refused entries leave is_auth at 0.
        assertEquals(0, UserManager.getInstance().getUser().getIs_auth());

        // a lower-case x ends a valid number
        submit(page, "刘青", "11010119900507123x");
        // Success finishes the page with RESULT_AUTH_SUCCESS and sets is_auth to 1.
        MainLooper.idleUntil(page::isFinishing);
        assertEquals(AuthenticationFragment.RESULT_AUTH_SUCCESS, shadowOf(page).getResultCode());
        assertEquals("实名认证成功", Toasts.shownIn(page));
        assertEquals(1, UserManager.getInstance().getUser().getIs_auth());

        // the card now shows what the account keeps of it, masked
        FunctionActivity again = realNamePage(main);
        assertEquals(View.GONE, again.findViewById(R.id.ll_auth_form).getVisibility());
        // The name keeps its first character followed by one star. The number keeps its first 3
        // and last 4 characters around 11 stars (3 + 11 + 4 = 18), and the lower-case x shows as
        // X.
        assertEquals("刘*", text(again, R.id.tv_auth_done_name));
        assertEquals("110***********123X", text(again, R.id.tv_auth_done_id_card));
        // the server keeps it: the profile's real-name row asks it and opens no page
        main.findViewById(R.id.tv_login).performClick();
        UserInfoSettingActivity profile = next(main, UserInfoSettingActivity.class);
        assertEquals("已实名", text(profile, R.id.tv_user_real_name));
        profile.findViewById(R.id.ll_user_real_name).performClick();
        MainLooper.idleUntil(() -> "已完成实名认证".equals(Toasts.shownIn(profile)));
        assertEquals("已完成实名认证", Toasts.shownIn(profile));
        // The real-name row starts no page once the user is authenticated.
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void theRealNameCardOpensLoggedOutAndItsSubmitAsksForLogin() {
        MainActivity main = mainScreen();
        FunctionActivity page = realNamePage(main);
        // Without a login, submitting starts the login screen and the page stays open.
        submit(page, "刘青", "11010119900507123X");
        assertEquals(LoginResigterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertFalse(page.isFinishing());
    }
}
