package io.melrevan.virtualapp.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import io.melrevan.virtualapp.dialog.GameDetailMoreDialog;
import io.melrevan.virtualapp.download.strategy.DownloadStatusUtils;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import testing.Backend;
import testing.GameApk;
import testing.GamePages;
import testing.MainLooper;
import testing.Start;
import testing.Toasts;
import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.client.hook.AppLifecycleCallback;

/**
 * Install and launch, from the main screen's game link to the detail page's button: the install
 * allow-list (GameInstallListManager, from the stand-in) sends a downloaded game to the virtual
 * engine or to the system installer; then the game starts; the DialogHelper dialogs clear its data
 * and delete it. The seed's game 109 is off the allow-list; the stand-in serves the tests' APK as
 * its file.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallAndLaunchTest {
    private static final String FILE = "jade-garden.apk";
    private static final String MORE = GameDetailMoreDialog.class.getSimpleName();
    private final List<String> launched = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        GameApk.uninstall();
        server = Start.backend();
        File apk = GameApk.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.apk"));
        server.gameFiles.useApk(FILE, GameApk.PACKAGE, Files.readAllBytes(apk.toPath()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback() {
            @Override
            public void beforeCreateApplication(String packageName, String processName, Context context) {
                launched.add(packageName);
            }
        });
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            Start.close(screen);
        }
        server.stop();
        GameApk.uninstall();
        BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback());
    }

    /** The main screen, reached as users reach it, with a user logged in (the anti-addiction rule). */
    private ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        Backend.logIn("player" + System.nanoTime() % 100000);
        return main;
    }

    /** The game's detail page, opened by the game link on the main screen. */
    private ActivityController<GameDetailActivity> openDetail(ActivityController<MainActivity> main) {
        ActivityController<GameDetailActivity> detail = GamePages.open(main, 109);
        screens.add(detail);
        return detail;
    }

    private static TextView startButton(ActivityController<GameDetailActivity> detail) {
        return detail.get().findViewById(R.id.game_detail_download_progress).findViewById(R.id.tv_start);
    }

    /** The device allows every game to install natively (a device the stand-in's allow-list names). */
    private static void onAnAllowAllDevice() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel 8");
    }

    /** The system installs the game (version code given) on the device, with its launcher screen. */
    private static void installOnDevice(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = GameApk.PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GameApk.PACKAGE;
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature("0a0b0c")});
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName game = new ComponentName(GameApk.PACKAGE, GameApk.PACKAGE + ".MainActivity");
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);
    }

    @Test
    public void aGameOffTheAllowListRunsInTheEngineThenItsDataAndTheGameAreCleared() throws Exception {
        ActivityController<GameDetailActivity> detail = openDetail(mainScreen());
        assertEquals("启动游戏", startButton(detail).getText().toString());

        startButton(detail).performClick();
        MainLooper.idleLongUntil(() -> !launched.isEmpty());

        assertEquals(List.of(GameApk.PACKAGE), launched);
        assertNotNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNotNull(wait.findViewById(R.id.close_ly));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Started again, the installed game launches at once, behind a new wait dialog.
        wait.findViewById(R.id.close_ly).performClick();
        startButton(detail).performClick();
        MainLooper.idleLongUntil(() -> launched.size() == 2);
        assertEquals(List.of(GameApk.PACKAGE, GameApk.PACKAGE), launched);
        assertTrue(ShadowDialog.getLatestDialog() != wait && ShadowDialog.getLatestDialog().isShowing());

        // The game keeps a save; the more sheet's space clear clears the game's data.
        File save = new File(BEnvironment.getDataDir(GameApk.PACKAGE, 0), "files/save.dat");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), new byte[4096]);
        detail.get().findViewById(R.id.iv_more).performClick();
        MainLooper.idleUntil(() -> detail.get().getSupportFragmentManager().findFragmentByTag(MORE) != null);
        DialogFragment more = (DialogFragment) detail.get().getSupportFragmentManager().findFragmentByTag(MORE);
        more.getDialog().findViewById(R.id.iv_space_clear).performClick();
        ActivityController<FunctionActivity> page = Robolectric.buildActivity(FunctionActivity.class,
                shadowOf(detail.get()).getNextStartedActivity()).setup();
        screens.add(page);
        FunctionActivity clear = page.get();
        RecyclerView games = clear.findViewById(R.id.rv_clear_cache);
        MainLooper.idleUntil(() -> games.getChildCount() == 1);
        clear.findViewById(R.id.tv_clear).performClick();
        assertEquals(clear.getString(R.string.function_clear_cache_none), Toasts.shownIn(clear));
        games.getChildAt(0).findViewById(R.id.cb_data).performClick();
        clear.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> !save.exists());
        assertFalse(save.exists());
        assertNotNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));

        // Then the game itself goes: its package is cleared out of the engine.
        MainLooper.idleUntil(() -> games.getChildCount() == 1
                && !games.getChildAt(0).findViewById(R.id.cb_data).isEnabled());
        games.getChildAt(0).findViewById(R.id.cb_package).performClick();
        clear.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> games.getChildCount() == 0);
        assertNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));
        assertEquals(0, games.getChildCount());
    }

    @Test
    public void onTheAllowListAnUpdateFinishedInTheBackgroundGoesToTheSystemInstallerThenTheGameOpens() {
        onAnAllowAllDevice();
        installOnDevice(1);
        ActivityController<GameDetailActivity> detail = openDetail(mainScreen());
        assertEquals("更新游戏", startButton(detail).getText().toString());

        // The user taps update and leaves the app while the download runs.
        startButton(detail).performClick();
        detail.pause().stop();
        LifecycleRegistry lifecycle = (LifecycleRegistry) detail.get().getLifecycle();
        int observers = lifecycle.getObserverCount();
        // The finished download's install prompt waits for the user to come back.
        MainLooper.idleLongUntil(() -> lifecycle.getObserverCount() > observers);
        assertEquals(10, DownloadStatusUtils.getStatus(GameApk.PACKAGE, 2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Back in the app, the download's dialog offers the install.
        detail.restart().start().resume();
        MainLooper.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_open) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("翡翠花园", ((TextView) done.findViewById(R.id.tv_content)).getText().toString());
        done.findViewById(R.id.tv_open).performClick();
        MainLooper.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith(".apk"));
        assertNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));

        // The system installer replaces the game; the button opens it.
        installOnDevice(3);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + GameApk.PACKAGE)));
        MainLooper.idleLongUntil(() -> "本地打开".contentEquals(startButton(detail).getText()));
        assertEquals("本地打开", startButton(detail).getText().toString());
        startButton(detail).performClick();
        MainLooper.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameApk.PACKAGE + ".MainActivity", game.getComponent().getClassName());
        assertTrue(launched.isEmpty());
    }

    @Test
    public void startingNeedsALoginAndAPackageThatIsNoApkNeverReachesTheInstaller() {
        server.gameFiles.useApk(FILE, GameApk.PACKAGE, "not an apk".getBytes());
        onAnAllowAllDevice();
        UserManager.getInstance().logout();
        ActivityController<MainActivity> main = Start.toMainScreen();
        screens.add(main);
        ActivityController<GameDetailActivity> detail = openDetail(main);

        // Anti-addiction is on (the settings the app reads at its start): a guest is asked to log
        // in and nothing is downloaded.
        Start.serverSettings();
        startButton(detail).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        assertEquals("去登录", ((TextView) login.findViewById(R.id.btn_sure)).getText().toString());
        MainLooper.idleUntil(() -> false);
        assertEquals(0, DownloadStatusUtils.getStatus(GameApk.PACKAGE, 2));

        // Logged in, the download runs, but a file the system cannot read as an APK is fetched once
        // more and then refused.
        login.findViewById(R.id.btn_cancel).performClick();
        Backend.logIn("player" + System.nanoTime() % 100000);
        startButton(detail).performClick();
        MainLooper.idleLongUntil(() -> "抱歉，可能数据有误".equals(Toasts.shownIn(detail.get())));
        assertEquals("抱歉，可能数据有误", Toasts.shownIn(detail.get()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
