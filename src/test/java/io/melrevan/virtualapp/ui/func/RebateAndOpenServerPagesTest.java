/*
 * Opens game 101's page from the main screen and walks its function screens. Rebates run from the
 * 充值返利 card through the active list, a detail and the user's records. Server openings run from the
 * 新服 notice, whose 提醒 button first requires login and then a bound phone. Every opened activity is
 * registered with the Screens rule; index 0 is always the main screen added in setUp, and last
 * returns the newest. The helper open waits for a text, taps it, takes the started
 * FunctionActivity and waits for the expected text on it. The reminder taps go through tapLater
 * because a quick second tap is not taken.
 */
package io.melrevan.virtualapp.ui.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calromex.yunyou.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import testing.Backend;
import testing.GamePages;
import testing.ListRows;
import testing.MainLooper;
import testing.PhoneBinding;
import testing.Screens;
import testing.Start;
import testing.Taps;
import testing.Toasts;

/** Game 101's rebate pages, from its gold card, and its server openings, from its notice. */
@RunWith(RobolectricTestRunner.class)
public class RebateAndOpenServerPagesTest {
    /**
     * Holds the activities in the order they were added, which get(0) and last rely on.
     */
    @Rule
    public final Screens screens = new Screens();
    private ActivityController<GameDetailActivity> page;

    @Before
    public void setUp() throws Exception {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        // Closes every dialog already shown after start-up, so later dialog checks meet only the
        // dialogs the test raises.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
    }

    private void openGame() {
        // Sets the page field and registers it in the same step. The cast assumes index 0 holds
        // the main screen added in setUp.
        screens.add(page = GamePages.open((ActivityController<MainActivity>) screens.get(0), 101));
    }

    /** The function screen a tap on the text in {@code from} opens, once the text {@code shows} is on it. */
    private View open(android.app.Activity from, String text, String shows) {
        MainLooper.idleUntil(() -> GamePages.viewWith(from.getWindow().getDecorView(), text) != null);
        Taps.tap(from.getWindow().getDecorView(), text);
        ActivityController<FunctionActivity> next = GamePages.next(from, FunctionActivity.class);
        screens.add(next);
        View screen = next.get().getWindow().getDecorView();
        MainLooper.idleUntil(() -> GamePages.viewWith(screen, shows) != null);
        // The view tree is laid out before return, so rows bound after the wait can be found by
        // text.
        ListRows.layout(screen);
        return screen;
    }

    /** A tap after a second, as the reminder button takes no quick second tap. */
    private static void tapLater(View screen, String text) {
        // Moves the main looper's clock on by one second, so the next tap is not taken as a quick
        // repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Taps.tap(screen, text);
    }

    /** 提醒 without a phone opens the binding screen, where the number is submitted. */
    private LoginResigterActivity bindThroughTheScreen(View openings, FunctionActivity openingsScreen, String number) {
        tapLater(openings, "提醒");
        // The tap starts the binding screen and does not send a reminder. The captured intent must
        // carry typeid 8.
        Intent bind = shadowOf(openingsScreen).getNextStartedActivity();
        assertEquals(8, bind.getIntExtra("typeid", 0));
        // Robolectric records a started intent without launching it, so the binding screen is
        // built from that intent and kept.
        LoginResigterActivity screen = screens.keep(Robolectric.buildActivity(LoginResigterActivity.class, bind).setup());
        PhoneBinding.submit(screen, number);
        return screen;
    }

    private FunctionActivity last() {
        // The newest registered screen, cast to FunctionActivity. It is only correct right after
        // open has added one.
        return (FunctionActivity) screens.get(screens.size() - 1).get();
    }

    @Test
    public void theRebateCardLeadsToTheActiveListADetailAndTheUsersRecords() {
        Backend.logIn("rita");
        openGame();
        View active = open(page.get(), "充值返利", "累充返利");
        assertNotNull(GamePages.viewWith(active, "自动发放"));
        // Each open chains from the screen the previous one added: active list, then detail, then
        // records.
        View detail = open(last(), "申请", "最低充值金额: 100");
        assertNotNull(GamePages.viewWith(detail, "需联系客服申请"));
        View records = open(last(), "返利记录", "R20261218002");
        assertNotNull(GamePages.viewWith(records, "审核中"));
        assertNotNull(GamePages.viewWith(records, "FL701-6QZ3"));
        assertNotNull(GamePages.viewWith(records, "角色ID与充值记录不符"));
    }

    @Test
    public void anotherUserHasNoRebateRecordsAndAGuestIsSentToLogin() {
        openGame();
        View active = open(page.get(), "充值返利", "累充返利");
        // With no user logged in, 返利记录 starts the login screen instead of a records screen.
        Taps.tap(active, "返利记录");
        assertEquals(LoginResigterActivity.class.getName(),
                shadowOf(last()).getNextStartedActivity().getComponent().getClassName());

        Backend.logIn("first");
        // The second login replaces the first. That user has no records, so the screen shows the
        // empty message and no 申请单号 header.
        Backend.logIn("second");
        View records = open(last(), "返利记录", "");
        View empty = records.findViewById(R.id.loadingView);
        MainLooper.idleUntil(() -> GamePages.viewWith(empty, last().getString(R.string.loading_empty)) != null);
        assertNull(GamePages.viewWith(records, "申请单号"));
    }

    @Test
    public void aReminderNeedsLoginAndABoundPhoneAndIsAddedThenRemoved() {
        openGame();
        View openings = open(page.get(), "新服「银河二区」", "银河三区");
        FunctionActivity openingsScreen = last();
        // A guest goes to login first, and nothing is sent.
        Taps.tap(openings, "提醒");
        Intent login = shadowOf(openingsScreen).getNextStartedActivity();
        assertEquals(LoginResigterActivity.class.getName(), login.getComponent().getClassName());

        // Logged in without a phone: the phone binding screen (typeid 8) opens instead; a number
        // another user has bound is refused, a free one is bound.
        Backend.logIn("nadia");
        // The first user binds the number, and the binding screen finishes.
        assertTrue(bindThroughTheScreen(openings, openingsScreen, "13800138000").isFinishing());
        Backend.logIn("omar");
        // The next user tries the same number, which is refused. The screen stays open and the
        // is_mobile flag stays 0.
        LoginResigterActivity omar = bindThroughTheScreen(openings, openingsScreen, "13800138000");
        assertEquals("该手机号已绑定其他账号", Toasts.shownIn(omar));
        assertFalse(omar.isFinishing());
        assertEquals(0, UserManager.getInstance().getUser().getUser_limit().getIs_mobile());
        // A free number binds, and the user's is_mobile flag turns to 1.
        PhoneBinding.submit(omar, "13900139000");
        assertTrue(omar.isFinishing());
        assertEquals(1, UserManager.getInstance().getUser().getUser_limit().getIs_mobile());

        // With a login and a bound phone, 提醒 adds the reminder and confirms it in a dialog. After
        // a fresh layout the button reads 取消.
        tapLater(openings, "提醒");
        MainLooper.idleUntil(() -> GamePages.dialogWith("已添加开服提醒") != null);
        GamePages.dialogWith("已添加开服提醒").dismiss();
        ListRows.layout(openings);
        assertNotNull(GamePages.viewWith(openings, "取消"));

        // 取消 removes the reminder, shows a toast, and after a fresh layout no 取消 is left.
        tapLater(openings, "取消");
        MainLooper.idleUntil(() -> "已取消提醒".equals(Toasts.shownIn(openingsScreen)));
        ListRows.layout(openings);
        assertNull(GamePages.viewWith(openings, "取消"));
    }
}
