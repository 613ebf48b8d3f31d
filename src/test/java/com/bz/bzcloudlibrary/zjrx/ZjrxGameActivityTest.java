/*
 * Plays game g1 on ZjrxGameActivity from start to exit. play() starts the game through
 * CloudGameManager against the server from Cloud.start(), builds the activity from the intent the
 * library started, and waits until "begin" is heard. The tests then use the settings menu, the
 * strategy and archive pages, input forwarding, the cached official pad, the time-left and idle
 * warnings, and the ending of a session on a lost link or a login elsewhere. Commands sent to the
 * engine are read from WhaleCloud.getInstance().sent, events for the app from listener.heard, and
 * settings from SpUtils fields and stored keys. tearDown destroys any activity that was built
 * before stopping the server.
 */
package com.bz.bzcloudlibrary.zjrx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.archive.CloudArchiveDataViewModel;
import com.bz.bzcloudlibrary.entity.CloudGameArchiveBean;
import com.bz.bzcloudlibrary.entity.CloudGameStrategy;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.session.SessionReporter;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.view.KeyboardView;
import com.bz.bzcloudlibrary.view.MouseKeyboardView;
import com.bz.bzcloudlibrary.view.StandbyTimeView;
import com.google.gson.Gson;
import com.bz.bzcloudlibrary.view.VirtualGamePadView;
import com.zjrx.jyengine.WhaleCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import backend.StandInServer;
import testing.Cloud;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZjrxGameActivityTest {
    private StandInServer server;
    private final Cloud.Listener listener = new Cloud.Listener();
    /**
     * Stays null in a test that never calls play, which is why tearDown checks it before
     * destroying.
     */
    private ActivityController<ZjrxGameActivity> screen;
    private ZjrxGameActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Cloud.start();
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /** Starts g1 for the user, with that much play time, and opens its screen as the app does. */
    private void play(String user, int seconds, int grade) {
        play(user, seconds, grade, "");
    }

    /**
     * Cloud.game receives extra as a JSON fragment, so callers pass a leading comma, as in
     * ",\"handles_id\":9". The assertNotNull message carries the heard list, so a start that
     * failed shows its error.
     */
    private void play(String user, int seconds, int grade, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        server.cloudGames.setPlayTime(user, seconds);
        CloudGameManager.start(Cloud.game(user, grade, extra), listener);
        MainLooper.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(listener.heard.toString(), intent);
        // Builds the activity from the library's own intent, so it gets the same extras the app
        // would pass.
        screen = Robolectric.buildActivity(ZjrxGameActivity.class, intent).setup();
        activity = screen.get();
        MainLooper.idleUntil(() -> listener.heard.contains("begin"));
    }

    /** Lets the covers go (2 s after the first QoS sample), which lays the controls. */
    private void waitForControls() {
        // 2100 ms covers the 2 s delay after the first QoS sample, with a margin for the sample to
        // arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /**
     * Sends a single event at (5, 5), either the down or the up of a press, so a test can check
     * what is sent between the two.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
    }

    private String lastSent() {
        // Reads the newest command sent to the engine. It throws if nothing has been sent yet.
        return WhaleCloud.getInstance().sent.get(WhaleCloud.getInstance().sent.size() - 1);
    }

    private View padButton(ViewGroup pad, int position) {
        for (int i = 0; i < pad.getChildCount(); i++) {
            if (((LocationBean) pad.getChildAt(i).getTag()).getPosition() == position) {
                return pad.getChildAt(i);
            }
        }
        throw new AssertionError("no button at " + position);
    }

    /**
     * Searches only the direct children of video_renderer_layout. Returning null, where other
     * helpers fail, lets a test assert that a view was removed.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup layout = activity.findViewById(R.id.video_renderer_layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return type.cast(layout.getChildAt(i));
            }
        }
        return null;
    }

    private DialogFragment openMenu() {
        // The menu button is looked up through the decor view. Idling afterwards lets the fragment
        // transaction commit, so findFragmentByTag can find the dialog.
        activity.getWindow().getDecorView().findViewById(R.id.image_host_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CloudGameSettingDialogFragment");
    }

    /** Clicks a view of the menu (or its page) and lets the page change. */
    private static void click(Dialog menu, int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSettingsPagesStoreTheirChoicesAndTheRunningGameFollowsThem() {
        // Grade 2 together with is_switch_op 1 makes this user a VIP, and the game also offers the
        // switch to the mouse-keyboard controls.
        play("vip", 600, 2, ",\"is_switch_op\":1");
        assertTrue(SpUtils.isVip);
        waitForControls();
        Dialog menu = openMenu().getDialog();

        CheckBox vibrator = menu.findViewById(R.id.vibrator);
        assertTrue(vibrator.isChecked());
        click(menu, R.id.vibrator);
        assertFalse(SpUtils.vibrateEnabled);
        // The stored key is the game key followed by "vibrator", so the choice is kept separately
        // for each game.
        assertFalse(SpUtils.getBoolean("g1vibrator", true));

        click(menu, R.id.virtual_operate_type2);
        // Control mode 1 swaps the gamepad for the mouse-keyboard view. The listener hears "asks 3
        // 2", where grade-1 players in other tests ask with "asks 3 1".
        assertEquals(1, SpUtils.getInt("g1control_mode"));
        assertTrue(listener.heard.toString(), listener.heard.contains("asks 3 2"));
        assertEquals(View.VISIBLE, child(MouseKeyboardView.class).getVisibility());
        assertEquals(View.GONE, child(VirtualGamePadView.class).getVisibility());
        click(menu, R.id.forbidden_mouse);
        assertEquals(258, SpUtils.getInt("mouse_model"));

        click(menu, R.id.tv_screen_setting);
        click(menu, R.id.screen_quality);
        assertTrue(SpUtils.showVideoInfo);
        click(menu, R.id.display_fullscreen_extend);
        // The screen mode is stored per game under "screen_model_g1". After a configuration change
        // the renderer is as wide as the activity's screenWidth.
        assertEquals(2, SpUtils.getInt("screen_model_g1"));
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals(activity.screenWidth, activity.findViewById(R.id.video_render).getLayoutParams().width);
    }

    @Test
    public void aVipOnlyIdleWaitIsRefusedToOthersUntilTheAppTellsOfVip() {
        play("me", 600, 1);
        assertFalse(SpUtils.isVip);
        Dialog menu = openMenu().getDialog();
        RadioGroup waits = menu.findViewById(R.id.standby_time_setting);
        StandbyTimeView free = (StandbyTimeView) waits.getChildAt(0);
        StandbyTimeView vipOnly = (StandbyTimeView) waits.getChildAt(1);
        assertTrue(free.isChecked());

        // A non-VIP click on the VIP-only wait is undone: the free wait stays checked and the app
        // is told through "event 1".
        vipOnly.performClick();
        assertFalse(vipOnly.isChecked());
        assertTrue(free.isChecked());
        assertTrue(listener.heard.contains("event 1"));

        Bundle vip = new Bundle();
        vip.putBoolean("isVip", true);
        vip.putInt("duration", 1200);
        // The app's VIP callback (isVip true, code 200) unlocks the choice. The 30-minute wait is
        // then stored in "time_limit" and mirrored in SpUtils.idleLimitMinutes.
        listener.vipCallback.onResult(vip, 200);
        vipOnly.performClick();
        assertTrue(vipOnly.isChecked());
        assertFalse(free.isChecked());
        assertEquals(30, SpUtils.getInt("time_limit"));
        assertEquals(30, SpUtils.idleLimitMinutes);
    }

    private static View row(RecyclerView rows, int index) {
        // A RecyclerView creates its row views only during measure and layout. Forcing an exact
        // 800x600 pass makes rows exist before getChildAt, and the index counts rows as laid out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 800, 600);
        return rows.getChildAt(index);
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
    }

    @Test
    public void theStrategyPageOpensGuidesAndTheArchivePageSavesLoadsRenamesPublishesAndDeletes() {
        // The guides are set on the listener before play so the strategy page shows both. The
        // header counts two entries, and the first guide is loaded into the WebView.
        listener.guides = new Gson().fromJson("{\"list\":[{\"title\":\"Boss\",\"link\":\"http://guides.example/boss\"},"
                + "{\"title\":\"Map\",\"link\":\"http://guides.example/map\"}]}", CloudGameStrategy.class);
        play("me", 600, 1);
        Dialog menu = openMenu().getDialog();
        click(menu, R.id.tv_strategy);
        LinearLayout contents = menu.findViewById(R.id.cloud_game_strategy_contents);
        assertEquals("攻略目录(2)", ((TextView) contents.getChildAt(0)).getText().toString());
        WebView guide = (WebView) ((ViewGroup) menu.findViewById(R.id.cloud_game_strategy_desc)).getChildAt(0);
        assertEquals("http://guides.example/boss", shadowOf(guide).getLastLoadedUrl());
        // Child 0 of contents is the header, so child 2 is the second guide's entry.
        contents.getChildAt(2).performClick();
        assertEquals("http://guides.example/map", shadowOf(guide).getLastLoadedUrl());

        click(menu, R.id.game_save_archive);
        assertTrue(listener.heard.contains("archives wanted"));
        // Four upload clicks, each waiting for a new sent command, produce only three "save "
        // commands. The fourth click sends something else.
        for (int i = 1; i <= 4; i++) {
            int before = WhaleCloud.getInstance().sent.size();
            click(menu, R.id.tv_upload_game_archive);
            MainLooper.idleUntil(() -> WhaleCloud.getInstance().sent.size() > before);
        }
        assertEquals(3, WhaleCloud.getInstance().sent.stream().filter(sent -> sent.startsWith("save ")).count());
        // Idling 1.6 s lets the delayed success toast appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals("手动存档成功", ShadowToast.getTextOfLatestToast());
        assertEquals(4, Collections.frequency(listener.heard, "archives wanted"));

        // The ViewModel is scoped to the activity, so this is the same instance the archive page
        // observes. Setting its data fills the rows and hides the empty note.
        CloudArchiveDataViewModel archives = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory()).get(CloudArchiveDataViewModel.class);
        archives.getArchiveData().setValue(new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"title\":\"我的存档1\",\"save_key\":\"save-1\"},{\"title\":\"我的存档2\",\"save_key\":\"save-2\"}]", CloudGameArchiveBean[].class))));
        RecyclerView rows = menu.findViewById(R.id.cloud_archive_recyclerView);
        assertEquals(View.GONE, menu.findViewById(R.id.ll_empty).getVisibility());

        row(rows, 0).findViewById(R.id.iv_start).performClick();
        confirm();
        // Starting a row sends restart with that row's save_key, "save-1" here.
        assertEquals("restart save-1", lastSent());
        row(rows, 0).findViewById(R.id.iv_open).performClick();
        confirm();
        assertTrue(listener.heard.contains("archive 2 我的存档1"));

        row(rows, 0).findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_archive_name)).setText("Boss fight");
        rename.findViewById(R.id.tv_upload).performClick();
        assertTrue(listener.heard.toString(), listener.heard.contains("archive 4 Boss fight"));
        // The rename dialog closes only after the app's callback answers with code 200.
        listener.archiveEvents.get(listener.archiveEvents.size() - 1).getCallback().onResult("", 200);
        assertFalse(rename.isShowing());

        row(rows, 1).findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_del).performClick();
        confirm();
        // Deleting the second row reports "archive 1" with its title and removes that row, leaving
        // one.
        MainLooper.idleUntil(() -> listener.heard.contains("archive 1 我的存档2"));
        assertEquals(1, rows.getAdapter().getItemCount());

        // The app's list emptied: the rows go and the empty note shows.
        archives.getArchiveData().setValue(new ArrayList<>());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void theGameShowsItsQosTakesInputAndItsMenuRefreshesShowsTheKeyboardHidesButtonsAndExits() {
        // Both QoS flags are set before play so the overlay shows the first sample's resolution,
        // frame rate and latency.
        SpUtils.showVideoInfo = true;
        SpUtils.showNetworkInfo = true;
        play("me", 600, 1);
        MainLooper.idleUntil(() -> activity.qosText.getVisibility() == View.VISIBLE);
        assertTrue(activity.qosText.getText().toString(), activity.qosText.getText().toString().contains("分辨率: 1280x720\n帧率: 60fps\n网络延迟: 20ms"));

        waitForControls();
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        VirtualGamePadView pad = child(VirtualGamePadView.class);
        assertTrue(listener.heard.contains("asks 3 1"));
        touch(padButton(pad, 0), MotionEvent.ACTION_DOWN);
        // The pad sends its buttons as a digit string, with pad position 0 as the first digit:
        // "1000" while pressed and "0000" after release.
        assertTrue(lastSent(), lastSent().startsWith("pad buttons=1000"));
        touch(padButton(pad, 0), MotionEvent.ACTION_UP);
        assertTrue(lastSent(), lastSent().startsWith("pad buttons=0000"));
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        // A hardware gamepad A key is forwarded by its Android key code, KEYCODE_BUTTON_A, which
        // is 96.
        assertEquals("key 96 down", lastSent());
        MotionEvent mouse = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 40, 30, 0);
        // Only a motion event marked with a mouse source is forwarded, with its action name and
        // coordinates.
        mouse.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(mouse);
        assertEquals("motion ACTION_HOVER_MOVE 40,30", lastSent());

        openMenu().getDialog().findViewById(R.id.tv_refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_waiting).getVisibility());
        // A refresh shows the waiting cover and sends restart with an empty save key, where an
        // archive start sends "restart save-1".
        assertEquals("restart ", lastSent());
        MainLooper.idleUntil(() -> "游戏重启成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游戏重启成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.keyboard_layout).performClick();
        KeyboardView keyboard = child(KeyboardView.class);
        assertEquals(View.GONE, pad.getVisibility());
        // Child 2 of the keyboard is a row of keys, and its first key sends key code 81.
        touch(((ViewGroup) keyboard.getChildAt(2)).getChildAt(0), MotionEvent.ACTION_DOWN);
        assertEquals("key 81 down", lastSent());
        keyboard.findViewById(R.id.close_bar).performClick();
        // Closing the keyboard removes its view and shows the pad again.
        assertEquals(null, child(KeyboardView.class));
        assertEquals(View.VISIBLE, pad.getVisibility());

        DialogFragment menu = openMenu();
        menu.getDialog().findViewById(R.id.hide_button).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        // Hiding the buttons hides the pad and adds a TouchPad in its place.
        assertNotNull(child(TouchPad.class));
        menu.getDialog().findViewById(R.id.exit_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_exit).performClick();
        assertTrue(activity.isFinishing());
        // Exiting finishes the activity and clears the engine's bStart flag.
        assertFalse(WhaleCloud.getInstance().bStart);
    }

    private void endAndPlayAgain(String extra) {
        screen.pause().stop().destroy();
        // Waits 300 ms of real time, because the end of a session is timed by the wall clock, not
        // the paused looper clock.
        long ended = System.currentTimeMillis() + 300;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > ended);
        play("me", 600, 1, extra);
        waitForControls();
    }

    @Test
    public void theOfficialPadIsAskedForOnceAndAgainWhenTheGamesLayoutChanges() {
        play("me", 600, 1);
        waitForControls();
        // The cached layout is used while its id is the game's.
        endAndPlayAgain("");
        assertEquals(1, Collections.frequency(listener.heard, "asks 3 1"));
        endAndPlayAgain(",\"handles_id\":9");
        // The pad request "asks 3 1" is made once for two plays with the same layout. Setting
        // handles_id to 9 in the game data makes it be asked again.
        assertEquals(2, Collections.frequency(listener.heard, "asks 3 1"));
    }

    private Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void at15And5MinutesLeftTheGameOffersMoreTimeAndAt0ItStops() {
        // 901 seconds is just over 15 minutes, so the first warning, "remaining time 15 minutes",
        // comes almost at once. Choosing to add time reaches the app as "add time" and "left 900".
        play("me", 901, 1);
        MainLooper.idleUntil(() -> latestDialog() instanceof AddTimeRemainDialog);
        assertEquals("游戏剩余时长15分钟，是否续时？", ((TextView) latestDialog().findViewById(R.id.dialog_alert_message)).getText().toString());
        latestDialog().findViewById(R.id.tv_addTime).performClick();
        MainLooper.idleUntil(() -> listener.heard.contains("add time"));
        assertTrue(listener.heard.contains("left 900"));

        // Changing the server's play time during the game moves the countdown. 301 seconds brings
        // the 5-minute offer, and 2 seconds ends the game with "left 0".
        server.cloudGames.setPlayTime("me", 301);
        MainLooper.idleUntil(() -> latestDialog().isShowing());
        assertEquals("游戏剩余时长5分钟，是否续时？", ((TextView) latestDialog().findViewById(R.id.dialog_alert_message)).getText().toString());

        server.cloudGames.setPlayTime("me", 2);
        MainLooper.idleUntil(() -> activity.isFinishing());
        assertTrue(listener.heard.toString(), listener.heard.contains("left 0"));
        assertFalse(WhaleCloud.getInstance().bStart);
    }

    @Test
    public void anIdlePlayerIsWarnedAndThenLetGoAfterTheChosenWait() {
        // The idle limit of 1 minute is stored before play, so the game picks it up when it
        // starts. The warning toast comes first and does not finish the activity.
        SpUtils.putInt("time_limit", 1);
        play("me", 61, 1);
        MainLooper.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检测到您长时间没有操作，1分钟后将退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        server.cloudGames.setPlayTime("me", 61);
        MainLooper.idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLostLinkOrThePlayerGoingOnElsewhereEndsTheGame() {
        play("me", 600, 1);
        waitForControls();
        long linked = System.currentTimeMillis() + 500;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > linked);
        // A second connection to the duration socket with the same uid as the player ("open-me")
        // makes the server treat the account as playing elsewhere. The game then shows
        // RemainGameOfflineDialog and stops the engine.
        SessionReporter elsewhere = new SessionReporter(activity, CloudConfig.DURATION_WS_URL, Collections.singletonMap("uid", "open-me"),
                (code, key, msg, duration, termed) -> {
                });
        MainLooper.idleUntil(() -> latestDialog() instanceof RemainGameOfflineDialog);
        assertEquals("您的账号已在其他设备上进入游戏", ((TextView) latestDialog().findViewById(R.id.dialog_alert_message)).getText().toString());
        assertFalse(WhaleCloud.getInstance().bStart);
        screen.pause().stop().destroy();
        elsewhere.close(3000, "");
        long ended = System.currentTimeMillis() + 300;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > ended);

        // Points the duration socket at port 1 on the local host. The next game then ends itself,
        // and the app hears error 3002.
        CloudConfig.DURATION_WS_URL = "ws://127.0.0.1:1/duration";
        play("other", 600, 1);
        MainLooper.idleUntil(() -> activity.isFinishing());
        assertTrue(listener.heard.toString(), listener.heard.contains("error 3002"));
    }
}
