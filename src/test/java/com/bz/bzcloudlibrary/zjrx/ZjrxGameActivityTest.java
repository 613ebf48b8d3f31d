package com.bz.bzcloudlibrary.zjrx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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

import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.R;
import com.bz.bzcloudlibrary.entity.LocationBean;
import com.bz.bzcloudlibrary.session.SessionReporter;
import com.bz.bzcloudlibrary.utils.SpUtils;
import com.bz.bzcloudlibrary.view.KeyboardView;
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
import java.util.Collections;

import backend.StandInServer;
import testing.Cloud;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class ZjrxGameActivityTest {
    private StandInServer server;
    private final Cloud.Listener listener = new Cloud.Listener();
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
        Application app = RuntimeEnvironment.getApplication();
        server.cloudGames.setPlayTime(user, seconds);
        CloudGameManager.start(Cloud.game(user, grade, ""), listener);
        MainLooper.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(listener.heard.toString(), intent);
        screen = Robolectric.buildActivity(ZjrxGameActivity.class, intent).setup();
        activity = screen.get();
        MainLooper.idleUntil(() -> listener.heard.contains("begin"));
    }

    /** Lets the covers go (2 s after the first QoS sample), which lays the controls. */
    private void waitForControls() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
    }

    private String lastSent() {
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
        activity.getWindow().getDecorView().findViewById(R.id.image_host_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CloudGameSettingDialogFragment");
    }

    @Test
    public void theGameShowsItsQosTakesInputAndItsMenuRefreshesShowsTheKeyboardHidesButtonsAndExits() {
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
        assertTrue(lastSent(), lastSent().startsWith("pad buttons=1000"));
        touch(padButton(pad, 0), MotionEvent.ACTION_UP);
        assertTrue(lastSent(), lastSent().startsWith("pad buttons=0000"));
        activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        assertEquals("key 96 down", lastSent());
        MotionEvent mouse = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 40, 30, 0);
        mouse.setSource(InputDevice.SOURCE_MOUSE);
        activity.dispatchGenericMotionEvent(mouse);
        assertEquals("motion ACTION_HOVER_MOVE 40,30", lastSent());

        openMenu().getDialog().findViewById(R.id.tv_refresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_refresh).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_waiting).getVisibility());
        assertEquals("restart ", lastSent());
        MainLooper.idleUntil(() -> "游戏重启成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("游戏重启成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.keyboard_layout).performClick();
        KeyboardView keyboard = child(KeyboardView.class);
        assertEquals(View.GONE, pad.getVisibility());
        touch(((ViewGroup) keyboard.getChildAt(2)).getChildAt(0), MotionEvent.ACTION_DOWN);
        assertEquals("key 81 down", lastSent());
        keyboard.findViewById(R.id.close_bar).performClick();
        assertEquals(null, child(KeyboardView.class));
        assertEquals(View.VISIBLE, pad.getVisibility());

        DialogFragment menu = openMenu();
        menu.getDialog().findViewById(R.id.hide_button).performClick();
        assertEquals(View.GONE, pad.getVisibility());
        assertNotNull(child(TouchPad.class));
        menu.getDialog().findViewById(R.id.exit_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(WhaleCloud.getInstance().bStart);
    }

    private Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void at15And5MinutesLeftTheGameOffersMoreTimeAndAt0ItStops() {
        play("me", 901, 1);
        MainLooper.idleUntil(() -> latestDialog() instanceof AddTimeRemainDialog);
        assertEquals("游戏剩余时长15分钟，是否续时？", ((TextView) latestDialog().findViewById(R.id.dialog_alert_message)).getText().toString());
        latestDialog().findViewById(R.id.tv_addTime).performClick();
        MainLooper.idleUntil(() -> listener.heard.contains("add time"));
        assertTrue(listener.heard.contains("left 900"));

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

        CloudConfig.DURATION_WS_URL = "ws://127.0.0.1:1/duration";
        play("other", 600, 1);
        MainLooper.idleUntil(() -> activity.isFinishing());
        assertTrue(listener.heard.toString(), listener.heard.contains("error 3002"));
    }
}
