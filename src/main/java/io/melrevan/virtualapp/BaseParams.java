/*
 * Gathers app and device identity values into public static fields that the rest of the app reads.
 * init fills the version fields. It also resolves the distribution channel through
 * WalleChannelReader, with TurboHelper or HumeSDK for some channels, and reads two manifest
 * meta-data keys. initDeviceIds fills the brand, model and OS fields, then the imei and oaid
 * fields, taking each from PreferenceHelper, from Settings ANDROID_ID, or asynchronously from
 * MdidSdkHelper. The SDK listener, the failure result codes and the delayed check each hand over
 * to resolveOaid, which stores the raw id and leaves the field in its AppUtils.encodeId form.
 */
package io.melrevan.virtualapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bytedance.hume.readapk.HumeSDK;
import com.kwai.monitor.payload.TurboHelper;
import com.meituan.android.walle.WalleChannelReader;

import io.melrevan.virtualapp.debug.DebugLogger;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import top.niunaijun.blackbox.utils.Slog;

/**
 * Holds only static members and has a private constructor, so all state here is process-wide and
 * shared by every caller.
 */
public class BaseParams {

    public static String manufacturer;
    public static String oaidCache;

    //系统版本号 8.1.0  主版本+子版本+修正版本
    public static String osVersion;
    // 应用渠道
    public static String channel = "";
    // 友盟 key
    public static String umengAppKey;
    public static String defaultUmengAppKey = "YOUR_UMENG_APP_KEY";

    // oaid 标示位
    public static boolean oaidInitialized;

    /**
     * Shared by initOaid and initMdidSdk, so a second request while one is pending returns at
     * once. initOaid clears it just before handing over to initMdidSdk; otherwise only
     * resolveOaid clears it, which allows a later attempt.
     */
    private static boolean oaidInitStarted;

    public static String libVersion = "1.0.0";
    // 手机设备号
    public static String imei;
    //bugly appid
    public static String buglyAppId;

    public static int appVersionCode;

    public static String appVersionName;
    // 手机设备唯一id
    public static String oaid;

    // 平台标示
    public static final String platformTag = "7723cn_android_jmb_phone";
    // 手机品牌
    public static String brand;
    // 手机型号  格式  品牌-手机型号
    public static String deviceModel;
    public static String extraInfo;
    private BaseParams() {
    }

