package io.melrevan.virtualapp.utils;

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

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.bean.FileInfo;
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

    /** Puts the text on the clipboard. */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppContext2.application.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
