/*
 * Tests the handoff of a game from the app to PluginStartActivity, the helper's start screen, and
 * what the helper then does in the BlackBox engine. A test reaches the handoff through
 * ArchInfoManager.launchGame, through SplashActivity started as a shortcut, or through
 * PluginWaitActivity. It catches the started Intent with Robolectric's shadows and builds the next
 * screen from it. heardByHost swaps the host binder in that Intent for a wrapper that records each
 * Bundle the helper sends its host in toHost and then passes it on. typesToHost turns those
 * messages into short strings. Each test sets its own permissions, login state and engine
 * listener.
 */
package io.melrevan.virtualapp.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.calromex.virtual.aidl.IHostService;
import com.calromex.yunyou.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.bean.CloudVipBean;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.download.strategy.FileBlockDownloadTask;
import io.melrevan.virtualapp.manager.ArchInfoManager;
import io.melrevan.virtualapp.manager.PayManager;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.manager.WealthManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;
import testing.Backend;
import testing.GameApk;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import testing.Toasts;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.swaidl.UIListener;

/** The 64-bit helper's start screen, as the app, a shortcut or the in-game plugin hands it a game. */
@RunWith(RobolectricTestRunner.class)
public class PluginStartActivityTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void aGameHandedToTheHelperKeepsAMembersVipQueueGrade() {
        // A bare FragmentActivity gives the managers an activity to work from and to start the
        // helper from.
        FragmentActivity app = screens.keep(Robolectric.buildActivity(FragmentActivity.class).setup());
        Backend.logIn("member");
        // a VIP order, which the test says was paid; the wealth then read makes the queue grade VIP
        List<Object> ordered = new ArrayList<>();
        // payCloudVip places an order for product 11 with the weixin channel, and its callback
        // records the result code. The wait ends once that callback has run, and only then is the
        // order marked paid on the fake server.
        PayManager.getInstance().payCloudVip(app, new Gson().fromJson("{\"id\":11}", CloudVipBean.ProductBean.class), "weixin",
                (result, code) -> ordered.add(code));
        MainLooper.idleUntil(() -> !ordered.isEmpty());
        screens.server().payments.markPaid("P00000001");
        List<Object> wealth = new ArrayList<>();
        WealthManager.getInstance().queryWealth(app, (data, code) -> wealth.add(code));
        MainLooper.idleUntil(() -> !wealth.isEmpty());
        // The wealth query has stored u_level as true before the game is handed over.
        assertTrue(MultiProcessSp.getInstance().getBoolean("u_level", false));

