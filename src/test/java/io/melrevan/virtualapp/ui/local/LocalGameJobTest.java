/*
 * Runs the local-games launchpad on the virtual engine (BlackBoxCore), with one package faked into
 * the device's package manager. setUp removes any earlier install, records the packages the engine
 * starts and installs the fake APK labelled Sandbox. tearDown removes the clone from both the
 * engine and the clone database and puts back a plain callback. The helpers follow one flow:
 * openLaunchpad, then pick through the picker and its result, then start through the tip dialog
 * and the ad gate, then answer with the gate's result, then askDelete by a long press. Rows are
 * found by the text they show after a forced layout.
 */
package io.melrevan.virtualapp.ui.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calromex.yunyou.R;
import com.xmbz.base.utils.ActivityLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.install.loader.AppInfoCache;
import io.melrevan.virtualapp.dialog.GamePluginTipDialog;
import io.melrevan.virtualapp.manager.LocalCloneDbManager;
import io.melrevan.virtualapp.ui.MainActivity;
import io.melrevan.virtualapp.ui.func.FunctionActivity;
import testing.GameApk;
import testing.MainLooper;
import testing.Screens;
import testing.Start;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.client.hook.AppLifecycleCallback;

/**
 * The local games: the launchpad (LocalGameActivity, opened as Me's entry 295 opens it; no Me entry
 * carries that id and MainActivity's pager never reaches its page 2) lists the engine's clones; a
 * device game is added through the picker, started behind the tip dialog and the ad gate, and
 * deleted by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalGameJobTest {

    /**
     * Holds the activity controllers that the tests open through add and keep.
     */
    @Rule
    public final Screens screens = new Screens();
    /**
     * Holds the package names in the order the engine starts them; it is empty until a game really
     * launches.
     */
    private final List<String> launched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Removes an install that an earlier run may have left, so the launchpad starts with only
        // the add tile.
        GameApk.uninstall();
        // Records each package the engine is about to create an application for; this is how the
        // tests see a game start.
        BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback() {
            @Override
            public void beforeCreateApplication(String packageName, String processName, Context context) {
                launched.add(packageName);
            }
        });
        // the game installed on the device, as the system keeps it
        File apk = GameApk.copyTo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "device/base.apk"));
        // Builds the package info the picker reads from the device: the package and its APK at the
        // copied path, versionCode 3, uid 10123, the code flag, and the label Sandbox that every
        // lookup below matches.
        PackageInfo info = new PackageInfo();
        info.packageName = GameApk.PACKAGE;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GameApk.PACKAGE;
        info.applicationInfo.uid = 10123;
        info.applicationInfo.flags = ApplicationInfo.FLAG_HAS_CODE;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "Sandbox";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // a device has shared storage and names the app's own package for its uid (all-files access)
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(
                RuntimeEnvironment.getApplication().getApplicationInfo().uid, RuntimeEnvironment.getApplication().getPackageName());
    }

    @After
    public void tearDown() {
        // Picking installs the game into the engine and records it in LocalCloneDbManager, so both
        // stores are cleared. The fresh callback stops further recording into launched.
        GameApk.uninstall();
        LocalCloneDbManager.getInstance().removeCloneGameByPackage(GameApk.PACKAGE);
        BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback());
    }

    /** The launchpad, opened from the main screen as Me's entry 295 opens it. */
    private LocalGameActivity openLaunchpad() {
        ActivityController<MainActivity> main = screens.add(Start.toMainScreen());
        // ActivityLauncher starts the launchpad from the main screen, so the intent is taken from
        // main's shadow and the launchpad is built from it.
        ActivityLauncher.start(main.get(), LocalGameActivity.class);
        LocalGameActivity local = screens.keep(Robolectric.buildActivity(LocalGameActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup());
        // The list always shows at least the add tile, so a non-empty list means it has loaded.
        MainLooper.idleUntil(() -> !names(local).isEmpty());
        return local;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Measuring and laying out at exactly 1080 by 1920 makes the RecyclerView create its child
        // views; without this, getChildCount is 0. Only rows that fit in that height are seen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> names(Activity local) {
        RecyclerView list = laidOut(local.findViewById(R.id.recyclerView));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is a launchpad tile, and its name view gives the list in order, for
            // example [添加游戏] before any pick.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_launchpad_name)).getText().toString());
        }
        return names;
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        View row = find(list, text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    private static View find(RecyclerView list, String text) {
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains the query, ignoring case, so the first
            // child with the text anywhere in its views is returned.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The add tile opens the picker; picks the game there (or leaves by the back key). */
    private void pick(LocalGameActivity local, boolean confirm) {
        row(local.findViewById(R.id.recyclerView), "添加游戏").performClick();
        MainLooper.idleUntil(() -> shadowOf(local).peekNextStartedActivity() != null);
        Intent toPicker = shadowOf(local).getNextStartedActivity();
        assertEquals(LocalGameListActivity.class.getName(), toPicker.getComponent().getClassName());
        ActivityController<LocalGameListActivity> screen = screens.add(Start.shown(LocalGameListActivity.class, toPicker));
        LocalGameListActivity picker = screen.get();
        RecyclerView apps = picker.findViewById(R.id.recyclerView);
        // the device's apps are read on a worker, which may take more than one round of waiting on a busy machine
        MainLooper.idleLongUntil(() -> apps.getAdapter() != null && find(apps, "Sandbox") != null);
        // On confirm the test taps the Sandbox row and then add_game; otherwise it leaves by the
        // back key. Either way the picker finishes, and its result is delivered to the launchpad
        // as on a return.
        if (confirm) {
            row(apps, "Sandbox").performClick();
            picker.findViewById(R.id.add_game).performClick();
        } else {
            picker.onBackPressed();
        }
        assertTrue(picker.isFinishing());
        shadowOf(local).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After a cancel the condition holds at once; after a pick it waits for the Sandbox tile.
        MainLooper.idleUntil(() -> !confirm || names(local).contains("Sandbox"));
    }

    /** Taps the game and starts it in the tip dialog: the ad gate opens; its screen. */
    private ActivityController<GreenSpaceAdActivity> start(LocalGameActivity local) {
        row(local.findViewById(R.id.recyclerView), "Sandbox").performClick();
        // The tip dialog is a DialogFragment tagged with its simple class name.
        MainLooper.idleUntil(() -> local.getSupportFragmentManager().findFragmentByTag(GamePluginTipDialog.class.getSimpleName()) != null);
        DialogFragment tip = (DialogFragment) local.getSupportFragmentManager().findFragmentByTag(GamePluginTipDialog.class.getSimpleName());
        tip.getDialog().findViewById(R.id.tv_plugin_tip_start).performClick();
        MainLooper.idleUntil(() -> shadowOf(local).peekNextStartedActivity() != null);
        Intent toAd = shadowOf(local).getNextStartedActivity();
        assertEquals(GreenSpaceAdActivity.class.getName(), toAd.getComponent().getClassName());
        return screens.add(Robolectric.buildActivity(GreenSpaceAdActivity.class, toAd).setup());
    }

    private static void answer(Activity local, ActivityController<GreenSpaceAdActivity> gate) {
        // Hands the gate's result code and data to the launchpad as if the gate had returned, then
        // lets the resulting work run. The game starts only at this step.
        shadowOf(local).receiveResult(gate.getIntent(), shadowOf(gate.get()).getResultCode(), shadowOf(gate.get()).getResultIntent());
        MainLooper.idleUntil(() -> false);
    }

    /** Long-presses the game; the delete dialog. */
    private static Dialog askDelete(LocalGameActivity local) {
        row(local.findViewById(R.id.recyclerView), "Sandbox").performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除《Sandbox》吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        return confirm;
    }

    @Test
    public void aDeviceGamePickedJoinsTheLaunchpadStartsBehindTheAdGateAndGoesWhenDeleted() {
        LocalGameActivity local = openLaunchpad();
        assertEquals(List.of("添加游戏"), names(local));

        pick(local, true);
        // A pick installs the game into the engine for user 0 and marks the package as cloned.
        assertTrue(BlackBoxCore.get().isInstalled(GameApk.PACKAGE, 0));
        assertTrue(LocalCloneDbManager.getInstance().isCloned(GameApk.PACKAGE));

        ActivityController<GreenSpaceAdActivity> gate = start(local);
        // With no ad to show, the gate closes by itself, yet nothing launches until its result
        // reaches the launchpad.
        MainLooper.idleUntil(() -> gate.get().isFinishing());
        assertTrue(launched.isEmpty());
        answer(local, gate);
        // Expects exactly one start, and it is of the picked package.
        assertEquals(List.of(GameApk.PACKAGE), launched);

        askDelete(local).findViewById(R.id.btn_sure).performClick();
        MainLooper.idleUntil(() -> !names(local).contains("Sandbox"));
        assertEquals(List.of("添加游戏"), names(local));
        // Deleting removes the game from the engine, the installed-app cache and the clone
        // database, not only from the list.
        assertFalse(BlackBoxCore.get().isInstalled(GameApk.PACKAGE, 0));
        assertNull(AppInfoCache.getInstance().getCachedInstalledAppInfo(GameApk.PACKAGE));
        assertFalse(LocalCloneDbManager.getInstance().isCloned(GameApk.PACKAGE));
    }

    @Test
    public void aCancelledPickAndACancelledDeleteChangeNothingAndTheGameIconOpensMultiOpenSettings() {
        LocalGameActivity local = openLaunchpad();
        local.findViewById(R.id.iv_game).performClick();
        Intent toSettings = shadowOf(local).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), toSettings.getComponent().getClassName());
        assertEquals(34, toSettings.getIntExtra("type", 0));

        pick(local, false);
        // Lets any work from the cancelled pick run before the list and both stores are checked to
        // be unchanged.
        MainLooper.idleUntil(() -> false);
        assertEquals(List.of("添加游戏"), names(local));
        assertFalse(BlackBoxCore.get().isInstalled(GameApk.PACKAGE, 0));
        assertFalse(LocalCloneDbManager.getInstance().isCloned(GameApk.PACKAGE));

        pick(local, true);
        askDelete(local).findViewById(R.id.btn_cancel).performClick();
        // Lets any work from the cancelled delete run before the test checks that the tile, the
        // engine install and the clone record all remain.
        MainLooper.idleUntil(() -> false);
        assertTrue(names(local).contains("Sandbox"));
        assertTrue(BlackBoxCore.get().isInstalled(GameApk.PACKAGE, 0));
        assertTrue(LocalCloneDbManager.getInstance().isCloned(GameApk.PACKAGE));
    }
}
