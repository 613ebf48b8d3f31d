/*
 * Robolectric tests drive InstallPresenterImpl through a view that records its callbacks as
 * strings in `seen`, then compare that list in order. There are three flows: an APK installed into
 * the BlackBox engine and launched there; an APK file read into install info; and failures that
 * end in toasts. The order of setUp matters. Toasts are initialised first, then the activity is
 * built, then the test game is uninstalled so that no earlier test's install remains, and only
 * then is the presenter created, whose construction records "attached".
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.FailedTask;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.install.loader.AppInfoCache;
import testing.GameApk;
import testing.MainLooper;
import testing.Toasts;
import toast.window.ToastUtil;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.client.hook.AppLifecycleCallback;

@RunWith(RobolectricTestRunner.class)
public class InstallPresenterImplTest {
    private Activity activity;
    /**
     * Filled only by attachPresenter, showLoading, onInstallSuccess, onGameReady and onError, so
     * the expected lists name only those callbacks.
     */
    private final List<String> seen = new ArrayList<>();
    private InstallPresenterImpl presenter;

    /** The screen that drives installs, as the splash screen does. */
    class View implements InstallContract.InstallView {
        @Override
        public void attachPresenter(InstallContract.InstallPresenter presenter) {
            seen.add("attached");
        }

        @Override
        public Activity getActivity() {
            // Both getters return the test activity, so toasts raised by the presenter appear in
            // its window, where Toasts.shownIn looks for them.
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void onLoadStart() {
        }

        @Override
        public void onLoadEnd() {
        }

        @Override
        public void showLoading() {
            seen.add("loading");
        }

        @Override
        public void postDelayed2(Runnable runnable, long duration) {
        }

        @Override
        public void onInstallSuccess(InstalledTask task) {
            seen.add("installed " + task.getName());
        }

        @Override
        public void onGameReady(AppInstallInfo appData) {
            // A null appData is recorded as "nothing", which is what the missing-file case
            // expects.
            seen.add("ready " + (appData == null ? "nothing" : appData.packageName));
        }

        @Override
        public void onUninstallStart(GameModel game) {
        }

        @Override
        public void onError(Throwable e) {
            seen.add("error");
        }

        @Override
        public void onGamesLoaded(List<GameModel> data) {
        }
    }

    @Before
    public void setUp() {
        // Without init, ToastUtil.show does nothing, and the failure test would never see a toast.
        ToastUtil.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameApk.uninstall();
        presenter = new InstallPresenterImpl(new View());
    }

    /**
     * Wraps the given file under the test game's fixed package name; the file need not hold a
     * valid APK.
     */
    private AppInfoLite apk(File file) {
        AppInstallInfo info = new AppInstallInfo();
        info.packageName = GameApk.PACKAGE;
        info.path = file.getAbsolutePath();
        return new AppInfoLite(info);
    }

    @Test
    public void aGameIsInstalledIntoTheEngineAndLaunchedThere() throws Exception {
        File file = GameApk.copyTo(new File(activity.getFilesDir(), "game.apk"));
        List<String> created = new ArrayList<>();
        // Records the package of each application the engine creates, which is the proof that the
        // launch reached the engine.
        BlackBoxCore.get().setAppLifecycleCallback(new AppLifecycleCallback() {
            @Override
            public void beforeCreateApplication(String packageName, String processName, Context context) {
                created.add(packageName);
            }
        });

        presenter.installAndPrepare(apk(file));
        // Runs the main looper until the success callback arrives; the expected order is the
        // constructor, then the loading call, then the install.
        MainLooper.idleUntil(() -> seen.contains("installed Sandbox Game"));
        assertEquals("[attached, loading, installed Sandbox Game]", seen.toString());
        InstalledTask task = AppInfoCache.getInstance().getApp(GameApk.PACKAGE);
        // Right after success, the cached task is still marked as installing until a later step
        // marks it installed.
        assertTrue(task.installing);
        // About 1.5 s later the game counts as installed.
        MainLooper.idleUntil(() -> task.installed);
        assertFalse(task.installing);

        presenter.launchGame(task);
        MainLooper.idleUntil(() -> !created.isEmpty());
        assertEquals("[" + GameApk.PACKAGE + "]", created.toString());
    }

    @Test
    public void anApkFileIsReadBeforeInstallingAndAMissingOneGivesNothing() throws Exception {
        File file = GameApk.copyTo(new File(activity.getFilesDir(), "file.apk"));

        presenter.installFromFile(file.getAbsolutePath());
        // A size greater than 1 means the first onGameReady has arrived after "attached"; the
        // second install is issued only then, so the two results keep their order.
        MainLooper.idleUntil(() -> seen.size() > 1);
        presenter.installFromFile(new File(activity.getFilesDir(), "missing.apk").getAbsolutePath());
        MainLooper.idleUntil(() -> seen.size() > 2);

        assertEquals("[attached, ready " + GameApk.PACKAGE + ", ready nothing]", seen.toString());
    }

    @Test
    public void failuresToastAndLeaveNothingInstalled() throws Exception {
        File notAnApk = new File(activity.getFilesDir(), "broken.apk");
        // An empty file, created so that the install fails on APK parsing.
        assertTrue(notAnApk.createNewFile());

        presenter.installAndPrepare(apk(notAnApk));
        // Waits for any toast, then checks its prefix and that the failed install left no cache
        // entry for the package.
        MainLooper.idleUntil(() -> Toasts.shownIn(activity) != null);
        assertTrue(Toasts.shownIn(activity).startsWith("not a valid APK"));
        assertNull(AppInfoCache.getInstance().getApp(GameApk.PACKAGE));

        // A FailedTask for a package that was never installed; launching it ends in the fixed
        // launch-failure toast.
        presenter.launchGame(new FailedTask("com.example.unknown"));
        MainLooper.idleUntil(() -> "应用启动失败，麻烦您及时反馈~".equals(Toasts.shownIn(activity)));
        assertEquals("应用启动失败，麻烦您及时反馈~", Toasts.shownIn(activity));
    }
}
