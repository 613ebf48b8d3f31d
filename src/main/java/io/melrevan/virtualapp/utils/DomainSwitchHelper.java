package io.melrevan.virtualapp.utils;

import android.app.Application;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.manager.DomainStateManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网关域名切换：tries the gateway hosts in order, off the main thread, and hands the first that
 * answers to DomainStateManager. When none answers, the gateway in use stays as it was.
 */
public class DomainSwitchHelper {
    private static volatile DomainSwitchHelper instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public static DomainSwitchHelper getInstance() {
        if (instance == null) {
            synchronized (DomainSwitchHelper.class) {
                if (instance == null) {
                    instance = new DomainSwitchHelper();
                }
            }
        }
        return instance;
    }

    /** 正式网关：checks AppConstants.GATEWAY_HOSTS from index on. */
    public void checkDomain(Application application, int index) {
        check(AppConstants.GATEWAY_HOSTS, index);
    }

    /** 测试网关：checks AppConstants.DEV_GATEWAY_HOSTS. */
    public void checkDebugDomain(Application application) {
        check(AppConstants.DEV_GATEWAY_HOSTS, 0);
    }

    private void check(String[] hosts, int index) {
        if (index >= hosts.length) {
            return;
        }
        // The host lists carry neither the scheme nor the version path.
        String gatewayUrl = AppConstants.HTTP_PREFIX + hosts[index] + "v3/";
        client.newCall(new Request.Builder().url(gatewayUrl).head().build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                DomainStateManager.getInstance().onDomainAvailable(gatewayUrl);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                check(hosts, index + 1);
            }
        });
    }
}
