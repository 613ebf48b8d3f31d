/*
 * Gathers build, settings, locale, network and hardware readings into public static fields, for
 * DeviceReporter to send when a device is registered or an event is reported. Each public entry
 * point calls collect first. collect returns at once while appId is non-null and sets appId as its
 * last step, so if anything before that throws, the next call gathers again. reset clears appId
 * and cachedBzId, so the next call gathers again and rereads the saved id through
 * DeviceInfoHelper.
 */
package app.device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.bean.ResultListener;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

import device.info.DeviceReporter;

/**
 * The device-id module: the readings DeviceReporter sends, gathered once per process (again after
 * reset), and the unique id the server gave.
 */
public class DeviceInfo {
    /** Version of what this module sends. */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Filled from DeviceInfoHelper on each gathering, so it is "" until an id has been saved
     * there.
     */
    public static String cachedBzId = "";
    /**
     * Holds the package name once gathered; null means not yet gathered, which is what collect
     * tests and reset restores.
     */
    public static String appId;
    public static String appName;
    public static int versionCode;
    /**
     * Set by registerUser, not by collect, so reset leaves the last channel in place.
     */
    public static String channel;
    /**
     * Set by registerUser alongside channel; reset does not clear it either.
     */
    public static String accountId;
    public static String deviceId;
    public static String deviceNameCache;
    public static String brand;
    public static String manufacturer;
    public static String model;
    public static String buildUser;
    public static String buildHost;
    public static String buildTags;
    public static String serial;
    public static String display;
    public static String board;
    public static String hardware;
    public static String osVersion;
    public static String protocolVersion;
    public static String imei;
    public static String oaid;
    public static String cachedOaid;
    public static String simInfo;
    public static String extraInfo;
    public static String networkType;
    public static String phoneTypeName;
    public static String screenDensity;
    public static String language;
    public static String country;
    public static String region;
    public static int cpuCount;
    public static String rootState;
    public static String rootedFlag;

    /**
     * Gathers if needed and answers the saved unique id, "" when none was saved yet.
     */
    public static String getDeviceId(Context context) {
        collect(context);
        return cachedBzId;
    }

    /**
     * Registers the device, or answers the cached id while it has not expired.
     *
     * @param userId      the user's account, "" when none
     * @param messageName the channel the app was installed from
     */
    public static void registerUser(Context context, String userId, String messageName, ResultListener listener) {
        // Both fields are set before registerDevice is called, so the report carries this user and
        // channel.
        collect(context);
        accountId = userId;
        channel = messageName;
        new DeviceReporter().registerDevice(context, listener);
    }

    public static void reportEvent(Context context, EventEnum event, String content, ResultListener listener) {
        collect(context);
        new DeviceReporter().sendEvent(context, event, content, listener);
    }

    /**
     * Drops what was gathered, so the next call gathers again; the stored id and its expiry stay.
     */
    public static void reset(Context context) {
        appId = null;
        cachedBzId = "";
    }

    private static void collect(Context context) {
        if (appId != null) {
            return;
        }
        // Falls back to the given context when getApplicationContext answers null.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        cachedBzId = DeviceInfoHelper.getSavedBzId(app);
        appName = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is reported as version 0.
            versionCode = 0;
        }
        deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The user-set device name from global settings; null where it was never set.
        deviceNameCache = Settings.Global.getString(app.getContentResolver(), "device_name");
        brand = Build.BRAND;
        manufacturer = Build.MANUFACTURER;
        model = Build.MODEL;
        buildUser = Build.USER;
        buildHost = Build.HOST;
        buildTags = Build.TAGS;
        serial = Build.SERIAL;
        display = Build.DISPLAY;
        board = Build.BOARD;
        hardware = Build.HARDWARE;
        osVersion = Build.VERSION.RELEASE;
        protocolVersion = PROTOCOL_VERSION;
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device offers no telephony service, as on many tablets.
        simInfo = telephony == null ? null : telephony.getSimOperatorName();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // Null when no network is active, and then extraInfo is null as well.
        networkType = network == null ? null : network.getTypeName();
        extraInfo = network == null ? null : network.getExtraInfo();
        phoneTypeName = HardwareInfo.getPhoneTypeName();
        // Dots per inch as text, e.g. "440".
        screenDensity = String.valueOf(HardwareInfo.getScreenDensity());
        Locale locale = Locale.getDefault();
        language = locale.getLanguage();
        country = locale.getCountry();
        // The default time zone id, such as "Europe/Berlin", stands for the region.
        region = TimeZone.getDefault().getID();
        cpuCount = Runtime.getRuntime().availableProcessors();
        // "1" when an su binary exists at either usual system path, else "0".
        rootState = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
        // "1" when the build's tags name test-keys, a signature other than a release one.
        rootedFlag = buildTags != null && buildTags.contains("test-keys") ? "1" : "0";
        // imei and the OAIDs are not readable by ordinary apps here; they go out blank.
        appId = app.getPackageName();
    }
}
