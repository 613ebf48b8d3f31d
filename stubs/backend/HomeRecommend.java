package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the home feed's rotation pools of seed.json. "More data" is a module's pool of
 * recommended cards, a page (page, list_rows) at a time; "backup" is, for each home game with
 * one, the cards that may take its place.
 */
public class HomeRecommend {
    private final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
    private final JsonObject modules;
    private final JsonObject backups;

    HomeRecommend(StandInServer server) {
        JsonObject home = server.seed.getAsJsonObject("home_recommend");
        for (JsonElement card : home.getAsJsonArray("cards")) {
            cards.put(card.getAsJsonObject().get("id").getAsInt(), card.getAsJsonObject());
        }
        modules = home.getAsJsonObject("modules");
        backups = home.getAsJsonObject("backup");
        server.route(ServiceInterface.mainHomeMoreData, this::moreData);
        server.route(ServiceInterface.mainHomeBackup, call -> backup());
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        try {
            return value == null ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** The module's cards on the page asked for, in pool order; no data past the last one. */
    private Object moreData(StandInServer.Call call) throws StandInServer.ServiceError {
        String moduleId = call.required("module_id");
        int page = intParam(call, "page", 1);
        int rows = intParam(call, "list_rows", 20);
        JsonArray pool = modules.getAsJsonArray(moduleId);
        JsonArray answer = new JsonArray();
        if (pool != null && page >= 1 && rows >= 1) {
            for (int i = (page - 1) * rows; i < pool.size() && i < page * rows; i++) {
                answer.add(cards.get(pool.get(i).getAsInt()));
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    /** Each home game id with its backup cards. */
    private Object backup() {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : backups.entrySet()) {
            JsonArray pool = new JsonArray();
            for (JsonElement id : entry.getValue().getAsJsonArray()) {
                pool.add(cards.get(id.getAsInt()));
            }
            answer.add(entry.getKey(), pool);
        }
        return answer;
    }
}
