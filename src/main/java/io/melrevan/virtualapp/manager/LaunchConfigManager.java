package io.melrevan.virtualapp.manager;

import android.content.Context;

import com.blankj.utilcode.util.JsonUtils;

import java.util.HashMap;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

/**
 * The configuration games start with, as the server gives it (game/launchConfig): whether a game's
 * windows are kept out of screenshots (is_secure) and whether the in-game plugin may show Google
 * ads (googl_ad_game). It goes to the multi-process settings, where the game processes read it.
 */
public class LaunchConfigManager {
    private static volatile LaunchConfigManager instance;

    public static LaunchConfigManager getInstance() {
        if (instance == null) {
            synchronized (LaunchConfigManager.class) {
                if (instance == null) {
                    instance = new LaunchConfigManager();
                }
            }
        }
        return instance;
    }

    /** Asks the server for the configuration and keeps it; the last kept one stays when none comes. */
    public void fetchConfig() {
        Context context = AppContext2.getApplication();
        OkhttpRequestUtil.getRequest(context, ServiceInterface.launchConfig, new HashMap<>(),
                new JsonResponseCallback<String>(context, String.class) {
                    @Override
                    public void onSuccess(String json, int id) {
                        MultiProcessSp.getInstance().putBoolean("is_secure", JsonUtils.getInt(json, "is_secure") == 1);
                        MultiProcessSp.getInstance().putBoolean("googl_ad_game", JsonUtils.getInt(json, "googl_ad_game") == 1);
                    }
                });
    }
}
