package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the game detail page's intro and benefit pages show besides coupons and
 * gift packs: a game's notices and the event timeline a notice names, its server openings with each
 * user's reminders, its rebate offers, and the count of taps on notices and cards (page views).
 */
public class DetailBenefits {
    private final Accounts accounts;
    private final List<JsonObject> notices = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> openServers = new ArrayList<>();
    private final List<JsonObject> rebates = new ArrayList<>();
    /** The server openings each user is reminded of, as "opening id/uid". */
    private final Set<String> reminders = new HashSet<>();
    /** Taps counted by "type/id". */
    private final Map<String, Integer> pageViews = new HashMap<>();

    DetailBenefits(StandInServer server) {
        accounts = server.accounts;
        JsonObject seed = server.seed.getAsJsonObject("detail_benefits");
        addAll(notices, seed, "notices");
        addAll(events, seed, "events");
        addAll(openServers, seed, "open_servers");
        for (JsonElement rebate : server.seed.getAsJsonArray("rebates")) {
            rebates.add(rebate.getAsJsonObject());
        }
        server.route(ServiceInterface.getGameDetailNotice, this::notices);
        server.route(ServiceInterface.gameEvents, this::events);
        server.route(ServiceInterface.gameDetailOpenGame, this::openServers);
        server.route(ServiceInterface.gameDetailOpenGameAddTip, call -> remind(call, true));
        server.route(ServiceInterface.gameDetailOpenGameCancelTip, call -> remind(call, false));
        server.route(ServiceInterface.getRebateActiveList, this::rebates);
        server.route(ServiceInterface.gamePv, this::pageView);
    }

    private static void addAll(List<JsonObject> list, JsonObject seed, String key) {
        for (JsonElement element : seed.getAsJsonArray(key)) {
            list.add(element.getAsJsonObject());
        }
    }

    /** The uid of the request's token, or null for a guest. */
    private String uidOrNull(StandInServer.Call call) {
        if (call.headers.get("token") == null) {
            return null;
        }
        try {
            return accounts.userOf(call).get("uid").getAsString();
        } catch (StandInServer.ServiceError guest) {
            return null;
        }
    }

    /** The entries whose key holds the value. */
    private static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : list) {
            if (item.get(key).getAsString().equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    /** A game's notices, or no data when it has none. */
    private Object notices(StandInServer.Call call) throws StandInServer.ServiceError {
        List<JsonObject> list = where(notices, "game_id", call.required("game_id"));
        return list.isEmpty() ? null : list;
    }

    /** The event timeline a notice (id) names, newest first as seeded, or no data. */
    private Object events(StandInServer.Call call) throws StandInServer.ServiceError {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject event : where(events, "notice_id", call.required("id"))) {
            JsonObject item = event.deepCopy();
            item.remove("notice_id");
            list.add(item);
        }
        return list.isEmpty() ? null : list;
    }

    /**
     * A game's server openings, each with is_rss "1" when the asking user is reminded of it. A game
     * without openings is answered NOT_FOUND, which the page shows as empty.
     */
    private Object openServers(StandInServer.Call call) throws StandInServer.ServiceError {
        List<JsonObject> list = where(openServers, "game_id", call.required("game_id"));
        if (list.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no server openings");
        }
        String uid = uidOrNull(call);
        List<JsonObject> kaifu = new ArrayList<>();
        for (JsonObject opening : list) {
            JsonObject item = opening.deepCopy();
            boolean reminded = uid != null && reminders.contains(opening.get("id").getAsString() + "/" + uid);
            item.addProperty("is_rss", reminded ? "1" : "0");
            kaifu.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("kaifu", new Gson().toJsonTree(kaifu));
        return answer;
    }

    /** Sets or cancels the logged-in user's reminder of one of the game's openings. */
    private Object remind(StandInServer.Call call, boolean on) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        String gameId = call.required("game_id");
        String openingId = call.required("kaifu_id");
        boolean known = false;
        for (JsonObject opening : where(openServers, "game_id", gameId)) {
            known |= opening.get("id").getAsString().equals(openingId);
        }
        if (!known) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such server opening");
        }
        String key = openingId + "/" + uid;
        if (on ? !reminders.add(key) : !reminders.remove(key)) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, on ? "already reminded" : "not reminded");
        }
        return "success";
    }

    /** A game's rebate offers; a game without any is answered NOT_FOUND, shown as empty. */
    private Object rebates(StandInServer.Call call) throws StandInServer.ServiceError {
        List<JsonObject> list = where(rebates, "game_id", call.required("game_id"));
        if (list.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no rebate offers");
        }
        return list;
    }

    /** Counts a tap on a notice or a card (type and id); answers the count so far. */
    private Object pageView(StandInServer.Call call) throws StandInServer.ServiceError {
        String key = Integer.valueOf(call.required("type")) + "/" + Integer.valueOf(call.required("id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("pv", pageViews.merge(key, 1, Integer::sum));
        return answer;
    }
}
