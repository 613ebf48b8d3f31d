package io.melrevan.virtualapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;
import java.lang.reflect.Method;

import io.melrevan.virtualapp.AppContext2;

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
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (ReflectiveOperationException e) {
            return false;
        }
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
}
