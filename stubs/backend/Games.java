package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the game catalogue of seed.json, each user's collected games, and the games'
 * rebate offers.
 */
public class Games {
    private final Accounts accounts;
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    private final List<JsonObject> rebates = new ArrayList<>();
    /** Collected game ids by uid, newest first. */
    private final Map<String, List<Integer>> collections = new HashMap<>();

    Games(StandInServer server) {
        accounts = server.accounts;
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        for (JsonElement rebate : server.seed.getAsJsonArray("rebates")) {
            rebates.add(rebate.getAsJsonObject());
        }
        server.route(ServiceInterface.addCollect, this::collect);
        server.route(ServiceInterface.cancelCollect, this::uncollect);
        server.route(ServiceInterface.collectionList, this::collected);
        server.route(ServiceInterface.getRebateDetail, this::rebate);
    }

    /** The game a collect request names: game_id, or key_id with type 1 (a game). */
    private JsonObject game(StandInServer.Call call) throws StandInServer.ServiceError {
        String id = call.params.containsKey("key_id") && "1".equals(call.params.get("type"))
                ? call.required("key_id") : call.required("game_id");
        JsonObject game = games.get(Integer.valueOf(id));
        if (game == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
        }
        return game;
    }

    private List<Integer> collectionOf(StandInServer.Call call) throws StandInServer.ServiceError {
        return collections.computeIfAbsent(accounts.userOf(call).get("uid").getAsString(), uid -> new ArrayList<>());
    }

    private Object collect(StandInServer.Call call) throws StandInServer.ServiceError {
        List<Integer> collection = collectionOf(call);
        Integer id = game(call).get("id").getAsInt();
        collection.remove(id);
        collection.add(0, id);
        return "success";
    }

    private Object uncollect(StandInServer.Call call) throws StandInServer.ServiceError {
        collectionOf(call).remove(Integer.valueOf(game(call).get("id").getAsInt()));
        return "success";
    }

    /** The user's collected games, or no data when there are none. */
    private Object collected(StandInServer.Call call) throws StandInServer.ServiceError {
        List<JsonObject> list = new ArrayList<>();
        for (Integer id : collectionOf(call)) {
            list.add(games.get(id));
        }
        return list.isEmpty() ? null : list;
    }

    private Object rebate(StandInServer.Call call) throws StandInServer.ServiceError {
        String gameId = call.required("game_id");
        String id = call.required("id");
        for (JsonObject rebate : rebates) {
            if (rebate.get("id").getAsString().equals(id) && rebate.get("game_id").getAsString().equals(gameId)) {
                return rebate;
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such rebate");
    }
}
