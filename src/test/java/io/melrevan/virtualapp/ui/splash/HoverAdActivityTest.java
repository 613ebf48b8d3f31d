/*
 * Tests HoverAdActivity as the in-game plugin starts it over a game installed in the BlackBox
 * engine. Before each test a user logs in, the game APK is installed into the engine as user 0,
 * and a UIListener is added that records each package the engine opens. After each test the
 * listener is removed and the game is uninstalled. fromPlugin builds the start intent, and the
 * tests use the opened list to check whether leaving the ad screen brings the game back.
 */
package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.game.ad.remote.IAdCallback;
import com.google.gson.Gson;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.GameDetailDynamicBean;
import io.melrevan.virtualapp.bean.event.VipStateEvent;
import io.melrevan.virtualapp.manager.RewardAdManager;
import testing.Backend;
import testing.GameApk;
import testing.Screens;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

/** The ad screen the in-game plugin opens over a game running in the engine. */
@RunWith(RobolectricTestRunner.class)
public class HoverAdActivityTest {
    @Rule
    public final Screens screens = new Screens();

    /** The games the engine opened. */
    private final List<String> opened = new ArrayList<>();
    /**
     * The engine calls onAppOpen for each app it opens, so opened shows whether closing the ad
     * resumed the game.
     */
    private final UIListener engine = new UIListener() {
        @Override
        public void onAppOpen(String packageName) {
            opened.add(packageName);
        }
    };

    @Before
    public void gameInTheEngine() throws Exception {
        Backend.logIn("hoverplayer");
        GameApk.uninstall();
        AppInstallInfo info = new AppInstallInfo();
        info.packageName = GameApk.PACKAGE;
        // The APK is copied into the app's cache directory, and that file's path is what the
        // engine installs from.
        info.path = GameApk.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk")).getPath();
        AppInfoLite game = new AppInfoLite(info);
        // The install must succeed, because otherwise Back could not reopen the game and the tests
        // would fail for an unrelated reason.
        assertTrue(BlackBoxCore.get().installPackageAsUser(game.getSource(), game.options, 0).success);
        BlackBoxCore.get().addlistener(engine);
    }

    @After
    public void leaveTheEngine() {
        // Removing the listener stops later tests from adding to the list of a test that has
        // already finished.
        BlackBoxCore.get().removelistener(engine);
        GameApk.uninstall();
    }

    /** The plugin's start of the ad screen over the game. */
    private static Intent fromPlugin(int type, String packageName) {
        // The tests start type 1 for the Back cases and type 2 with a reward callback. pkg names
        // the game that the screen returns to.
        return new Intent().setClassName(RuntimeEnvironment.getApplication(), HoverAdActivity.class.getName())
                .putExtra("type", type).putExtra("pkg", packageName);
    }

    /** The system's back key. */
    private static void pressBack(Activity screen) {
        // Both key down and key up are sent, the way a real key press arrives, so a handler that
        // acts on either edge sees it.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backFromTheAdScreenReturnsToTheGame() {
        // setup carries the activity through create, start and resume before Back is pressed.
        HoverAdActivity ad = screens.keep(Robolectric.buildActivity(HoverAdActivity.class, fromPlugin(1, GameApk.PACKAGE)).setup());

        pressBack(ad);

        // Back reopens exactly the game named in pkg, and only once.
        assertEquals(List.of(GameApk.PACKAGE), opened);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aRewardAdEndsForAVipWithTheGameAgainAndAGameNotInTheEngineIsNotStarted() {
        // the game's ad supplier (from its detail) shows reward videos
        RewardAdManager.getInstance().applyAdConfig(new Gson().fromJson("{\"supplier_type\":1,\"ad_id\":\"r1\"}",
                GameDetailDynamicBean.RewordAdConfigId.class));
        List<String> heard = new ArrayList<>();
        Bundle callback = new Bundle();
        // The callback travels as a binder in the extras under ad_callback. Here it is a local
        // stub, so its calls land directly in heard.
        callback.putBinder("ad_callback", new IAdCallback.Stub() {
            @Override
            public void onClose() {
                heard.add("close");
            }

            @Override
            public void onCachedAdShow() {
                heard.add("cached");
            }
        });
        HoverAdActivity ad = screens.keep(Robolectric.buildActivity(HoverAdActivity.class,
                fromPlugin(2, GameApk.PACKAGE).putExtras(callback)).setup());
        assertTrue(heard.isEmpty());
        assertTrue(opened.isEmpty());

        // the user became a VIP: the ad closes and the game goes on
        EventBus.getDefault().post(new VipStateEvent());
        assertEquals(List.of("close"), heard);
        assertTrue(ad.isFinishing());
        assertEquals(List.of(GameApk.PACKAGE), opened);

        // a package the engine does not hold: back only closes the ad screen
        opened.clear();
        // This package was never installed into the engine. Back still finishes the screen, but
        // the engine opens nothing.
        HoverAdActivity stray = screens.keep(Robolectric.buildActivity(HoverAdActivity.class, fromPlugin(1, "com.example.nothere")).setup());
        pressBack(stray);
        assertTrue(stray.isFinishing());
        assertTrue(opened.isEmpty());
    }
}