        ArchInfoManager.getInstance().launchGame(app, 101, "com.example.starvoyage", "line_apk", "");
        // launchGame starts the helper from app, so app's next started activity is the handoff
        // Intent.
        Intent handed = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginStartActivity.class.getName(), handed.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(PluginStartActivity.class, handed).setup());
        MainLooper.idleUntil(() -> true);

        // the grade the cloud queue reads (CloudGameQueueManager: VIP queue 2 when u_level is true)
        assertTrue(MultiProcessSp.getInstance().getBoolean("u_level", false));
    }

    /** Messages the helper sends its host, as HostService receives them. */
    private final List<Bundle> toHost = new ArrayList<>();

    /** The helper's start, as handed over, with its host service heard on the way. */
    private Intent heardByHost(Intent handed) {
        // The original host binder is taken out first, so the wrapper can forward each message to
        // it. The helper still reaches the real host, only through this stub.
        Bundle sender = handed.getBundleExtra("sw_sender");
        IHostService host = IHostService.Stub.asInterface(sender.getBinder("host_binder"));
        sender.putBinder("host_binder", new IHostService.Stub() {
            @Override
            public void send(Bundle data) throws RemoteException {
                toHost.add(data);
                host.send(data);
            }
        });
        // Putting the Bundle back under sw_sender makes sure the handed Intent carries the
        // wrapper.
        return handed.putExtra("sw_sender", sender);
    }

    private List<String> typesToHost() {
        List<String> types = new ArrayList<>();
        for (Bundle message : toHost) {
            // A message with a package_name becomes the type, a space and that name, for example
            // request_install followed by the game's package. A message without one becomes the
            // type alone.
            types.add(message.getString("type") + (message.containsKey("package_name") ? " " + message.getString("package_name") : ""));
        }
        return types;
    }

    /** The screens the activity started, the latest first. */
    private static List<Intent> started(Activity from) {
        List<Intent> intents = new ArrayList<>();
        // Robolectric's getNextStartedActivity removes each intent it returns, so the loop empties
        // the queue and a second call finds only screens started after this one.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    /**
     * Returns the first intent whose component class is the screen's. An intent without a
     * component is skipped, and no match fails the test with the whole list in the message.
     */
    private static Intent startedOf(List<Intent> intents, Class<?> screen) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + screen.getSimpleName() + " in " + intents);
    }

    @Test
    public void aShortcutAsksAGuestToLogInThenTheHelperInstallsLaunchesAndReportsTheGame() throws Exception {
        // The app's start runs once and its main screen closes before the shortcut's splash is
        // built.
        Start.close(Start.toMainScreen());
        GameApk.uninstall();
        // The APK is copied to the local path that FileBlockDownloadTask gives for the game's
        // package before the helper runs.
        GameApk.copyTo(new File(FileBlockDownloadTask.getLocalApkPath(GameApk.PACKAGE)));
        // the user allowed storage and nearby devices to the app before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT);

        // the engine's home-screen shortcut of a game that runs through the helper
        Intent target = new Intent(Intent.ACTION_MAIN).setPackage(GameApk.PACKAGE);
        // _BC_|_uri_ carries the engine's launch intent as a URI string. socketParams comes back
        // as request_params, and the game_id and game_save in the hoverParams JSON reach the
        // handoff, as the assertions below show.
        Intent shortcut = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .putExtra("isShortcut", true).putExtra("_BC_|_uri_", target.toUri(0)).putExtra("socketParams", "room=4")
                .putExtra("hoverParams", "{\"game_id\":\"102\",\"game_save\":\"open\",\"speed_toggle\":\"close\"}");
        SplashActivity splash = screens.keep(Robolectric.buildActivity(SplashActivity.class, shortcut).setup());
        // As a guest, the splash first starts the login screen, and it stays open while it waits.
        MainLooper.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        startedOf(started(splash), LoginResigterActivity.class);
        assertFalse(splash.isFinishing());

        Backend.logIn("shortcutplayer");
        // Logging in lets the splash go on: it starts both the main screen and the helper, and
        // then finishes.
        MainLooper.idleUntil(splash::isFinishing);
        List<Intent> next = started(splash);
        startedOf(next, MainActivity.class);
        Intent handed = heardByHost(startedOf(next, PluginStartActivity.class));
        assertEquals(102, handed.getIntExtra("game_id", 0));
        assertEquals("line_apk", handed.getStringExtra("install_type"));
        assertEquals("room=4", handed.getStringExtra("request_params"));
        // game_save set to open in hoverParams is stored as true in the multi-process store.
        assertTrue(MultiProcessSp.getInstance().getBoolean("game_save", false));

        List<String> opened = new ArrayList<>();
        UIListener engine = new UIListener() {
            @Override
            public void onAppOpen(String packageName) {
                opened.add(packageName);
            }
        };
        // The listener is added only for the helper's run. The finally block removes it and
        // uninstalls the game even when an assertion fails.
        BlackBoxCore.get().addlistener(engine);
        try {
            PluginStartActivity helper = screens.keep(Robolectric.buildActivity(PluginStartActivity.class, handed).setup());
            MainLooper.idleUntil(helper::isFinishing);
            assertTrue(helper.isFinishing());
            assertNotNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));
            assertEquals(List.of(GameApk.PACKAGE), opened);
            assertEquals("room=4", MultiProcessSp.getInstance().getString("request_params", ""));
            // The host hears, in this order, a binder binding, the install request for the game, a
            // sync of the game, a second binding, and the launch report.
            assertEquals(List.of("binding_plugin_binder", "request_install " + GameApk.PACKAGE, "sync_installed_app " + GameApk.PACKAGE,
                    "binding_plugin_binder", "launched"), typesToHost());

            // the game quits in the engine; the user's login goes to the host
            toHost.clear();
            // exitGameSuccess on the helper's pluginListener sends game_exit with the package. The
            // static sendUserInfo then sends the logged-in user as a serialized UserBean under
            // user_info.
            helper.pluginListener.exitGameSuccess(GameApk.PACKAGE);
            PluginStartActivity.sendUserInfo();
            assertEquals(List.of("game_exit " + GameApk.PACKAGE, "user_info"), typesToHost());
            UserBean sent = (UserBean) toHost.get(1).getSerializable("user_info");
            assertEquals(UserManager.getInstance().getUser().getUid(), sent.getUid());
        } finally {
            BlackBoxCore.get().removelistener(engine);
            GameApk.uninstall();
        }
    }

    @Test
    public void aGuestWhoLeavesTheShortcutsLoginLeavesTheSplashWithBack() {
        Start.close(Start.toMainScreen());
        Intent shortcut = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .putExtra("isShortcut", true).putExtra("_BC_|_uri_", new Intent(Intent.ACTION_MAIN).setPackage(GameApk.PACKAGE).toUri(0))
                .putExtra("hoverParams", "{\"game_id\":\"102\"}");
        SplashActivity splash = screens.keep(Robolectric.buildActivity(SplashActivity.class, shortcut).setup());
        MainLooper.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        startedOf(started(splash), LoginResigterActivity.class);

        // back from the login screen without logging in, then Back on the splash
        splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aShortcutWithoutAGameIdStartsAsGame0AndAnotherAppsLaunchOpensNoScreenOfTheAppsOwn() {
        Start.close(Start.toMainScreen());
        Backend.logIn("shortcutplayer");
        Intent shortcut = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .putExtra("isShortcut", true).putExtra("_BC_|_uri_", new Intent(Intent.ACTION_MAIN).setPackage(GameApk.PACKAGE).toUri(0))
                .putExtra("hoverParams", "{\"game_save\":\"open\"}");
        SplashActivity splash = screens.keep(Robolectric.buildActivity(SplashActivity.class, shortcut).setup());
        MainLooper.idleUntil(splash::isFinishing);
        // hoverParams without a game_id still hands the game over, with game_id 0. The -1 default
        // would show the extra was missing.
        assertEquals(0, startedOf(started(splash), PluginStartActivity.class).getIntExtra("game_id", -1));

        // another app's launch names the login screen, which the app does not export
        Intent inner = new Intent().setClassName(RuntimeEnvironment.getApplication(), LoginResigterActivity.class.getName());
        Intent launch = new Intent().setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName())
                .putExtra("", true).putExtra("_BC_|_uri_", inner.toUri(0));
        SplashActivity other = screens.keep(Robolectric.buildActivity(SplashActivity.class, launch).setup());
        MainLooper.idleUntil(() -> shadowOf(other).peekNextStartedActivity() != null);
        List<Intent> next = started(other);
        startedOf(next, MainActivity.class);
        assertEquals(1, next.size());
    }

    @Test
    public void theInGamePluginsWaitScreenHandsTheGameToTheHelper() {
        // The plugin's wait screen gets the game's fields as plain extras and must pass each of
        // them on.
        Intent fromPlugin = new Intent().setClassName(RuntimeEnvironment.getApplication(), PluginWaitActivity.class.getName())
                .putExtra("game_id", 101).putExtra("package_name", "com.example.starvoyage")
                .putExtra("install_type", "line_apk").putExtra("request_params", "room=9");
        PluginWaitActivity wait = screens.keep(Robolectric.buildActivity(PluginWaitActivity.class, fromPlugin).setup());
        MainLooper.idleUntil(wait::isFinishing);

        Intent handed = startedOf(started(wait), PluginStartActivity.class);
        // The handed Intent targets the helper's package, ArchInfoManager.PLUGIN_PACKAGE, and not
        // the app's own.
        assertEquals(ArchInfoManager.PLUGIN_PACKAGE, handed.getComponent().getPackageName());
        assertEquals(101, handed.getIntExtra("game_id", 0));
        assertEquals("com.example.starvoyage", handed.getStringExtra("package_name"));
        assertEquals("room=9", handed.getStringExtra("request_params"));
        // The sw_sender Bundle must carry a host_binder, which heardByHost depends on in the other
        // tests.
        assertNotNull(handed.getBundleExtra("sw_sender").getBinder("host_binder"));
        assertTrue(wait.isFinishing());
    }

    @Test
    public void withoutTheHostOrStorageTheHelperStopsAndAGuestsLoginIsNotSent() {
        // started without the host's binders: the game cannot run
        Intent bare = new Intent().setClassName(RuntimeEnvironment.getApplication(), PluginStartActivity.class.getName())
                .putExtra("game_id", 101).putExtra("package_name", "com.example.starvoyage").putExtra("install_type", "line_apk");
        PluginStartActivity lost = screens.keep(Robolectric.buildActivity(PluginStartActivity.class, bare).setup());
        assertEquals("游戏运行异常，请重试！", Toasts.shownIn(lost));
        assertTrue(lost.isFinishing());

        // storage refused: the note, the system request, then the settings prompt; closing it ends the start
        ArchInfoManager.getInstance().launchGame(RuntimeEnvironment.getApplication(), 101, "com.example.starvoyage", "line_apk", "");
        // No storage permission was granted in this test, so the helper's start opens its note
        // dialog first.
        Intent handed = heardByHost(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PluginStartActivity helper = screens.keep(Robolectric.buildActivity(PluginStartActivity.class, handed).setup());
        // Allowing on the note leads to a system request for WRITE_EXTERNAL_STORAGE only.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_allow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        // The denial is passed straight to onRequestPermissionsResult with the request's own code
        // and names.
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Cancelling the settings prompt finishes the helper. By then it had only bound to the
        // host, with no install and no launch.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(helper.isFinishing());
        assertEquals(List.of("binding_plugin_binder"), typesToHost());

        // a guest has no login to hand on
        toHost.clear();
        UserManager.getInstance().logout();
        // After logout, sendUserInfo sends nothing to the host.
        PluginStartActivity.sendUserInfo();
        assertTrue(toHost.isEmpty());
    }

    @Test
    public void aDeviceGameIsClonedIntoTheHelperAndReportedWithoutSync() throws Exception {
        Backend.logIn("cloner");
        GameApk.uninstall();
        // A PackageInfo that has code and a real APK as its sourceDir makes the package manager
        // list the game as installed on the device.
        PackageInfo onDevice = new PackageInfo();
        onDevice.packageName = GameApk.PACKAGE;
        onDevice.applicationInfo = new ApplicationInfo();
        onDevice.applicationInfo.packageName = GameApk.PACKAGE;
        onDevice.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        onDevice.applicationInfo.sourceDir = GameApk.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "device.apk")).getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(onDevice);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT);

        // Game id 0 with install type local_clone asks the helper to take the device's copy of the
        // package into the engine.
        ArchInfoManager.getInstance().launchGame(RuntimeEnvironment.getApplication(), 0, GameApk.PACKAGE, "local_clone", "");
        Intent handed = heardByHost(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        try {
            PluginStartActivity helper = screens.keep(Robolectric.buildActivity(PluginStartActivity.class, handed).setup());
            MainLooper.idleUntil(helper::isFinishing);
            assertTrue(helper.isFinishing());
            assertNotNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));
            // a clone stays the helper's own: the host is not asked to record it
            assertEquals(List.of("binding_plugin_binder", "request_install " + GameApk.PACKAGE, "binding_plugin_binder", "launched"), typesToHost());
        } finally {
            // The clone is uninstalled in finally, so later tests start without it even if an
            // assertion fails.
            GameApk.uninstall();
        }
    }
}
