package io.melrevan.virtualapp.utils;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.FileInfo;
import io.melrevan.virtualapp.ui.album.BackgroundExecutor;
import toast.window.ToastUtil;
import top.niunaijun.blackbox.server.pm.installer.xapks.XapkHelper;
import top.niunaijun.blackbox.utils.ClassUtils;

public class AppUtils {

    /**
     * The form in which a device id leaves the device: the lower-case MD5 of the raw id. An empty
     * id stays empty.
     */
    public static String encodeId(String rawId) {
        return TextUtils.isEmpty(rawId) ? "" : EncryptUtils.encryptMD5ToString(rawId).toLowerCase();
    }

    /** The request id sent beside a request's time stamp. */
    public static String getTimeId(String timeStamp) {
        return EncryptUtils.encryptMD5ToString(timeStamp).toLowerCase();
    }

    public static boolean isVpnConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Whether a proxy is set for the device's connections. */
    public static boolean isWifiProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /**
     * The OAID SDK is skipped until its certificate has been downloaded to
     * files/oaidCer/oaid.cert.pem.
     */
    public static boolean isOaidSdkSkipped() {
        File cert = new File(AppContext2.getApplication().getFilesDir(), "oaidCer" + File.separator + "oaid.cert.pem");
        return !cert.isFile();
    }

    /** Whether the system is HarmonyOS rather than plain Android. */
    public static boolean isAlternativeOs() {
        return ClassUtils.isHarmonyOs();
    }

