package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: per-device game configuration. The install allow-list (every game on the
 * devices listed as allowing all, else the listed games), the install way by brand and system, and
 * the float window's function descriptions, and the screen-recording settings.
 */
public class GameConfig {
    private final JsonObject seed;

    GameConfig(StandInServer server) {
        seed = server.seed;
        server.route(ServiceInterface.localGameInstallList, this::installList);
        server.route(ServiceInterface.game_gim, this::installWay);
        server.route(ServiceInterface.floatwindowfuncDes, call -> seed.getAsJsonObject("float_window_func_des"));
        server.route(ServiceInterface.recordConfig, call -> seed.getAsJsonObject("record_config"));
    }

    private Object installList(StandInServer.Call call) throws StandInServer.ServiceError {
        String driver = call.required("driver").trim();
        JsonObject list = seed.getAsJsonObject("install_list");
        JsonObject answer = new JsonObject();
        for (JsonElement allowed : list.getAsJsonArray("all_allowed_drivers")) {
            if (allowed.getAsString().equalsIgnoreCase(driver)) {
                answer.addProperty("type", 0);
                answer.addProperty("list", "");
                return answer;
            }
        }
        StringBuilder ids = new StringBuilder();
        for (JsonElement id : list.getAsJsonArray("game_ids")) {
            ids.append(ids.length() == 0 ? "" : ",").append(id.getAsString());
        }
        answer.addProperty("type", 1);
        answer.addProperty("list", ids.toString());
        return answer;
    }

    private Object installWay(StandInServer.Call call) throws StandInServer.ServiceError {
        Map<String, String> params = call.params;
        call.required("os_type");
        JsonObject way = seed.getAsJsonObject("install_way");
        int type = way.get("default").getAsInt();
        for (JsonElement rule : way.getAsJsonArray("rules")) {
            JsonObject r = rule.getAsJsonObject();
            if (r.get("brand").getAsString().equalsIgnoreCase(params.get("brand"))
                    && r.get("os_type").getAsString().equals(params.get("os_type"))) {
                type = r.get("type").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", type);
        return answer;
    }
}
