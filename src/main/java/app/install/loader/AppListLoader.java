/*
 * Builds the lists of apps that can be added to the BlackBoxCore virtual environment, and installs
 * or uninstalls apps there. Candidates come from apps installed on the host, from apk and archive
 * files found on storage, and from single files or package names. Each source yields PackageInfo
 * objects whose installLocation carries an ABI code, and filterPackages or buildAppInfo then turns
 * them into AppInstallInfo entries. The public async methods wrap the private Sync loaders in
 * TaskExecutor tasks and return jdeferred promises. Xapk and apks archives are unpacked into a
 * per-archive cache folder, which is deleted once an entry is built from it or parsing fails.
 */
package app.install.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.io.virtual.models.AppInfoLite;
import com.io.virtual.models.AppInstallInfo;
import com.io.virtual.models.GameModel;
import com.io.virtual.models.InstalledTask;
import com.io.virtual.ui.TaskExecutor;
import com.umeng.umcrash.UMCrash;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.FileInfo;
import io.melrevan.virtualapp.utils.AppUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.jdeferred.Promise;

import top.niunaijun.blackbox.BEnvironment;
import top.niunaijun.blackbox.BlackBoxCore;
import top.niunaijun.blackbox.client.StubManifest;
import top.niunaijun.blackbox.entity.pm.InstallResult;
import top.niunaijun.blackbox.entity.pm.InstalledAppInfo;
import top.niunaijun.blackbox.server.pm.installer.xapks.XapkHelper;
import top.niunaijun.blackbox.utils.AbiUtils;
import top.niunaijun.blackbox.utils.ClassUtils;
import top.niunaijun.blackbox.utils.FileUtils;
import top.niunaijun.blackbox.utils.GmsSupport;
import top.niunaijun.blackbox.utils.Slog;
import top.niunaijun.blackbox.utils.compat.BuildCompat;

