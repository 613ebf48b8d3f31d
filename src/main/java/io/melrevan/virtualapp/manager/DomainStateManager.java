package io.melrevan.virtualapp.manager;

import android.app.Application;
import android.text.TextUtils;

import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * 网关域名状态：the gateway address in use (AppConstants.currentGatewayUrl). It starts from the
 * address last found reachable, else the default one; DomainSwitchHelper hands it each address it
 * finds reachable.
 */
public class DomainStateManager {
    private static final String KEY_GATEWAY_URL = "gateway_url";

    private static volatile DomainStateManager instance;

    public static DomainStateManager getInstance() {
        if (instance == null) {
            synchronized (DomainStateManager.class) {
                if (instance == null) {
                    instance = new DomainStateManager();
                }
            }
        }
        return instance;
    }

    public void init(Application application) {
        String saved = PreferenceHelper.getInstance().getString(KEY_GATEWAY_URL);
        if (!TextUtils.isEmpty(saved)) {
            AppConstants.currentGatewayUrl = saved;
        } else if (PreferenceHelper.getInstance().getBoolean(AppConstants.KEY_DEBUG_MODE, false)) {
            AppConstants.currentGatewayUrl = AppConstants.GATEWAY_DEV_URL;
        } else {
            AppConstants.currentGatewayUrl = AppConstants.GATEWAY_URL;
        }
    }

    /** The address answered: it is used from now on, and first at the next start. */
    public void onDomainAvailable(String gatewayUrl) {
        AppConstants.currentGatewayUrl = gatewayUrl;
        PreferenceHelper.getInstance().putString(KEY_GATEWAY_URL, gatewayUrl);
    }
}
