/*
 * Sends device events and obtains a server-issued unique id, keeping the id and its expiry in the
 * "BZTIME" SharedPreferences. sendEvent posts the app id, the cached id and the event to the
 * sys_ec endpoint. registerDevice returns the stored id while it is unexpired and non-empty.
 * Otherwise it builds a map of device attributes from DeviceInfo, HardwareInfo, RomUtils and
 * Build, blanks null and "unknown" values, and posts the map to sys_cid. Results go to the
 * optional listener, and a successful registration updates DeviceInfo.cachedBzId, the preferences
 * and DeviceInfoHelper's saved id.
 */
package device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bz.devieceinfomod.bean.BzDeviceinfoBean;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.bean.ResultListener;
import com.bz.devieceinfomod.http.ApiConfig;
import com.bz.devieceinfomod.http.utils.ApiRequest;
import com.bz.devieceinfomod.http.utils.JsonCallback2;
import com.bz.devieceinfomod.http.utils.ServiceInterface;

import app.device.info.DeviceInfo;
import app.device.info.DeviceInfoHelper;
import app.device.info.HardwareInfo;
import app.device.info.RomUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceReporter {
    /**
     * These are keys inside the "BZTIME" preferences. Both are public and mutable, and renaming
     * either leaves previously stored values unreadable to registerDevice.
     */
    public static String expireTimeKey = "EXPIRETIME";     //唯一id过期时间的key
    public static String bzIdKey = "BZIDTAG";              //可能存在的唯一id在本地的缓存，key为BZIDTAG

    /**
     * 事件上报，事件内容需要传回服务器
     *
     * @param context
     * @param event_code    事件类型EventEnum
     * @param event_content 事件内容
     * @param listener
     */
    public void sendEvent(Context context, EventEnum event_code, String event_content, ResultListener listener) {
        // DeviceInfo.cachedBzId is read at call time. Unlike registerDevice, no null or "unknown"
        // cleanup is done on these values.
        Map<String, Object> params = new HashMap<>();
        params.put("appid", DeviceInfo.appId);
        params.put("bz_did", DeviceInfo.cachedBzId);
        params.put("event_type", event_code);
        params.put("event_content", event_content);

        ApiRequest.postWithParams(context, ServiceInterface.sys_ec, params, new JsonCallback2<BzDeviceinfoBean>(context, BzDeviceinfoBean.class) {
            @Override
            public void onHttpError(int thirdcode, String s) {
                // Each failure callback reports one string of message and code joined by '_', such
                // as "timeout_504". A null listener drops every outcome.
                if (listener != null) {
                    listener.onError(s + "_" + thirdcode);
                }
            }

            @Override
            public void onServiceError(int serviceCode, String serviceErrorMsg) {
                if (listener != null) {
                    listener.onError(serviceErrorMsg + "_" + serviceCode);
                }
            }

            @Override
            public void onSuccess(BzDeviceinfoBean response, int code) {
                if (listener != null) {
                    // The response body is not read, and success always reports the fixed message.
                    listener.onSuccess("发送成功");
                }
            }
        });
    }

    /**
     * 注册设备id，并获得唯一id，并保存在本地
     * <p>
     * 注意：这2种情况才会去请求唯一id
     * 1.本地缓存获取不到唯一id
     * 2.或者缓存获取到的唯一id已经过期
     */
    public void registerDevice(Context context, ResultListener listener) {
        //获取唯一设备id记录的本地
        final SharedPreferences sharedPreferences = context.getSharedPreferences("BZTIME", Context.MODE_PRIVATE);
        //获取已经记录的bzid
        String savebzid = DeviceInfoHelper.getSavedBzId(context);
        //服务器返回的过期时间戳（秒），未保存时为0
        long EXPIRETIME = sharedPreferences.getLong(expireTimeKey, 0);
        //当前时间，自1970年1月1日起的秒数
        long toBeClearedTime = System.currentTimeMillis() / 1000;
        //判断时间戳,缓存没有过期，则无需再去请求后台要唯一id
        if (toBeClearedTime < EXPIRETIME) {
            // Both conditions must hold to skip the request: the current time in seconds is below
            // the stored expiry, and the stored id is non-empty. Example: at time 1000 with expiry
            // 1500 the cached id is returned. With no stored expiry, the default 0 always forces a
            // request.
            String bzid = sharedPreferences.getString(bzIdKey, "");
            if (!TextUtils.isEmpty(bzid)) {                             //缓存的唯一id不为空的情况下才可用
                DeviceInfo.cachedBzId = bzid;     //得到唯一id
                // DeviceInfoHelper's copy is written only when it is empty, so an id it already
                // holds is never replaced from this path.
                if (TextUtils.isEmpty(savebzid)) {
                    DeviceInfoHelper.saveBzId(context, DeviceInfo.cachedBzId);   //记录起来
                }

                if (listener != null) {
                    listener.onSuccess(bzid);
                }
                // Returning here means no network call and no refresh of the stored expiry.
                return;
            }
        }

        //缓存不可用，则需要重新去请求后台要新的唯一id
        Map<String, Object> params = new HashMap<>();
        // Values are read from DeviceInfo's static fields as they stand at this moment. Any field
        // not yet filled goes out as null, which the loop below turns into an empty string.
        params.put("appid", DeviceInfo.appId);
        params.put("did", DeviceInfo.deviceId);
        params.put("phone_brand", DeviceInfo.brand);
        params.put("manufacturer", DeviceInfo.manufacturer);
        params.put("phone_model", DeviceInfo.model);                                  // 手机型号
        params.put("phone_user", DeviceInfo.buildUser);
        params.put("phone_serial", DeviceInfo.serial);
        params.put("phone_imei", DeviceInfo.appName);
        params.put("phone_mac_addr", DeviceInfo.simInfo);
        params.put("phone_blue_tooth_mac_addr", DeviceInfo.phoneTypeName);
        params.put("imsi", DeviceInfo.extraInfo);
        params.put("phone_display", DeviceInfo.display);
        params.put("phone_board", DeviceInfo.board);                                 // 主板
        params.put("phone_hardware", DeviceInfo.hardware);                          //硬件
        params.put("phone_cpu_abi", DeviceInfo.screenDensity);
        params.put("phone_oaid", DeviceInfo.oaid);
        params.put("phone_androidid", DeviceInfo.imei);
        params.put("phone_host", DeviceInfo.buildHost);                                 //手机主机
        params.put("phone_tags", DeviceInfo.buildTags);                                  //手机标记
        params.put("rom_version", RomUtils.getRomVersion(Build.BRAND));             //手机安装的rom版本
        params.put("sdk_version", DeviceInfo.protocolVersion);
        params.put("ppi", DeviceInfo.language);
        params.put("dpi", DeviceInfo.country);
        params.put("dip", DeviceInfo.region);
        // Concatenating with "" sends the CPU count and version code as strings, while
        // os_sdk_version below stays an Integer.
        params.put("cpu_num", "" + DeviceInfo.cpuCount);                                 // cpu数量
        params.put("disk_total", DeviceInfo.accountId);
        params.put("mem_total", DeviceInfo.networkType);
        params.put("device_type", DeviceInfo.rootState);
        params.put("os_type", DeviceInfo.rootedFlag);
        params.put("os_version", DeviceInfo.osVersion);                                  // 系统版本
        params.put("vers_code", "" + DeviceInfo.versionCode);                                  // apk版本
        params.put("agent_code", DeviceInfo.channel);                             //渠道号
        params.put("os_sdk_version", Build.VERSION.SDK_INT);                                  // 安卓SDK版本号
        params.put("uuid", DeviceInfo.cachedOaid);
        params.put("bz_did", DeviceInfo.deviceNameCache);
        params.put("cpu_max", HardwareInfo.getMaxCpuFreq());
        params.put("cpu_min", HardwareInfo.getMinCpuFreq());
        params.put("finger_print", Build.FINGERPRINT);
        params.put("physical_size", HardwareInfo.getScreenSize());                                //屏幕物理尺寸
        params.put("screen_density", "" + HardwareInfo.getScreenDensity());                            // 屏幕像素密度
        params.put("compile_time", "" + Build.TIME);                                      // 系统编译时间，ms
        params.put("gaid", HardwareInfo.advertisingId);                                       // 谷歌广告 id
        params.put("phone_type", HardwareInfo.getPhoneTypeName());
        params.put("device_uuid", HardwareInfo.getDeviceUuid());
        params.put("bootloader", Build.BOOTLOADER);

        //空值和unknown统一替换为空串
        for (String key : params.keySet()) {
            if (ApiConfig.devMode) {
                String s = key + "--->" + params.get(key);
            }
            if (params.get(key) == null) {
                params.put(key, "");
            }
            // toString cannot meet null here, because the step above already replaced nulls.
            // Lower-casing also blanks "UNKNOWN" and other casings of the word.
            if (params.get(key).toString().toLowerCase().equals("unknown")) {
                params.put(key, "");
            }
        }

        // This post is reached only when the cache check above did not return. Its error callbacks
        // use the same "message_code" format as sendEvent.
        ApiRequest.postWithParams(context, ServiceInterface.sys_cid, params, new JsonCallback2<BzDeviceinfoBean>(context, BzDeviceinfoBean.class) {
            @Override
            public void onHttpError(int httpCode, String errorMsg) {
                if (listener != null) {
                    listener.onError(errorMsg + "_" + httpCode);
                }
            }

            @Override
            public void onServiceError(int code, String serviceErrorMsg) {
                if (listener != null) {
                    listener.onError(serviceErrorMsg + "_" + code);
                }
            }

            // On success the id is set in memory first. Then expiry and id are written with
            // separate apply() calls, and the listener finally receives the same id.
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onSuccess(BzDeviceinfoBean response, int code) {
                //得到唯一id
                DeviceInfo.cachedBzId = response.getBz_did();
                //保存状态
                sharedPreferences.edit().putLong(expireTimeKey, response.getExpire_time()).apply();
                // The expiry stored above is the server's value. The next registerDevice call
                // compares it, in seconds, against the clock.
                sharedPreferences.edit().putString(bzIdKey, DeviceInfo.cachedBzId).apply();
                // The saved id is read again at callback time rather than reusing the value from
                // method entry. So an id saved in the meantime is kept.
                String savebzid = DeviceInfoHelper.getSavedBzId(context);
                if (TextUtils.isEmpty(savebzid)) {
                    DeviceInfoHelper.saveBzId(context, DeviceInfo.cachedBzId);
                }

                //得到唯一id后的回调
                if (listener != null) {
                    listener.onSuccess(DeviceInfo.cachedBzId);
                }
            }
        });
    }

}