public class AppListLoader implements AppRepository {
    /**
     * Relative folders under the root given to loadLocalAppsAsync that scanApkDirs lists for apk
     * files; "." stands for the root itself, and each folder is read one level deep.
     */
    private static final List<String> SKIP_DIRS = Arrays.asList(".", "backups/apps", "wandoujia/app", "tencent/tassistant/apk", "BaiduAsa9103056", "360Download", "pp/downloader", "pp/downloader/apk", "pp/downloader/silent/apk");
    /**
     * Orders app names by Chinese-locale collation when filterPackages sorts entries of equal
     * priority.
     */
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);
    private final Map<String, String> aliasMap = new HashMap<>();
    /**
     * Used only by loadVirtualAppsSync to build InstalledTask objects; the other loaders take
     * their own Context argument.
     */
    private Context context;

    public AppListLoader(Context context) {
        this.context = context;
    }

    /**
     * Turns parsed or installed packages into sorted AppInstallInfo entries. The stub package is
     * always dropped, Google apps are dropped only when hideGoogleApps is set, and isGame both
     * applies the isSkippedPackage rule and is stored as cloneMode on each entry.
     */
    private List<AppInstallInfo> filterPackages(Context context, List<PackageInfo> pkgList, boolean isGame, boolean hideGoogleApps) {
        PackageManager pm = context.getPackageManager();
        List<AppInstallInfo> list = new ArrayList<>(pkgList.size());
        for (PackageInfo pkg : pkgList) {
            if (StubManifest.PACKAGE_NAME.equals(pkg.packageName) || (hideGoogleApps && GmsSupport.isGoogleAppOrService(pkg.packageName)) || (isGame && isSkippedPackage(pkg))) {
                continue;
            }
            // On releases before the one tested by BuildCompat.isV(), packages without
            // FLAG_HAS_CODE are dropped.
            if (!BuildCompat.isV() && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_HAS_CODE) == 0) {
                continue;
            }
            ApplicationInfo applicationInfo = pkg.applicationInfo;
            // Archive entries keep the archive path in publicSourceDir and the extracted apk in
            // sourceDir, so this local becomes the path shown for the entry; a package with
            // neither path is dropped.
            String sourceDir = applicationInfo.publicSourceDir;
            if (sourceDir == null) {
                sourceDir = applicationInfo.sourceDir;
            }
            if (sourceDir == null) {
                continue;
            }
            // publicSourceDir is pointed at the real apk only after the path was captured above,
            // so icon and label loading below sees the extracted apk while appInfo.path still
            // names the archive.
            if (!TextUtils.isEmpty(applicationInfo.sourceDir)) {
                applicationInfo.publicSourceDir = applicationInfo.sourceDir;
            }
            AppInstallInfo appInfo = new AppInstallInfo();
            appInfo.packageName = pkg.packageName;
            appInfo.path = sourceDir;
            appInfo.cloneMode = isGame;
            appInfo.versionCode = pkg.versionCode;
            appInfo.icon = applicationInfo.loadIcon(pm);
            appInfo.name = applicationInfo.loadLabel(pm);
            appInfo.targetSdkVersion = pkg.applicationInfo.targetSdkVersion;
            appInfo.requestedPermissions = pkg.requestedPermissions;
            appInfo.installLocation = pkg.installLocation;
            list.add(appInfo);
            // the extracted apk lives in <cache>/<uuid>/xapk/apks, remove the whole <uuid> directory
            if (sourceDir.endsWith(".xapk") || sourceDir.endsWith(".apks")) {
                // The deletion comes after the icon and label were loaded from the extracted apk;
                // moving it above those lines would remove the file before they are read.
                FileUtils.deleteDir((new File(applicationInfo.sourceDir)).getParentFile().getParentFile().getParentFile());
            }
        }
        // Sorts by higher priority first, because the compare result is negated, and then by name.
        // For example, priorities 2 and 0 give Integer.compare = 1, which is negated to -1, so the
        // priority-2 entry comes first.
        Collections.sort(list, (info1, info2) -> {
            int c = Integer.compare(info1.priority, info2.priority);
            return c != 0 ? -c : COLLATOR.compare(info1.name, info2.name);
        });
        return list;
    }

    /**
     * Applies the filterPackages steps to a single package. It returns null for a null package,
     * the stub package, any Google app or service, a package without code before V, or a package
     * with no source path, so callers get null rather than an exception in these cases.
     */
    private AppInstallInfo buildAppInfo(Context context, PackageInfo pkg, boolean clone) {
        if (pkg == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        if (StubManifest.PACKAGE_NAME.equals(pkg.packageName) || GmsSupport.isGoogleAppOrService(pkg.packageName)) {
            return null;
        }
        if (!BuildCompat.isV() && (pkg.applicationInfo.flags & ApplicationInfo.FLAG_HAS_CODE) == 0) {
            return null;
        }
        ApplicationInfo applicationInfo = pkg.applicationInfo;
        String sourceDir = applicationInfo.publicSourceDir;
        if (sourceDir == null) {
            sourceDir = applicationInfo.sourceDir;
        }
        if (sourceDir == null) {
            return null;
        }
        if (!TextUtils.isEmpty(applicationInfo.sourceDir)) {
            applicationInfo.publicSourceDir = applicationInfo.sourceDir;
        }
        AppInstallInfo appInfo = new AppInstallInfo();
        appInfo.packageName = pkg.packageName;
        appInfo.path = sourceDir;
        appInfo.cloneMode = clone;
        appInfo.versionCode = pkg.versionCode;
        appInfo.installLocation = pkg.installLocation;
        appInfo.icon = applicationInfo.loadIcon(pm);
        appInfo.name = applicationInfo.loadLabel(pm);
        appInfo.targetSdkVersion = pkg.applicationInfo.targetSdkVersion;
        appInfo.requestedPermissions = pkg.requestedPermissions;
        if (sourceDir.endsWith(".xapk") || sourceDir.endsWith(".apks")) {
            FileUtils.deleteDir((new File(applicationInfo.sourceDir)).getParentFile().getParentFile().getParentFile());
        }
        return appInfo;
    }

    // installLocation carries the supported ABIs: 1 = 32-bit only, 2 = 64-bit only, 3 = both or unknown
    private PackageInfo parseApkFile(Context context, File rootDir) {
        // Parses one apk, xapk or apks file into a PackageInfo with the ABI code in
        // installLocation. Any exception is logged and reported through UMCrash, and pkg is
        // returned as far as it was assigned; for example, it stays null when
        // getPackageArchiveInfo returns null and the next field access throws.
        Slog.e("ApkInfo", "rootDir:" + rootDir.getAbsolutePath());
        String fileName = rootDir.getAbsolutePath();
        PackageInfo pkg = null;
        File file = null;
        try {
            if (fileName.endsWith(".apks") || fileName.endsWith(".xapk")) {
                // Each archive gets its own <cache>/<random uuid>/xapk folder with apks, obb and
                // abi subfolders, which XapkHelper fills from the archive, so two parses do not
                // write into the same folder.
                file = new File(BEnvironment.getCacheDir(), UUID.randomUUID().toString() + File.separator + "xapk");
                file.deleteOnExit();
                file.mkdirs();
                File apksDir = new File(file, "apks");
                apksDir.mkdir();
                File obbDir = new File(file, "obb");
                obbDir.mkdir();
                File abiDir = new File(file, "abi");
                abiDir.mkdir();
                XapkHelper.parseXapk(new File(fileName), apksDir, obbDir, abiDir);
                File[] apks = apksDir.listFiles();
                // Only the first entry listed in apksDir is parsed; sourceDir points at that apk
                // and publicSourceDir at the archive, the split that filterPackages and
                // buildAppInfo depend on.
                String apkPath = apks[0].getAbsolutePath();
                pkg = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_PERMISSIONS);
                pkg.applicationInfo.sourceDir = apkPath;
                pkg.applicationInfo.publicSourceDir = rootDir.getAbsolutePath();
                // The ABI folder names decide the code. arm64 together with armeabi gives 3, and
                // arm64 alone keeps the initial 2. Any set without an arm64 entry gives 1, so a
                // folder holding only x86 also yields 1. An empty or unreadable abi folder gives
                // 3.
                String[] abis = abiDir.list();
                if (abis != null && abis.length != 0) {
                    int aCode = 2;
                    boolean arm64 = false;
                    boolean armeabi = false;
                    for (String abi : abis) {
                        if (abi.contains("armeabi")) {
                            armeabi = true;
                        }
                        if (abi.contains("arm64")) {
                            arm64 = true;
                        }
                    }
                    if (arm64) {
                        if (armeabi) {
                            aCode = 3;
                        }
                    } else {
                        aCode = 1;
                    }
                    pkg.installLocation = aCode;
                } else {
                    pkg.installLocation = 3;
                }
            } else {
                pkg = context.getPackageManager().getPackageArchiveInfo(fileName, PackageManager.GET_PERMISSIONS);
                pkg.applicationInfo.sourceDir = rootDir.getAbsolutePath();
                pkg.applicationInfo.publicSourceDir = rootDir.getAbsolutePath();
                // Plain apks get the ABI code from AbiUtils on the file itself: isEmptyAib() true
                // gives 3, 64-bit plus 32-bit gives 3, 64-bit alone gives 2, and anything else
                // gives 1.
                AbiUtils abiUtils = new AbiUtils(new File(fileName));
                if (abiUtils.isEmptyAib()) {
                    pkg.installLocation = 3;
                } else {
                    if (abiUtils.is64Bit()) {
                        pkg.installLocation = abiUtils.is32Bit() ? 3 : 2;
                    } else {
                        pkg.installLocation = 1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            UMCrash.generateCustomLog(e, "apk包解析失败");
            // On failure the whole <uuid> folder, the parent of the xapk directory, is removed so
            // no partial extraction stays in the cache.
            if (fileName.endsWith(".apks") || fileName.endsWith(".xapk")) {
                FileUtils.deleteDir(file.getParentFile());
            }
        }
        Slog.e("ApkInfo", "pkgInfo:" + pkg);
        return pkg;
    }

    /**
     * Lists each folder under rootDir one level deep and parses only files whose name ends in
     * .apk, ignoring case; archives are not unpacked here. A null dirs list, a missing folder or a
     * file that fails to parse adds nothing, and the ABI code follows the same rule as plain apks
     * in parseApkFile.
     */
    private List<PackageInfo> scanApkDirs(Context context, File rootDir, List<String> dirs) {
        List<PackageInfo> installerPackages = new ArrayList<>();
        if (dirs == null) {
            return installerPackages;
        }
        for (String dir : dirs) {
            File[] files = new File(rootDir, dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    PackageInfo pkgInfo;
                    if (file.getName().toLowerCase().endsWith(".apk")) {
                        PackageInfo pkg = null;
                        try {
                            pkg = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_PERMISSIONS);
                            pkg.applicationInfo.sourceDir = file.getAbsolutePath();
                            pkg.applicationInfo.publicSourceDir = file.getAbsolutePath();
                            AbiUtils abiUtils = new AbiUtils(file);
                            pkg.installLocation = abiUtils.isEmptyAib() ? 3 : (abiUtils.is64Bit() ? (abiUtils.is32Bit() ? 3 : 2) : 1);
                        } catch (Exception ignored) {
                        }
                        pkgInfo = pkg;
                    } else {
                        continue;
                    }
                    if (pkgInfo != null) {
                        installerPackages.add(pkgInfo);
                    }
                }
            }
        }
        return installerPackages;
    }


    private List<PackageInfo> collectLocalApks(Context context) {
        List<PackageInfo> installerPackages = new ArrayList<PackageInfo>();
        // Merges files found by AppUtils.scanFilesByExtension with those in the app's external
        // localgame and combined folders; folder entries store the file name as type, and the
        // suffix of that type later picks the archive or plain branch.
        List<FileInfo> list = AppUtils.scanFilesByExtension(context, new String[]{".apk", ".xapk", ".apks"});
        File gameFile = AppContext2.getApplication().getExternalFilesDir("localgame");
        File combinedFile = AppContext2.getApplication().getExternalFilesDir("combined");
        File[] apksFiles = gameFile.listFiles();
        if (apksFiles != null && apksFiles.length > 0) {
            for (File file :
                    apksFiles) {
                if (file.getName().endsWith(".apk") || file.getName().endsWith(".xapk") || file.getName().endsWith(".apks")) {
                    FileInfo info = new FileInfo();
                    info.setFilePath(file.getAbsolutePath());
                    info.setSize(file.length());
                    info.setType(file.getName());
                    list.add(info);
                }
            }
        }

        File[] combinedFiles = combinedFile.listFiles();
        if (combinedFiles != null && combinedFiles.length > 0) {
            for (File file : combinedFiles) {
                if (file.getName().endsWith(".apk") || file.getName().endsWith(".xapk") || file.getName().endsWith(".apks")) {
                    FileInfo info = new FileInfo();
                    info.setFilePath(file.getAbsolutePath());
                    info.setSize(file.length());
                    info.setType(file.getName());
                    list.add(info);
                }
            }
        }

        // When no files are found, the empty list returns before any parsing.
        if (list.size() == 0) {
            return installerPackages;
        }
        for (FileInfo filesBean :
                list) {
            File file = null;
            PackageInfo pkg = null;
            try {
                if (filesBean.getType().endsWith(".apks") || filesBean.getType().endsWith(".xapk")) {
                    // The archive branch matches parseApkFile: a per-uuid extraction folder, the
                    // first apk parsed, and publicSourceDir left on the archive so that
                    // filterPackages can later delete the extraction folder.
                    file = new File(BEnvironment.getCacheDir(), UUID.randomUUID().toString() + File.separator + "xapk");
                    file.deleteOnExit();
                    file.mkdirs();
                    File apksDir = new File(file, "apks");
                    apksDir.mkdir();
                    File obbDir = new File(file, "obb");
                    obbDir.mkdir();
                    File abiDir = new File(file, "abi");
                    abiDir.mkdir();
                    XapkHelper.parseXapk(new File(filesBean.getFilePath()), apksDir, obbDir, abiDir);
                    File[] apks = apksDir.listFiles();
                    String fileName = apks[0].getAbsolutePath();
                    pkg = context.getPackageManager().getPackageArchiveInfo(fileName, PackageManager.GET_PERMISSIONS);
                    pkg.applicationInfo.sourceDir = fileName;
                    pkg.applicationInfo.publicSourceDir = filesBean.getFilePath();
                    String[] abis = abiDir.list();
                    if (abis != null && abis.length != 0) {
                        int aCode = 2;
                        boolean arm64 = false;
                        boolean armeabi = false;
                        for (String abi : abis) {
                            if (abi.contains("armeabi")) {
                                armeabi = true;
                            }
                            if (abi.contains("arm64")) {
                                arm64 = true;
                            }
                        }
                        if (arm64) {
                            if (armeabi) {
                                aCode = 3;
                            }
                        } else {
                            aCode = 1;

                        }
                        pkg.installLocation = aCode;
                    } else {
                        pkg.installLocation = 3;
                    }
                } else {
                    pkg = context.getPackageManager().getPackageArchiveInfo(filesBean.getFilePath(), PackageManager.GET_PERMISSIONS);
                    pkg.applicationInfo.sourceDir = filesBean.getFilePath();
                    pkg.applicationInfo.publicSourceDir = filesBean.getFilePath();
                    AbiUtils abiUtils = new AbiUtils(new File(filesBean.getFilePath()));
                    if (abiUtils.isEmptyAib()) {
                        pkg.installLocation = 3;
                    } else {
                        // Gives the same ABI code as elsewhere in chain form: not 64-bit gives 1,
                        // 64-bit without 32-bit gives 2, and both give 3.
                        int aCode;
                        if (!abiUtils.is64Bit()) {
                            aCode = 1;
                        } else if (!abiUtils.is32Bit()) {
                            aCode = 2;
                        } else {
                            aCode = 3;
                        }

                        pkg.installLocation = aCode;
                    }

                }
            } catch (Exception e) {
                // drop the extraction directory of an archive that failed to parse
                if (filesBean.getType().endsWith(".apks") || filesBean.getType().endsWith(".xapk")) {
                    FileUtils.deleteDir(file.getParentFile());
                }
            }
            // Only packages that parsed are added; pkg stays null when getPackageArchiveInfo
            // returned null.
            if (pkg != null) {
                installerPackages.add(pkg);
            }
        }
        return installerPackages;
    }

    /**
     * Lists every package installed on the host with its permissions and overwrites
     * installLocation with the ABI code read from that package's sourceDir.
     */
    private List<PackageInfo> getInstalledHostApps(Context context) {
        List<PackageInfo> installerPackages = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        for (PackageInfo info : installerPackages) {
            AbiUtils abiUtils = new AbiUtils(new File(info.applicationInfo.sourceDir));
            int aCode;
            if (abiUtils.isEmptyAib()) {
                aCode = 3;
            } else if (!abiUtils.is64Bit()) {
                aCode = 1;
            } else if (!abiUtils.is32Bit()) {
                aCode = 2;
            } else {
                aCode = 3;
            }

            info.installLocation = aCode;
        }
        return installerPackages;
    }

    private static boolean isSkippedPackage(PackageInfo pkg) {
        // uid % 100000 strips the user part of a multi-user uid; for example, 1010123 becomes app
        // id 10123, which lies in 10000-19999 and is kept unless FLAG_SYSTEM is set, while uid
        // 1000 gives 1000 and is skipped.
        int appId = pkg.applicationInfo.uid % 100000;
        // When ClassUtils.isHarmonyOs() is true, only the system flag decides, so uids outside
        // that range are kept.
        if (ClassUtils.isHarmonyOs()) {
            return (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        return (appId < 10000 || appId > 19999) || ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Host apps are filtered with isGame true, which applies isSkippedPackage and marks entries
     * for clone mode, and with Google apps hidden; the raw List return lets the async wrapper hand
     * it out as List<AppInstallInfo> through unchecked conversion.
     */
    private List loadHostAppsSync(Context context) throws Exception {
        List<PackageInfo> pkgList = getInstalledHostApps(context);
        return filterPackages(context, pkgList, true, true);
    }

    private AppInstallInfo loadApkFileSync(Context context, File file) throws Exception {
        // A file that cannot be parsed gives null from parseApkFile, and buildAppInfo turns that
        // into a null result rather than an exception.
        PackageInfo pkg = parseApkFile(context, file);
        return buildAppInfo(context, pkg, false);
    }

    private AppInstallInfo loadPackageSync(Context context, String packageName) throws Exception {
        // Looks up an app installed on the host by name; getPackageInfo throws
        // NameNotFoundException when the package is absent, and that exception leaves the method.
        // Entries built here are marked for clone mode.
        PackageInfo pkg = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        return buildAppInfo(context, pkg, true);
    }

    private List loadLocalAppsSync(Context context, File root) throws Exception {
        // A null root scans the whole device through collectLocalApks; otherwise only the
        // SKIP_DIRS folders under root are scanned. Local files are kept with cloneMode false, and
        // Google apps stay in the list.
        List<PackageInfo> pkgList = root == null ? collectLocalApks(context) : scanApkDirs(context, root, SKIP_DIRS);
        return filterPackages(context, pkgList, false, false);
    }

    private List loadVirtualAppsSync() throws Exception {
        List<InstalledTask> appInfoList = new ArrayList<>();
        // Wraps every app installed in the virtual environment for user 0 in an InstalledTask
        // built with the loader's own context.
        for (InstalledAppInfo info : BlackBoxCore.get().getInstalledApps(0)) {
            appInfoList.add(new InstalledTask(context, info));
        }
        return appInfoList;
    }

    public Promise<AppInstallInfo, Throwable, Void> loadApkFileAsync(Context context, File file) {
        // Hands the sync loader to TaskExecutor and returns the promise it gives back; the other
        // async methods below follow the same pattern.
        return TaskExecutor.getInstance().submit(() -> loadApkFileSync(context, file));
    }

    public Promise<AppInstallInfo, Throwable, Void> loadPackageAsync(Context context, String packageName) {
        return TaskExecutor.getInstance().submit(() -> loadPackageSync(context, packageName));
    }

    @Override
    public String resolveAlias(String pkg) {
        // Returns the alias stored in aliasMap or, when none is stored, the package name
        // unchanged.
        String resolved = aliasMap.get(pkg);
        return resolved != null ? resolved : pkg;
    }

    @Override
    public Promise<List<AppInstallInfo>, Throwable, Void> loadHostAppsAsync(Context context) {
        return TaskExecutor.getInstance().submit(() -> loadHostAppsSync(context));
    }

    @Override
    public Promise<List<GameModel>, Throwable, Void> loadVirtualAppsAsync() {
        return TaskExecutor.getInstance().submit(this::loadVirtualAppsSync);
    }

    @Override
    public Promise<List<AppInstallInfo>, Throwable, Void> loadLocalAppsAsync(Context context, File root) {
        return TaskExecutor.getInstance().submit(() -> loadLocalAppsSync(context, root));
    }

    @Override
    public InstallResult installApp(AppInfoLite app) {
        // Installs into virtual user 0 from the source and options that the AppInfoLite carries,
        // and returns the environment's InstallResult as is.
        return BlackBoxCore.get().installPackageAsUser(app.getSource(), app.options, 0);
    }

    @Override
    public boolean uninstallApp(String packageName, int userId) {
        // Returns true once the uninstall call returns, without checking its outcome.
        BlackBoxCore.get().uninstallPackageAsUser(packageName, userId);
        return true;
    }
}
