package device.info;

import android.content.Context;

import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.bean.ResultListener;
import com.bz.devieceinfomod.http.ApiConfig;

import app.device.info.DeviceInfo;

/**
 * Static entry points that only forward to DeviceInfo and ApiConfig. This class keeps no state of
 * its own.
 */
public class DeviceInfoApi {

    /**
     * 得到本地的设备id
     */
    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }


    /**
     * 注册用户接口
     *
     * @param context
     * @param userId      用户id
     * @param messageName 消息
     * @param listener
     */
    public static void registerUser(Context context, String userId, String messageName, ResultListener listener) {
        DeviceInfo.registerUser(context, userId, messageName, listener);
    }

    /**
     * 设置调试模式
     *
     * @param isDebug 是否为调试模式
     */
    public static void setDebugMode(Context context, boolean isDebug) {
        // The mode is set before the reset, so anything DeviceInfo.reset reads from ApiConfig
        // already sees the new value.
        ApiConfig.setDevMode(isDebug);
        DeviceInfo.reset(context);
    }

    /**
     * 事件上报接口
     *
     * @param context
     * @param event_code    事件类型EventEnum
     * @param event_content 事件内容
     * @param listener
     */
    public static void reportEvent(Context context, EventEnum event_code, String event_content, ResultListener listener) {
        DeviceInfo.reportEvent(context, event_code, event_content, listener);
    }

}
