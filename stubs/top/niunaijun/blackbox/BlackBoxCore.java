/*
 * Stand-in for the BlackBox virtual-app engine, which is not rebuilt here: it cannot run a guest
 * app's code. It keeps its own record of installed apps (an install parses the APK with
 * PackageManager.getPackageArchiveInfo, keeps a copy of an APK from storage as the app's base.apk
 * in its folder, as the engine does, and stores an InstalledAppInfo; an uninstall removes both),
 * and "launches" an installed app by telling the lifecycle callback that its application is being
 * created, and the UI listeners that it opened.
 */
package top.niunaijun.blackbox;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.melrevan.virtualapp.AppContext2;
import top.niunaijun.blackbox.client.ClientConfiguration;
import top.niunaijun.blackbox.client.hook.AppLifecycleCallback;
import top.niunaijun.blackbox.entity.pm.InstallOption;
import top.niunaijun.blackbox.entity.pm.InstallResult;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.swaidl.UIListener;

public class BlackBoxCore {
    private static final BlackBoxCore INSTANCE = new BlackBoxCore();

    private Map<String, InstalledAppInfo> installed;
    private AppLifecycleCallback lifecycleCallback = new AppLifecycleCallback();
    private ClientConfiguration clientConfiguration;
    private final List<UIListener> uiListeners = new CopyOnWriteArrayList<>();
    /** The host's translate service, handed to the engine when it runs inside the 64-bit helper. */
    private IBinder otherTranslate;
    /** The engine's own translate service. */
    private final IBinder translate = new Binder();

