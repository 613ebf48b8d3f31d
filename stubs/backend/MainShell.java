package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the main screen asks at its start, from seed.json's main_shell. The
 * teenager-mode configuration (sys/tng_config), the login configuration (thirduser/il), the home
 * page's tabs (home/tab; a web tab's page is served at web/ID), activities (home/active) and popups (home/popup), the configuration games
 * start with (game/launchConfig), and the plugins games run with (plugin/list; each plugin's
 * package is served at plugins/FILE, its size's worth of bytes). The daily login reward
 * (vip/loginRewardTime) is per user: the first request of a day of a logged-in user is granted the
 * reward's minutes of VIP time, which are added to that user's total; later requests that day get
 * no data.
 */
public class MainShell {
    private final StandInServer server;
    private final Accounts accounts;
    private final JsonObject seed;
    /** The day each user (by uid) last got the login reward, and the minutes granted in all. */
    private final Map<String, LocalDate> rewardedOn = new HashMap<>();
    private final Map<String, Integer> rewardMinutes = new HashMap<>();

    MainShell(StandInServer server) {
        this.server = server;
        accounts = server.accounts;
        seed = server.seed.getAsJsonObject("main_shell");
        server.route(ServiceInterface.sys_tng_config, call -> seed.getAsJsonObject("teenager_config"));
        server.route(ServiceInterface.thirduserIl, call -> seed.getAsJsonObject("login_configure"));
        server.route(ServiceInterface.homeTab, call -> homeTabs());
        for (JsonElement element : seed.getAsJsonArray("home_tabs")) {
            JsonObject tab = element.getAsJsonObject();
            if (tab.has("page")) {
                String page = tab.get("page").getAsString();
                server.route("web/" + tab.get("id").getAsString(), call -> NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", page));
            }
        }
        server.route(ServiceInterface.homeActive, call -> seed.getAsJsonObject("home_active"));
        server.route(ServiceInterface.homePopup, call -> seed.getAsJsonArray("home_popups"));
        server.route(ServiceInterface.launchConfig, call -> seed.getAsJsonObject("launch_config"));
        server.route(ServiceInterface.pluginList, call -> plugins());
        server.route(ServiceInterface.loginRewordVipTime, this::loginReward);
        for (JsonElement element : seed.getAsJsonArray("plugins")) {
            JsonObject plugin = element.getAsJsonObject();
            byte[] content = new byte[plugin.get("size").getAsInt()];
            for (int i = 0; i < content.length; i++) {
                content[i] = (byte) (i * 17 + plugin.get("version_code").getAsInt());
            }
            server.route("plugins/" + plugin.get("file").getAsString(), call -> NanoHTTPD.newFixedLengthResponse(
                    NanoHTTPD.Response.Status.OK, "application/vnd.android.package-archive", new ByteArrayInputStream(content), content.length));
        }
    }

    /** The home page's tabs; a web tab (type 6) names this server's address of its page. */
    private JsonArray homeTabs() {
        JsonArray answer = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("home_tabs")) {
            JsonObject tab = element.getAsJsonObject().deepCopy();
            if (tab.has("page")) {
                tab.remove("page");
                tab.addProperty("url", server.baseUrl() + "web/" + tab.get("id").getAsString());
            }
            answer.add(tab);
        }
        return answer;
    }

    /** The offered plugins, each with this server's address of its package. */
    private JsonArray plugins() {
        JsonArray answer = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("plugins")) {
            JsonObject plugin = element.getAsJsonObject().deepCopy();
            plugin.addProperty("plugin_url", server.baseUrl() + "plugins/" + plugin.remove("file").getAsString());
            plugin.remove("size");
            answer.add(plugin);
        }
        return answer;
    }

    private Object loginReward(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        LocalDate today = LocalDate.now();
        if (today.equals(rewardedOn.get(uid))) {
            return null;
        }
        rewardedOn.put(uid, today);
        JsonObject reward = seed.getAsJsonObject("login_reward");
        int minutes = reward.get("minutes").getAsInt();
        int total = rewardMinutes.getOrDefault(uid, 0) + minutes;
        rewardMinutes.put(uid, total);
        JsonObject answer = new JsonObject();
        answer.addProperty("msg", String.format(reward.get("msg").getAsString(), minutes));
        answer.addProperty("reward_minutes", minutes);
        answer.addProperty("total_minutes", total);
        return answer;
    }
}
