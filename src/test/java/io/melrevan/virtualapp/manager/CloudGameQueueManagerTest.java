package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bz.bzcloudlibrary.CloudConfig;
import com.bz.bzcloudlibrary.CloudGameApi;
import com.bz.bzcloudlibrary.CloudGameManager;
import com.bz.bzcloudlibrary.CloudGameSdk;
import com.bz.bzcloudlibrary.HttpUtils.HttpCallback;
import com.bz.bzcloudlibrary.entity.zjrx.GamePara;
import com.bz.bzcloudlibrary.zjrx.ZjrxGameActivity;
import com.calromex.yunyou.R;
import com.google.gson.Gson;
import com.lzf.easyfloat.EasyFloat;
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
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInServer;
import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.dialog.CloudGameQueueDialog;
import io.melrevan.virtualapp.dialog.PreventAddictionDialog;
import io.melrevan.virtualapp.ui.cloud.CloudGameVipActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import testing.Backend;
import testing.MainLooper;
import testing.Start;
import testing.Toasts;

/**
 * A cloud game from the app: the home feed's cloud tab opens the game's detail page, whose start
 * button queues for the game (g3 at the cloud server, one slot) and plays it on the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameQueueManagerTest {
    private static final String TITLE = "地下城探险·爆率100%";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private StandInServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<GameDetailActivity> detailScreen;

    @Before
    public void setUp() throws Exception {
        // a fresh process: no queue of an earlier test
        ReflectionHelpers.setStaticField(CloudGameQueueManager.class, "instance", null);
        server = Start.backend();
        // the process's start-up provider that makes ProcessLifecycleOwner follow the app in and out
        // of the foreground (Robolectric creates the manifest's providers only when asked)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        CloudConfig.BASE_URL = server.baseUrl();
        CloudConfig.DURATION_WS_URL = server.cloudGames.wsUrl();
        CloudGameManager.destroy();
        Start.serverSettings();
        main = Start.toMainScreen();
        screens.add(main);
    }

    @After
    public void tearDown() {
        EasyFloat.dismiss();
        CloudGameManager.exitGame();
        CloudGameManager.destroy();
        // each screen ends from where it is, so that the app's count of started screens stays true
        for (ActivityController<?> screen : screens) {
            Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                screen.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                screen.stop();
            }
            if (state != Lifecycle.State.DESTROYED) {
                screen.destroy();
            }
        }
        server.stop();
    }

    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 3 && !condition.getAsBoolean(); i++) {
            MainLooper.idleUntil(condition);
        }
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The showing dialog with this text, or null. */
    private static Dialog showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Someone else at the cloud server asks to play g3 (a place or the slot), at a grade. */
    private String otherPlays(String clientSid, int grade) {
        String[] answer = new String[1];
        CloudGameSdk.userId = clientSid;
        CloudGameSdk.manufacturer = "zjrx";
        GamePara game = new GamePara();
        game.setGame_key("g3");
        game.setQueue_grade(grade);
        CloudGameApi.getInstance().startGame(app, game, new HttpCallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                answer[0] = response;
            }

            @Override
            public void onError(int code, String msg) {
                answer[0] = msg;
            }
        });
        MainLooper.idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** The cloud tab of the home feed, its card of the game, and the detail page it opens. */
    private GameDetailActivity openFromCloudTab() {
        View root = main.get().getWindow().getDecorView();
        withText(root, "云游戏").performClick();
        MainLooper.idleUntil(() -> withText(root, "地下城探险") != null);
        View card = withText(root, "地下城探险");
        while (!card.isClickable()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop();
        detailScreen = Robolectric.buildActivity(GameDetailActivity.class, intent).setup();
        screens.add(detailScreen);
        GameDetailActivity detail = detailScreen.get();
        MainLooper.idleUntil(() -> "启动游戏".contentEquals(startButton(detail).getText()));
        return detail;
    }

    private static TextView startButton(GameDetailActivity detail) {
        return detail.findViewById(R.id.tv_start);
    }

    /** Taps the start button and goes on on mobile data when the traffic note asks. */
    private void start(GameDetailActivity detail) {
        startButton(detail).performClick();
        MainLooper.idleUntil(() -> showing("流量") != null);
        showing("流量").findViewById(R.id.btn_sure).performClick();
    }

    private static Dialog queueDialog(GameDetailActivity detail) {
        DialogFragment queue = (DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag(CloudGameQueueDialog.class.getSimpleName());
        return queue == null || queue.getDialog() == null || !queue.getDialog().isShowing() ? null : queue.getDialog();
    }

    private static String rank(View view) {
        return ((TextView) view.findViewById(R.id.tv_rank)).getText().toString();
    }

    /** The game's screen, as the cloud library opens it, built on the engine stand-in. */
    private ZjrxGameActivity play() {
        MainLooper.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ZjrxGameActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ZjrxGameActivity> game = Robolectric.buildActivity(ZjrxGameActivity.class, intent).setup();
        screens.add(game);
        return game.get();
    }

    @Test
    public void aCloudGameFromTheCloudTabWaitsInTheQueueIsEnteredAndPlays() {
        Backend.logIn("cloud-player");
        String other = otherPlays("someone", 1);
        assertTrue(other, other.contains("\"code\":200"));
        GameDetailActivity detail = openFromCloudTab();
        start(detail);
        MainLooper.idleUntil(() -> queueDialog(detail) != null);
        assertEquals("1", rank(queueDialog(detail).getWindow().getDecorView()));
        assertEquals("游戏排队中", startButton(detail).getText().toString());

        server.cloudGames.endGame("someone");
        await(() -> showing("排队成功") != null);
        // the countdown, with the game's title, which holds a '%'
        String countdown = ((TextView) showing("排队成功").findViewById(R.id.tv_content)).getText().toString();
        assertTrue(countdown, countdown.matches("《" + TITLE + "》排队成功，是否进入游戏？(40|39)秒后自动放弃"));
        showing("排队成功").findViewById(R.id.btn_sure).performClick();

        ZjrxGameActivity game = play();
        MainLooper.idleUntil(() -> showing("云游戏准备中") == null);
        assertNull(showing("云游戏准备中"));
        assertTrue(WhaleCloud.getInstance().bStart);
        assertEquals(TITLE, ((GamePara) game.getIntent().getParcelableExtra("gameInfo")).getTitle());
        assertEquals("启动游戏", startButton(detail).getText().toString());
    }

    @Test
    public void theQueueGoesToTheFloatWindowOnTheHomeKeyAndAGiveUpIsFinal() throws Exception {
        Backend.logIn("cloud-player");
        ShadowSettings.setCanDrawOverlays(true);
        otherPlays("someone", 1);
        GameDetailActivity detail = openFromCloudTab();
        start(detail);
        MainLooper.idleUntil(() -> queueDialog(detail) != null);

        // the home key: the queue dialog gives way to the float window, without its close button
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        MainLooper.idleUntil(() -> queueDialog(detail) == null);
        assertNull(queueDialog(detail));
        assertTrue(EasyFloat.isShow());
        View window = EasyFloat.getFloatView();
        assertEquals("1", rank(window));
        assertEquals(View.GONE, window.findViewById(R.id.iv_close).getVisibility());
        // in the background past the queue's next report: the dialog stays away
        detailScreen.pause().stop();
        long nextReport = System.currentTimeMillis() + 10500;
        await(() -> System.currentTimeMillis() > nextReport);
        assertNull(queueDialog(detail));
        // back to the foreground: the close button returns; a tap on the window brings the dialog back
        detailScreen.restart().start().resume();
        MainLooper.idleUntil(() -> window.findViewById(R.id.iv_close).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, window.findViewById(R.id.iv_close).getVisibility());
        window.findViewById(com.xmbz.base.R.id.container).performClick();
        MainLooper.idleUntil(() -> queueDialog(detail) != null);
        assertNotNull(queueDialog(detail));

        server.cloudGames.endGame("someone");
        await(() -> showing("排队成功") != null);
        assertFalse(EasyFloat.isShow());
        // the user gives up while the next second of the countdown is on its way: no countdown
        // comes back
        Thread.sleep(1100);
        showing("排队成功").findViewById(R.id.btn_cancel).performClick();
        MainLooper.idleUntil(() -> false);
        assertNull(showing("排队成功"));
        assertEquals("启动游戏", startButton(detail).getText().toString());
        assertTrue(otherPlays("third", 1).contains("\"code\":200"));
    }

    @Test
    public void theStartStopsAtTheLoginTheTrafficNoteAnotherDeviceAndAnEmptyPlayTime() {
        GameDetailActivity detail = openFromCloudTab();
        // not logged in: the anti-addiction rule asks for a login first
        startButton(detail).performClick();
        MainLooper.idleUntil(() -> showing("请先登录") != null);
        withText(showing("请先登录").getWindow().getDecorView(), "去登录").performClick();
        assertEquals(LoginResigterActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(showing("流量"));

        UserBean me = Backend.logIn("cloud-player");
        // the traffic note declined: nothing starts, and the button starts again
        startButton(detail).performClick();
        MainLooper.idleUntil(() -> showing("流量") != null);
        showing("流量").findViewById(R.id.btn_cancel).performClick();
        MainLooper.idleUntil(() -> false);
        assertNull(showing("云游戏准备中"));
        assertNull(queueDialog(detail));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // the user's other device plays the game
        otherPlays(me.getCalromexUid(), 1);
        start(detail);
        MainLooper.idleUntil(() -> "另一设备在同一游戏中!".equals(Toasts.shownIn(detail)));
        assertEquals("另一设备在同一游戏中!", Toasts.shownIn(detail));
        assertNull(showing("云游戏准备中"));
        assertNull(queueDialog(detail));

        // no play time left: the no-time note leads to the VIP page
        server.cloudGames.endGame(me.getCalromexUid());
        server.cloudGames.setPlayTime(me.getCalromexUid(), 0);
        start(detail);
        MainLooper.idleUntil(() -> showing("时长不足") != null);
        showing("时长不足").findViewById(R.id.btn_sure).performClick();
        assertEquals(CloudGameVipActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aVipGoesAheadOfTheUsersWaitingWithoutVip() {
        Backend.logIn("vip-player");
        String[] order = new String[1];
        PayManager.getInstance().payCloudVip(main.get(), new Gson().fromJson("{\"id\":11}", CloudVipBean.ProductBean.class),
                "alipay", (orderNo, code) -> order[0] = (String) orderNo);
        MainLooper.idleUntil(() -> order[0] != null);
        // paid: the payment provider's word, which only the test gives
        server.payments.markPaid(order[0]);
        otherPlays("someone", 1);
        assertTrue(otherPlays("waiting", 1).contains("\"queue_pos\":0"));

        GameDetailActivity detail = openFromCloudTab();
        start(detail);
        MainLooper.idleUntil(() -> queueDialog(detail) != null);
        assertEquals("1", rank(queueDialog(detail).getWindow().getDecorView()));
    }

    @Test
    public void aMinorsGameEndsOnceTheTimePlayedReachesTheDaysLimit() {
        // not real-name authenticated: counted as a minor; config 1026 allows 5400 s a day
        UserBean me = Backend.logIn("young-player");
        server.cloudGames.setPlayTime(me.getCalromexUid(), 7201);
        GameDetailActivity detail = openFromCloudTab();
        start(detail);
        ZjrxGameActivity game = play();
        // the first seconds: the minute mark of 7200 s left is reported
        long later = System.currentTimeMillis() + 4000;
        MainLooper.idleUntil(() -> System.currentTimeMillis() > later);
        assertEquals("剩余时长：120分钟", ((TextView) game.findViewById(com.bz.bzcloudlibrary.R.id.remainingTime)).getText().toString());
        assertNull(addictionNotice(game));

        // 90 minutes later
        server.cloudGames.setPlayTime(me.getCalromexUid(), 1801);
        MainLooper.idleUntil(() -> addictionNotice(game) != null);
        DialogFragment notice = addictionNotice(game);
        assertEquals("您今日的游戏时间已经超过90分钟，根据相关规定要求，您今日将无法启动游戏，请合理安排游戏时间，劳逸结合。",
                ((TextView) notice.getDialog().findViewById(R.id.tv_content)).getText().toString());
        assertFalse(notice.isCancelable());
        notice.getDialog().findViewById(R.id.tv_close).performClick();
        MainLooper.idleUntil(game::isFinishing);
        assertTrue(game.isFinishing());
        assertFalse(WhaleCloud.getInstance().bStart);
    }

    private static DialogFragment addictionNotice(ZjrxGameActivity game) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(PreventAddictionDialog.class.getSimpleName());
    }
}
