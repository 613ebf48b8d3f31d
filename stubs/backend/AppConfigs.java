package backend;

import com.google.gson.JsonObject;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the app's server-driven settings. The static settings of seed.json
 * (addresses, the anti-addiction and play-time rules, the real-name texts, the filing code, the
 * detail page's tab order, the rewarded-ad limits …), and the native-ad placements of the
 * requesting channel (agent_code), else the default ones.
 */
public class AppConfigs {
    private final JsonObject seed;

    AppConfigs(StandInServer server) {
        seed = server.seed;
        server.route(ServiceInterface.getStaticUrl, call -> seed.getAsJsonObject("static_url"));
        server.route(ServiceInterface.ad_gads, this::nativeAds);
    }

    private Object nativeAds(StandInServer.Call call) {
        JsonObject nativeInfo = seed.getAsJsonObject("native_info");
        JsonObject byAgent = nativeInfo.getAsJsonObject("agents");
        String agentCode = call.params.get("agent_code");
        if (agentCode != null && byAgent.has(agentCode)) {
            return byAgent.getAsJsonObject(agentCode);
        }
        return nativeInfo.getAsJsonObject("default");
    }
}