    public static BlackBoxCore get() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContext2.getApplication();
    }

    public static String getHostPkg() {
        return context().getPackageName();
    }

    public static Context getContext() {
        return context();
    }

    /**
     * The package manager the engine reads the device's own apps through (a cloned game runs from
     * the app installed on the device).
     */
    public static PackageManager getPackageManager() {
        return context().getPackageManager();
    }

    /** Whether the host runs as a 64-bit process, so that the engine runs 64-bit games. */
    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    public void setAppLifecycleCallback(AppLifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    /** Attaches the engine to the host (Application.attachBaseContext): the host tells about itself. */
    public void doAttachBaseContext(Context base, ClientConfiguration configuration) {
        clientConfiguration = configuration;
    }

    /** Starts the engine in the host's main process: its record of installed apps is read. */
    public synchronized void doCreate() {
        records();
    }

    /**
     * @param source  a host package's name (InstallOption.installBySystem) or an APK's path
     * @param userId  the virtual user
     */
    public synchronized InstallResult installPackageAsUser(String source, InstallOption option, int userId) {
        InstallResult result = new InstallResult();
        PackageManager pm = context().getPackageManager();
        String apkPath = source;
        if (option.isSystem()) {
            try {
                apkPath = pm.getApplicationInfo(source, 0).sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                result.msg = "package not installed: " + source;
                return result;
            }
        }
        PackageInfo info = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null) {
            result.msg = "not a valid APK: " + source;
            return result;
        }
        File baseApk = BEnvironment.getBaseApkDir(info.packageName);
        if (!option.isSystem() && !new File(apkPath).equals(baseApk)) {
            try {
                baseApk.getParentFile().mkdirs();
                Files.copy(new File(apkPath).toPath(), baseApk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                result.msg = "no room for " + info.packageName;
                return result;
            }
        }
        InstalledAppInfo app = new InstalledAppInfo();
        app.packageName = info.packageName;
        app.apkPath = apkPath;
        app.versionCode = info.versionCode;
        app.userId = userId;
        records().put(app.packageName, app);
        save();
        result.success = true;
        result.packageName = app.packageName;
        return result;
    }

    public synchronized void uninstallPackageAsUser(String packageName, int userId) {
        if (records().remove(packageName) != null) {
            BEnvironment.getBaseApkDir(packageName).delete();
            save();
        }
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return records().get(packageName);
    }

    /** Whether the app is installed in the engine for the virtual user. */
    public synchronized boolean isInstalled(String packageName, int userId) {
        InstalledAppInfo app = records().get(packageName);
        return app != null && app.userId == userId;
    }

    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        return new ArrayList<>(records().values());
    }

    public synchronized List<InstalledAppInfo> getInstalledPackages(int flags, int userId) {
        List<InstalledAppInfo> apps = new ArrayList<>();
        for (InstalledAppInfo app : records().values()) {
            if (app.userId == userId) {
                apps.add(app);
            }
        }
        return apps;
    }

    /** Starts an installed app: its application is created in the guest process. */
    public boolean launchApk(String packageName, int userId) {
        InstalledAppInfo app = getInstalledAppInfo(packageName, 0);
        if (app == null) {
            return false;
        }
        lifecycleCallback.beforeCreateApplication(packageName, packageName, context());
        for (UIListener listener : uiListeners) {
            listener.onAppOpen(packageName);
        }
        return true;
    }

    /** The listener hears when guest apps open (see launchApk). */
    public void addlistener(UIListener listener) {
        if (listener != null && !uiListeners.contains(listener)) {
            uiListeners.add(listener);
        }
    }

    public void removelistener(UIListener listener) {
        uiListeners.remove(listener);
    }

    /**
     * Starts the installed guest app the intent names (by its package, or its component's) for
     * the virtual user; nothing happens when that app is not installed.
     */
    public void startActivity(Intent intent, int userId) {
        String packageName = intent.getPackage();
        if (packageName == null && intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        if (packageName != null) {
            launchApk(packageName, userId);
        }
    }

    /** Keeps the host's translate service binder, which the 64-bit helper is given at its start. */
    public void setOtherITranslate(IBinder binder) {
        otherTranslate = binder;
    }

    /**
     * The translate service games in the engine reach: the host's when one was handed over
     * (setOtherITranslate), else the engine's own.
     */
    public IBinder getITranslate() {
        return otherTranslate != null ? otherTranslate : translate;
    }

    /**
     * Drops an installed app's package (its record and its folder) so that a newer version can be
     * installed; its data stays.
     */
    public synchronized void updatePackageData(String packageName, int userId) {
        if (records().remove(packageName) != null) {
            BEnvironment.getBaseApkDir(packageName).delete();
            save();
        }
        com.blankj.utilcode.util.FileUtils.delete(BEnvironment.getAppDir(packageName));
    }

    /** No guest process ever runs in this stand-in. */
    public boolean isProcessAlive(String processName, int userId) {
        return false;
    }

    /** Ends the guest apps' processes before the host exits; none ever runs in this stand-in. */
    public void killAllChildProcess() {
    }

    /** Deletes what an app has kept for the user (its data folder); its package stays installed. */
    public void cleanPackageData(String packageName, int userId) {
        com.blankj.utilcode.util.FileUtils.delete(BEnvironment.getDataDir(packageName, userId));
    }

    /** The guest app was opened from outside the engine; nothing is kept of it here. */
    public void onAppOpened(String packageName) {
    }

    private Map<String, InstalledAppInfo> records() {
        if (installed == null) {
            installed = new LinkedHashMap<>();
            File file = recordFile();
            if (file.isFile()) {
                try (Reader reader = new FileReader(file)) {
                    Map<String, InstalledAppInfo> saved = new Gson().fromJson(reader,
                            new TypeToken<LinkedHashMap<String, InstalledAppInfo>>() {
                            }.getType());
                    if (saved != null) {
                        installed.putAll(saved);
                    }
                } catch (IOException ignored) {
                }
            }
        }
        return installed;
    }

    private void save() {
        try (Writer writer = new FileWriter(recordFile())) {
            new Gson().toJson(installed, writer);
        } catch (IOException ignored) {
        }
    }

    private static File recordFile() {
        return new File(BEnvironment.getRoot(), "installed.json");
    }
}
