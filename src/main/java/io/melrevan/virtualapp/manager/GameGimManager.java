/*
 * Holds the install method and the device's gim settings from the server, and passes install
 * method changes on to registered callbacks. fetchGameGim first resets installWay to the saved
 * default, then requests gim data for the device's brand and OS and caches it. notifyInstallWay
 * and saveDefaultInstallWay replace installWay later; the first tells every callback and the
 * second persists it.
 */
package io.melrevan.virtualapp.manager;

import android.content.Context;
import android.os.Build;

import io.melrevan.virtualapp.BaseParams;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameGimBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.utils.AppUtils;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameGimManager {

    public static final int INSTALL_WAY_DEFAULT = 291;//默认安装
    public static final int INSTALL_WAY_ALT = 292;
    private static volatile GameGimManager instance;

    /**
     * Current install method code; 0 until fetchGameGim, notifyInstallWay or saveDefaultInstallWay
     * sets it.
     */
    private int installWay;
    private GameGimBean gimInfo;
    /**
     * Copy-on-write list, so callbacks can be added or removed while notifyInstallWay iterates.
     */
    private List<ResultCallback> callbacks = new CopyOnWriteArrayList<>();

    public static GameGimManager getInstance() {
        if (instance == null) {
            synchronized (GameGimManager.class) {
                if (instance == null) {
                    instance = new GameGimManager();
                }
            }
        }

        return instance;
    }

    public void addCallback(ResultCallback resultCallback) {
        // Duplicate registrations are ignored, so a callback is notified once per change.
        if (!callbacks.contains(resultCallback)) {
            callbacks.add(resultCallback);
        }
    }

    public int getInstallWay() {
        return installWay;
    }

    public int loadDefaultInstallWay() {
        // Falls back to INSTALL_WAY_DEFAULT when nothing has been saved.
        return PreferenceHelper.getInstance().getInt("install_default_way", INSTALL_WAY_DEFAULT);
    }

    public void fetchGameGim(Context context) {
        this.installWay = loadDefaultInstallWay();
        Map<String, Object> params = new HashMap<>();
        params.put("brand", BaseParams.brand);
        // On an alternative OS its version string is sent with the dots removed, for example 4.0.1
        // becomes 401, with os_type 2; otherwise the Android SDK level is sent with os_type 1.
        if (AppUtils.isAlternativeOs()) {
            params.put("os_version", AppUtils.getAlternativeOsVersion().replace(".", ""));
            params.put("os_type", "2");
        } else {
            params.put("os_type", "1");
            params.put("os_version", Build.VERSION.SDK_INT);
        }
        OkhttpRequestUtil.getRequest(context, ServiceInterface.game_gim, params, new JsonResponseCallback<GameGimBean>(context, GameGimBean.class) {
            @Override
            public void onSuccess(GameGimBean data, int id) {
                gimInfo = data;
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Null until a fetch succeeds.
     */
    public GameGimBean getGameGim() {
        return gimInfo;
    }

    public void removeCallback(ResultCallback resultCallback) {
        callbacks.remove(resultCallback);
    }

    public void notifyInstallWay(int finalInstallWay) {
        installWay = finalInstallWay;
        for (ResultCallback callback : callbacks) {
            // Each callback receives an empty string as the result and the new install way as the
            // code.
            callback.onResult("", installWay);
        }
    }

    public void saveDefaultInstallWay(int gameStartWay) {
        this.installWay = gameStartWay;
        // Persists the choice under the same key loadDefaultInstallWay reads, without notifying
        // callbacks.
        PreferenceHelper.getInstance().putInt("install_default_way", installWay);
    }
}
