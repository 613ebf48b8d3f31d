package io.melrevan.virtualapp.manager;

import android.content.Context;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.AuthConfigBean;
import io.melrevan.virtualapp.callback.ResultCallback;
import io.melrevan.virtualapp.http.JsonResponseCallback;

import java.util.HashMap;

/**
 * Holds the real-name prompt configuration (whether login, register and comment ask for real-name
 * authentication, the prompt texts and whether the prompt may be closed), as the server last sent
 * it. getConfig is null until the first answer.
 */
public class AppConfigManager {

    private static volatile AppConfigManager instance;
    private volatile AuthConfigBean config;

    public static AppConfigManager getInstance() {
        if (instance == null) {
            synchronized (AppConfigManager.class) {
                if (instance == null) {
                    instance = new AppConfigManager();
                }
            }
        }
        return instance;
    }

    public AuthConfigBean getConfig() {
        return config;
    }

    /** Whether the server's last answer said the user is real-name authenticated; false before any. */
    public boolean isAuthenticated() {
        return config != null && config.isUserAuth();
    }

    /**
     * Asks the server for the current configuration. The callback hears (config, 200) once it is
     * stored, or (null, 199) when none came; the last stored one stays in place then.
     */
    public void requestAuthConfig(Context context, ResultCallback callback) {
        OkhttpRequestUtil.getRequest(context, ServiceInterface.authConfig, new HashMap<>(), new JsonResponseCallback<AuthConfigBean>(context, AuthConfigBean.class) {
            @Override
            public void onSuccess(AuthConfigBean response, int id) {
                config = response;
                if (callback != null) {
                    callback.onResult(response, 200);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyFailed(callback);
            }

            @Override
            public void onNoData(int code, String msg) {
                notifyFailed(callback);
            }

            @Override
            public void onError(int code, String msg) {
                notifyFailed(callback);
            }
        });
    }

    private void notifyFailed(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(null, 199);
        }
    }
}
