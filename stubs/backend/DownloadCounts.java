package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: how often each game of the catalogue was fetched or first started, as the app
 * reports once per game and device.
 */
public class DownloadCounts {
    private final Map<Integer, Integer> counts = new HashMap<>();

    DownloadCounts(StandInServer server) {
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            counts.put(game.getAsJsonObject().get("id").getAsInt(), 0);
        }
        server.route(ServiceInterface.updateGameDownData, this::count);
    }

    private Object count(StandInServer.Call call) throws StandInServer.ServiceError {
        int id;
        try {
            id = Integer.parseInt(call.required("game_id"));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "game_id is not a number");
        }
        Integer count = counts.get(id);
        if (count == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
        }
        counts.put(id, count + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("game_id", id);
        answer.addProperty("down_num", count + 1);
        return answer;
    }
}