    /** HarmonyOS's version, such as "4.0.1"; "" elsewhere. */
    public static String getAlternativeOsVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, "hw_sc.build.platform.version");
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** Whether the OAID SDK is missing from this build. */
    public static boolean isOaidSdkUnavailable() {
        try {
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    /** Files on the device's shared storage whose names end in one of the extensions. */
    public static List<FileInfo> scanFilesByExtension(Context context, String[] extensions) {
        List<FileInfo> files = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        String[] args = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            args[i] = "%" + extensions[i];
        }
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, selection.toString(), args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.setFilePath(cursor.getString(0));
                info.setSize(cursor.getLong(1));
                info.setType(new File(cursor.getString(0)).getName());
                files.add(info);
            }
        }
        return files;
    }

    /**
     * The hex digest, "MD5" or "SHA1", of a package's signature, in lower case; "" for another
     * algorithm.
     */
    public static String getSignatureDigest(android.content.pm.Signature signature, String algorithm) {
        byte[] bytes = signature.toByteArray();
        if ("MD5".equals(algorithm)) {
            return EncryptUtils.encryptMD5ToString(bytes).toLowerCase();
        } else if ("SHA1".equals(algorithm)) {
            return EncryptUtils.encryptSHA1ToString(bytes).toLowerCase();
        }
        return "";
    }

    /**
     * What a started game's own requests to the backend carry, as JSON: the game, and the user,
     * device and channel as the app's request headers give them.
     */
    public static String getRequestParams(io.melrevan.virtualapp.bean.GameDetailBean detail) {
        java.util.Map<String, Object> params = new java.util.LinkedHashMap<>();
        params.put("game_id", detail.getGameId());
        io.melrevan.virtualapp.manager.UserManager users = io.melrevan.virtualapp.manager.UserManager.getInstance();
        params.put("uid", users.isLogin() ? users.getUser().getCalromexUid() : "");
        params.put("token", users.isLogin() ? users.getUser().getToken() : "0");
        params.put("did", io.melrevan.virtualapp.BaseParams.imei == null ? "" : io.melrevan.virtualapp.BaseParams.imei);
        params.put("oaid", io.melrevan.virtualapp.BaseParams.oaid == null ? "" : io.melrevan.virtualapp.BaseParams.oaid);
        params.put("agent-code", io.melrevan.virtualapp.BaseParams.channel);
        params.put("vers-code", io.melrevan.virtualapp.BaseParams.appVersionCode);
        params.put("system-version", Build.VERSION.SDK_INT);
        return new com.google.gson.Gson().toJson(params);
    }

    /** The HTML text as styled text (a null text gives an empty one). */
    public static android.text.Spannable fromHtml(String html) {
        String text = html == null ? "" : html;
        CharSequence styled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY) : android.text.Html.fromHtml(text);
        return new android.text.SpannableString(styled);
    }

    /** Puts the text on the clipboard, for pasting in another app. */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppContext2.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Whether the file is an APK the system can read (it parses as a package). */
    public static boolean isValidApk(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        return AppContext2.getApplication().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Whether this app may write games' OBB folders (Android/obb/&lt;package&gt;): from Android 11
     * on and on HarmonyOS only once the user lets it install unknown apps, before that with the
     * storage permission.
     */
    public static boolean hasStorageAccess() {
        Context context = AppContext2.getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ClassUtils.isHarmonyOs() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hands the APK to the system installer, which asks the user to install it. The file must lie
     * where the app's FileProvider ("&lt;package&gt;.fileProvider") may share it.
     */
    public static void installApk(File apk) {
        Context context = AppContext2.getApplication();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The size in MB, with one decimal as the backend gives game sizes ("12.5"), of an app's APK:
     * the engine's copy when the app is installed there, else the device's installed app; "0.0"
     * when there is neither.
     */
    public static String getAppSize(Context context, String packageName) {
        String apkPath = null;
        top.niunaijun.blackbox.entity.pm.InstalledAppInfo installed = top.niunaijun.blackbox.BlackBoxCore.get().getInstalledAppInfo(packageName, 0);
        if (installed != null) {
            apkPath = installed.apkPath;
        } else {
            try {
                apkPath = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        long length = apkPath == null ? 0 : new File(apkPath).length();
        return String.format(java.util.Locale.US, "%.1f", length / 1024f / 1024f);
    }

    /** As installApk, for the APK at path. */
    public static void installApp(String path) {
        installApk(new File(path));
    }

    private static final String ACTION_XAPK_INSTALLED = "io.melrevan.virtualapp.action.XAPK_INSTALLED";
    private static BroadcastReceiver xapkResultReceiver;

    /**
     * Installs an XAPK (a zip of a game's base APK, its split APKs and its OBB folder) on the
     * device, in the background: the OBB files go to the device's OBB root, the APKs into one
     * install session, which the system asks the user to confirm.
     */
    public static void installXapk(Context context, String xapkPath) {
        Context app = context.getApplicationContext();
        BackgroundExecutor.getInstance().execute(() -> {
            File work = new File(app.getCacheDir(), "xapk" + File.separator + System.currentTimeMillis());
            File apksDir = new File(work, "apks");
            File obbDir = new File(work, "obb");
            File abiDir = new File(work, "abi");
            apksDir.mkdirs();
            obbDir.mkdirs();
            abiDir.mkdirs();
            try {
                XapkHelper.parseXapk(new File(xapkPath), apksDir, obbDir, abiDir);
                File[] apks = apksDir.listFiles();
                if (apks == null || apks.length == 0) {
                    throw new IOException("no APK in " + xapkPath);
                }
                File[] obbs = obbDir.listFiles();
                if (obbs != null && obbs.length > 0) {
                    String obbRoot = app.getObbDir().getParent();
                    for (File obb : obbs) {
                        if (!com.blankj.utilcode.util.FileUtils.copy(obb, new File(obbRoot, obb.getName()))) {
                            throw new IOException("cannot copy " + obb.getName() + " to " + obbRoot);
                        }
                    }
                }
                commitInstallSession(app, apks);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                com.blankj.utilcode.util.ThreadUtils.runOnUiThread(() -> ToastUtil.show("安装失败：" + e.getMessage()));
            } finally {
                com.blankj.utilcode.util.FileUtils.delete(work);
            }
        });
    }

    private static void commitInstallSession(Context app, File[] apks) throws IOException {
        registerXapkResultReceiver(app);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            byte[] buffer = new byte[64 * 1024];
            for (File apk : apks) {
                try (InputStream in = new FileInputStream(apk);
                     OutputStream out = session.openWrite(apk.getName(), 0, apk.length())) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    session.fsync(out);
                }
            }
            Intent result = new Intent(ACTION_XAPK_INSTALLED).setPackage(app.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(app, sessionId, result, flags).getIntentSender());
        } catch (IOException | RuntimeException e) {
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    /** Shows the system's confirmation when the install session asks for it, and failures. */
    private static synchronized void registerXapkResultReceiver(Context app) {
        if (xapkResultReceiver != null) {
            return;
        }
        xapkResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else if (status != PackageInstaller.STATUS_SUCCESS) {
                    ToastUtil.show("安装失败：" + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_XAPK_INSTALLED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(xapkResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(xapkResultReceiver, filter);
        }
    }
}