    /**
     * Reads the BUGLY_APP_ID entry from this package's manifest meta-data. A null context or a
     * NameNotFoundException gives an empty string, while an absent key makes Bundle.getString
     * return null.
     */
    private static String getBuglyAppId(Context context) {
        if (context != null) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData.getString("BUGLY_APP_ID");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return "";
        }
    }

    // 获取渠道
    private static String getChannel(Context context) {
        // The Walle value picks the branch: "kstg" is refined by TurboHelper and "dytg" by
        // HumeSDK, each keeping the Walle value when the refined one is empty. For example, Walle
        // "dytg" with HumeSDK returning "dy_a1" yields "dy_a1", and with an empty HumeSDK result
        // yields "dytg"; in both cases isDy() is then true.
        String channel = WalleChannelReader.getChannel(context);
        Slog.i("BaseParams", "WalleChannelReader channel:" + channel);
        // The literal text "null" is treated the same as an empty channel.
        if (TextUtils.isEmpty(channel) || "null".equals(channel)) {
            channel = "xiaomi";//默认是小米渠道
        } else if ("kstg".equals(channel)) {
            String temp = TurboHelper.getChannel(context);
            if (TextUtils.isEmpty(temp)) {
                return channel;
            } else {
                return temp;
            }

        } else if ("dytg".equals(channel)) {
            String temp = HumeSDK.getChannel(context);
            if (TextUtils.isEmpty(temp)) {
                return channel;
            } else {
                return temp;
            }
        }
        return channel;
    }


    /**
     * In the main process this hands straight to initMdidSdk. Otherwise it polls every 100 ms on
     * an IO-pool task, and the first tick that sees AppContext2.isMainProcess true does the same.
     * Any Exception or Error on the way falls back to resolveOaid, which clears oaidInitStarted
     * and tries ANDROID_ID.
     */
    private static void initOaid(final Context c, final ResultCallback callback) {
        if (oaidInitStarted) {
            return;
        }
        oaidInitStarted = true;
        if (AppContext2.isMainProcess) {
            try {
                oaidInitStarted = false;
                initMdidSdk(c, callback);
            } catch (Exception e) {
                resolveOaid(c, callback);
            } catch (Error e) {
                resolveOaid(c, callback);
            }

        } else {
            // 轮询等待，条件满足后再初始化
            ThreadUtils.executeByIoAtFixRate(new ThreadUtils.SimpleTask<Void>() {
                @Override
                public void onSuccess(Void v) {
                    if (AppContext2.isMainProcess) {
                        try {
                            oaidInitStarted = false;
                            initMdidSdk(c, callback);
                            // Cancelling after the hand-over and in both catch blocks stops the
                            // fixed-rate task, so neither a success nor a failure repeats every
                            // 100 ms.
                            cancel();
                        } catch (Exception e) {
                            DebugLogger.d(123654, "download OaidCertInfo init exception:" + e.getMessage());
                            resolveOaid(c, callback);
                            cancel();
                        } catch (Error e) {
                            DebugLogger.d(123654, "download OaidCertInfo init exception1:" + e.getMessage());
                            resolveOaid(c, callback);
                            cancel();
                        }
                    }
                }

                @Override
                public Void doInBackground() throws Throwable {
                    // There is no background work; each tick exists only to reach onSuccess, where
                    // the process check runs.
                    return null;
                }
            }, 0, 100, TimeUnit.MILLISECONDS);

        }
    }


    /**
     * Cached ids are read first, so a value saved by an earlier run wins over any new lookup.
     * Preferences keep the raw id, while the imei and oaid fields end up holding the encoded form,
     * and the callback receives the encoded imei with 200. Any exception is printed and swallowed,
     * leaving whatever fields were already assigned.
     */
    public static void initDeviceIds(final Context context, final ResultCallback callback) {
        try {
            // 获取手机品牌
            brand = Build.BRAND;

            // Example: brand "BrandX" and model "M1" give "BrandX-M1".
            deviceModel = brand + "-" + Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            manufacturer = Build.MANUFACTURER;

            imei = PreferenceHelper.getInstance().getString("phone_imei");
            // 获取手机设备唯一id
            oaid = PreferenceHelper.getInstance().getString("oaid_key");


            // An empty value or one of the listed zero patterns counts as no cached imei, so a
            // fresh lookup follows.
            if (TextUtils.isEmpty(imei) || "00000000-0000-0000-0000-000000000000".equals(imei) || "0000000000000000".equals(imei)) {
                imei = "";
                // For this one package, ANDROID_ID becomes the imei as is and the method returns
                // here. The imei is neither stored nor encoded, the callback is not called, and
                // the oaid steps below are skipped.
                if ("com.calromex.zhushou".equals(context.getPackageName())) {
                    imei = Settings.System.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    return;
                }
                // 获取设备IMEI
                if (TextUtils.isEmpty(imei) || "0000000000000000".equals(imei) || "null".equalsIgnoreCase(imei) || "unknown".equalsIgnoreCase(imei)) {
                    // 获取手机设备唯一id
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppUtils.isOaidSdkSkipped() && !AppUtils.isOaidSdkUnavailable()) {
                        // On Android 10 (Q) and later, unless AppUtils reports the OAID SDK
                        // skipped or unavailable, imei stays empty here. resolveOaid fills it
                        // later from the SDK result or ANDROID_ID.
                        initMdidSdk(context, callback);
                    } else {
                        imei = Settings.System.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        // An ANDROID_ID that is empty, all zeros, "null" or "unknown" leaves imei
                        // empty, and no callback fires.
                        if (TextUtils.isEmpty(imei) || "0000000000000000".equals(imei) || "null".equalsIgnoreCase(imei) || "unknown".equalsIgnoreCase(imei)) {
                            imei = "";
                        } else {
                            // The raw id is saved before encoding, so the next run takes the
                            // cached branch below and encodes it again from the raw value.
                            PreferenceHelper.getInstance().putString("phone_imei", imei);
                            imei = AppUtils.encodeId(imei);
                            if (callback != null) {
                                callback.onResult(imei, 200);
                            }
                        }
                    }
                } else {
                    PreferenceHelper.getInstance().putString("phone_imei", imei);
                    imei = AppUtils.encodeId(imei);
                    if (callback != null) {
                        callback.onResult(imei, 200);
                    }
                }
            } else {
                // A cached value is encoded from the raw preference string, and nothing is written
                // back.
                imei = AppUtils.encodeId(imei);
                if (callback != null) {
                    callback.onResult(imei, 200);
                }
            }

            if (TextUtils.isEmpty(oaid)) {
                // 获取手机设备唯一id
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppUtils.isOaidSdkSkipped() && !AppUtils.isOaidSdkUnavailable()) {
                    // If the imei branch above already started initMdidSdk, oaidInitStarted is
                    // still set and this call returns at once, so one SDK request serves both ids.
                    initMdidSdk(context, callback);
                } else {
                    oaid = Settings.System.getString(
                            context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    if (TextUtils.isEmpty(oaid) || "0000000000000000".equals(oaid) || "null".equalsIgnoreCase(oaid) || "unknown".equalsIgnoreCase(oaid)) {
                        oaid = "";
                    } else {
                        PreferenceHelper.getInstance().putString("oaid_key", oaid);
                    }
                    // Encoding runs even when the id was rejected and reset to empty; only
                    // accepted values are persisted.
                    oaid = AppUtils.encodeId(oaid);
                }
            } else if (oaid.equals(PreferenceHelper.getInstance().getString("oaid_key"))) {
                // The cached oaid is the raw preference value, so it is encoded here before use.
                oaid = AppUtils.encodeId(oaid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as getBuglyAppId but for UMENG_APP_KEY, with the same empty-string results.
     */
    private static String getUmengAppKey(Context context) {
        if (context != null) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().
                        getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                return appInfo.metaData.getString("UMENG_APP_KEY");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Returns -1 when the package cannot be found.
     */
    private static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 128);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    private static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 128);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isDy() {
        // Case-insensitive prefix test on the resolved channel, so it stays false until init has
        // set channel; "DYtg" and "dytg" both match.
        return !TextUtils.isEmpty(channel) && channel.toLowerCase().startsWith("dy");
    }

    /**
     * Same test with the "ks" prefix; for example, an unrefined "kstg" matches.
     */
    public static boolean isKs() {
        return !TextUtils.isEmpty(channel) && channel.toLowerCase().startsWith("ks");
    }

    private static String readOaidCert(Context context) {
        try {
            // The certificate is expected at oaidCer/oaid.cert.pem under the app's private files
            // directory.
            String path = context.getFilesDir() + File.separator + "oaidCer" + File.separator + "oaid.cert.pem";
            try (FileInputStream fis = new FileInputStream(path);
                 BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
                StringBuilder sb = new StringBuilder();
                String text;
                while ((text = br.readLine()) != null) {
                    // Every line, the last included, gets '\n' appended, so a non-empty file
                    // always yields text ending in a newline.
                    sb.append(text).append('\n');
                }
                return sb.toString();
            }
        } catch (IOException e) {
            // A missing or unreadable file yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * Guarded by oaidInitStarted so overlapping requests collapse into one, and the flag stays set
     * until resolveOaid clears it. The result code decides what follows: an immediate fallback, a
     * check after 3000 ms, or reliance on the listener alone.
     */
    private static void initMdidSdk(final Context context, final ResultCallback callback) {
        if (oaidInitStarted) {
            return;
        }
        oaidInitStarted = true;

        DebugLogger.d(123654, "download OaidCertInfo init");


        int resultCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {

            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                // The supplier's own isSupported() decides, not the isSupport argument. Both
                // branches end in resolveOaid; the supported one first copies the SDK OAID into
                // oaid and saves it unencoded under wx_oaid_key1.
                if (_supplier.isSupported()) {
                    oaid = _supplier.getOAID();
                    DebugLogger.d(123654, "download OaidCertInfo get oaid:" + oaid);
                    PreferenceHelper.getInstance().putString("wx_oaid_key1", oaid);
                    resolveOaid(context, callback);
                } else {
                    DebugLogger.d(123654, "download OaidCertInfo noSupported");
                    resolveOaid(context, callback);
                }
            }

        });
        DebugLogger.d(123654, "download OaidCertInfo init resultcode:" + resultCode);
        switch (resultCode) {
            // 初始化失败，直接回退
            case 1008611:
            case 1008612:
            case 1008613:
            case 1008615:
                resolveOaid(context, callback);
                break;
            // 结果延迟返回，3 秒后仍无 oaid 则回退
            case 1008614:
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread; if the listener has already filled oaid, the
                        // fallback is skipped.
                        if (TextUtils.isEmpty(oaid)) {
                            resolveOaid(context, callback);
                        }
                    }
                }, 3000);
                break;
            // Any other code leaves resolveOaid to the listener.
            default:
                break;
        }
    }

    /**
     * Must run before isDy or isKs can return true, since both read channel. The version fields
     * are set from literals rather than from the package info.
     */
    public static void init(Context context) {
        // 当前应用的版本号
        appVersionCode = 246;
        appVersionName = "2.4.6";
        // 获取渠道
        channel = getChannel(context);

        umengAppKey = getUmengAppKey(context);
        buglyAppId = getBuglyAppId(context);
        Slog.i("BaseParams", "application channel:" + channel + "----UM_Appkey:" + umengAppKey + "--BUGLY_APPID:" + buglyAppId);
    }

    /**
     * oaidInitStarted is cleared first so that a later initMdidSdk call can run again. An oaid
     * that is empty, "null", "unknown", all zeros, or starts and ends with eight zeros is replaced
     * by ANDROID_ID.
     */
    private static void resolveOaid(Context c, ResultCallback callback) {

        oaidInitStarted = false;
        if (TextUtils.isEmpty(oaid) || "0000000000000000".equals(oaid) || "null".equalsIgnoreCase(oaid) || "unknown".equalsIgnoreCase(oaid) || (oaid.startsWith("00000000") && oaid.endsWith("00000000"))) {
            oaid = Settings.System.getString(
                    c.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        DebugLogger.d(123654, "download OaidCertInfo encodeData oaid:" + oaid + "--DID:" + imei);
        // imei is copied from oaid before oaid is encoded, so phone_imei gets the same raw id that
        // oaid_key gets below. The callback then receives the encoded imei.
        if (TextUtils.isEmpty(imei) && !TextUtils.isEmpty(oaid)) {
            imei = oaid;
            PreferenceHelper.getInstance().putString("phone_imei", imei);
            imei = AppUtils.encodeId(imei);
            if (callback != null) {
                callback.onResult(imei, 200);
            }
        }
        // ANDROID_ID may itself be empty; in that case nothing is stored and oaid stays empty.
        if (!TextUtils.isEmpty(oaid)) {
            PreferenceHelper.getInstance().putString("oaid_key", oaid);
            oaid = AppUtils.encodeId(oaid);
        }
    }
}
