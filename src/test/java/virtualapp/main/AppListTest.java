/*
 * Tests the app-list pieces that feed the local-games screen. Device apps are listed with a code
 * for their native ABIs, leaving out system and Google apps. Archives are scanned from a chosen
 * folder or from the game folder. A picked apk is installed into the engine and later removed, and
 * a failed install drops its clone record. The anonymous view and the inner Presenter only record
 * what they receive into seen and shown. The tests poll those fields with MainLooper.idleUntil
 * until the loaders' answers arrive.
 */
package virtualapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.activeandroid.ActiveAndroid;
import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.install.loader.AppInfoCache;
import app.install.loader.AppListLoader;
import io.melrevan.virtualapp.manager.LocalCloneDbManager;
import testing.GameApk;
import testing.MainLooper;
import top.niunaijun.blackbox.BlackBoxCore;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    private Activity activity;
    /**
     * Ordered log of the callbacks received, such as "loading" or "removed <package>", compared as
     * a string in the assertions.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Stays null until showApps is called, which is the signal the tests wait on.
     */
    private List<AppInstallInfo> shown;

    /** The screen that lists apps, as the local-games screen does. */
    private final AppListContract.View view = new AppListContract.View() {
        @Override
        public void showLoading() {
            seen.add("loading");
        }

        @Override
        public void showApps(List<AppInstallInfo> apps) {
            shown = apps;
        }

        @Override
        public void attachPresenter(AppListContract.Presenter presenter) {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameApk.uninstall();
        // ActiveAndroid is initialised on the application before any clone record is saved or read
        // in the tests below.
        ActiveAndroid.initialize(activity.getApplication());
    }

    /**
     * Registers a package with Robolectric's package manager; its sourceDir is a copy of the test
     * apk holding native code for the given ABIs. FLAG_HAS_CODE is always added, and the label is
     * the package name.
     */
    private void installOnDevice(String packageName, int uid, int flags, String... abis) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags | ApplicationInfo.FLAG_HAS_CODE;
        info.applicationInfo.nonLocalizedLabel = packageName;
        info.applicationInfo.sourceDir = GameApk.copyTo(new File(activity.getCacheDir(), packageName + ".apk"), abis).getPath();
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Each shown app becomes "package:installLocation", where installLocation holds the ABI code
     * the presenter set.
     */
    private List<String> shownWithAbis() {
        List<String> list = new ArrayList<>();
        for (AppInstallInfo app : shown) {
            list.add(app.packageName + ":" + app.installLocation);
        }
        return list;
    }

    @Test
    public void deviceAppsAreListedWithTheirAbisLeavingOutSystemAndGoogleApps() throws Exception {
        // The expected codes traced at the assertion below: arm64-v8a alone gives 2, armeabi-v7a
        // alone gives 1, and both give 3.
        installOnDevice("com.example.arm64", 10050, 0, "arm64-v8a");
        installOnDevice("com.example.both", 10051, 0, "arm64-v8a", "armeabi-v7a");
        installOnDevice("com.example.arm32", 10052, 0, "armeabi-v7a");
        installOnDevice("com.example.system", 10053, ApplicationInfo.FLAG_SYSTEM);
        installOnDevice("com.google.android.gms", 10054, 0);
        // as a work profile or second user sees it, the uid carries the user's offset
        installOnDevice("com.example.work", 1010055, 0, "arm64-v8a");

        // A null folder makes the presenter list the apps installed on the device rather than
        // archives.
        new AppListPresenter(activity, view, null).start();
        MainLooper.idleUntil(() -> shown != null);

        // showLoading was called exactly once before the list arrived.
        assertEquals("[loading]", seen.toString());
        List<String> apps = shownWithAbis();
        // The work-profile uid still lists its app with code 2, the same as the plain arm64 app;
        // containsAll leaves room for other packages the device list may hold.
        assertTrue(apps.containsAll(List.of("com.example.arm64:2", "com.example.both:3", "com.example.arm32:1", "com.example.work:2")));
        // The FLAG_SYSTEM package and the com.google package are both filtered out.
        assertFalse(apps.stream().anyMatch(a -> a.startsWith("com.example.system") || a.startsWith("com.google")));
    }

    @Test
    public void archivesAreListedFromTheChosenFolderOrTheGameFolders() throws Exception {
        File folder = new File(activity.getCacheDir(), "downloads");
        GameApk.copyTo(new File(folder, "game.apk"));
        // A non-apk file sits beside the apk, so the expected count of one shows the scan keeps
        // only archives.
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});

        new AppListPresenter(activity, view, folder).start();
        MainLooper.idleUntil(() -> shown != null);
        assertEquals(1, shown.size());
        // Canonical paths are compared, so two spellings of the same file still match.
        assertEquals(new File(folder, "game.apk").getCanonicalPath(), new File(shown.get(0).path).getCanonicalPath());

        File base = GameApk.copyTo(new File(activity.getCacheDir(), "base.apk"));
        // An xapk is written as a zip holding base.apk and config.arm64_v8a.apk, placed in the
        // external "localgame" folder.
        File xapk = new File(activity.getExternalFilesDir("localgame"), "game.xapk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(xapk))) {
            out.putNextEntry(new ZipEntry("base.apk"));
            out.write(Files.readAllBytes(base.toPath()));
            out.putNextEntry(new ZipEntry("config.arm64_v8a.apk"));
            out.write(Files.readAllBytes(base.toPath()));
        }
        List<List<AppInstallInfo>> local = new ArrayList<>();
        // With a null folder, loadLocalAppsAsync finds the xapk there and hands its list to done.
        new AppListLoader(activity).loadLocalAppsAsync(activity, null).done(local::add);
        MainLooper.idleUntil(() -> !local.isEmpty());
        assertEquals(GameApk.PACKAGE, local.get(0).get(0).packageName);
        // The arm64 split gives installLocation 2, the same code an arm64-only device app gets.
        assertEquals(2, local.get(0).get(0).installLocation);
    }

    /** The local-games screen that the installs report to. */
    class Presenter implements app.install.loader.AppListContract.Presenter {
        @Override
        public void attachPresenter(app.install.loader.AppListContract.View2 presenter) {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void onAppClicked(GameModel appInfo) {
            // Logs "clicked <name>", followed by " installed" when the model's installed flag is
            // set.
            seen.add("clicked " + appInfo.getName() + (appInfo.installed ? " installed" : ""));
        }

        @Override
        public void onAppRemoved(GameModel model) {
            seen.add("removed " + model.getPackageName());
        }

        @Override
        public void onAppUpdated(GameModel appInfo) {
            seen.add("updated " + appInfo.getPackageName());
        }

        @Override
        public void onAppsLoaded(List<GameModel> apps) {
            seen.add("loaded " + apps.size());
        }

        @Override
        public void onLoadingDone() {
        }

        @Override
        public void onLaunchStarting() {
        }

        @Override
        public void onReloadStarting() {
        }

        @Override
        public void onLoadFailed(Throwable err) {
        }

        @Override
        public void onLocalAppsLoaded(List<AppInstallInfo> scanResult) {
        }

        @Override
        public void onLaunch() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onRefreshDone() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }
    }

    /**
     * Wraps the apk path as the game package with versionCode 3, the shape showInstallResult
     * takes.
     */
    private AppInfoLite lite(File apk) {
        AppInstallInfo info = new AppInstallInfo();
        info.packageName = GameApk.PACKAGE;
        info.path = apk.getPath();
        info.versionCode = 3;
        return new AppInfoLite(info);
    }

    @Test
    public void aPickedAppIsInstalledThenRemovedAndAFailedInstallDropsItsCloneRecord() throws Exception {
        AppListView list = new AppListView(new Presenter());
        File apk = GameApk.copyTo(new File(activity.getCacheDir(), "pick.apk"));

        list.showInstallResult(lite(apk));
        MainLooper.idleUntil(() -> seen.contains("removed " + GameApk.PACKAGE));
        // A good install reports a click of the installed game first and then a removal of the
        // package, in that order.
        assertEquals("[clicked Sandbox Game installed, removed " + GameApk.PACKAGE + "]", seen.toString());
        // After a refresh, the loader reports exactly one game model.
        list.refresh();
        MainLooper.idleUntil(() -> seen.contains("loaded 1"));

        // Removing the cached app clears it from the engine for user 0 and also reports an update
        // for its package.
        list.removeApp(AppInfoCache.getInstance().getApp(GameApk.PACKAGE));
        MainLooper.idleUntil(() -> BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0) == null);
        assertNull(BlackBoxCore.get().getInstalledAppInfo(GameApk.PACKAGE, 0));
        assertTrue(seen.contains("updated " + GameApk.PACKAGE));

        // A clone record is saved first, so the failing install below has a record to drop.
        AppInstallInfo clone = new AppInstallInfo();
        clone.packageName = GameApk.PACKAGE;
        LocalCloneDbManager.getInstance().saveCloneGame(clone);
        File broken = new File(activity.getCacheDir(), "broken.apk");
        // A one-byte file cannot be installed; after that failure isCloned turns false.
        Files.write(broken.toPath(), new byte[]{1});
        list.showInstallResult(lite(broken));
        MainLooper.idleUntil(() -> !LocalCloneDbManager.getInstance().isCloned(GameApk.PACKAGE));
        assertFalse(LocalCloneDbManager.getInstance().isCloned(GameApk.PACKAGE));
    }
}
