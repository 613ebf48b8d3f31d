package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the rank tabs and their ranked lists, the keyword search and the feedback on
 * games a search did not find, all computed from the game catalogue of seed.json. The tabs
 * ("rank_search"/"rank_tabs") name the game field each ranking is ordered by; the booking list
 * (flag 6) holds only the games that can be booked. A search matches the keyword in a game's name,
 * its one-line intro or a tag name, names first; filter 2 keeps the cloud games (those of the
 * cloud queue). The first page of an unfiltered search whose first game is named exactly as the
 * keyword carries that game's top card ("rank_search"/"top_cards"), and the game menus that hold a
 * game found or whose title holds the keyword. The rankings and the search also hold the games
 * of "rank_search"/"more_games", a catalogue longer than a page, so that both page on.
 */
public class RankSearch {
    private static final int BOOKING_FLAG = 6;
    private static final int CLOUD_FILTER = 2;

    private final List<JsonObject> games = new ArrayList<>();
    private final JsonArray tabs;
    private final JsonObject topCards;
    private final JsonArray menus;
    /** Cloud game keys by game id. */
    private final Map<Integer, String> cloudKeys = new HashMap<>();
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final Accounts accounts;

    RankSearch(StandInServer server) {
        accounts = server.accounts;
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.add(game.getAsJsonObject());
        }
        JsonObject seed = server.seed.getAsJsonObject("rank_search");
        for (JsonElement game : seed.getAsJsonArray("more_games")) {
            games.add(game.getAsJsonObject());
        }
        tabs = seed.getAsJsonArray("rank_tabs");
        topCards = seed.getAsJsonObject("top_cards");
        JsonObject lists = server.seed.getAsJsonObject("game_lists");
        menus = lists != null && lists.has("menus") ? lists.getAsJsonArray("menus") : new JsonArray();
        for (JsonElement game : server.seed.getAsJsonObject("cloud_queue").getAsJsonArray("games")) {
            cloudKeys.put(game.getAsJsonObject().get("game_id").getAsInt(), game.getAsJsonObject().get("game_key").getAsString());
        }
        server.route(ServiceInterface.rankTab, call -> tabs());
        server.route(ServiceInterface.rank, this::rank);
        server.route(ServiceInterface.searchGame, this::search);
        server.route(ServiceInterface.searchFeedback, this::feedback);
    }

    private List<JsonObject> tabs() {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement tab : tabs) {
            JsonObject copy = tab.getAsJsonObject().deepCopy();
            copy.remove("order_by");
            answer.add(copy);
        }
        return answer;
    }

    /** One page of a tab's ranking, each game with its place ("rank"); no data past the end. */
    private Object rank(StandInServer.Call call) throws StandInServer.ServiceError {
        int flag = intParam(call, "flag", 0);
        JsonObject tab = null;
        for (JsonElement element : tabs) {
            if (element.getAsJsonObject().get("flag").getAsInt() == flag) {
                tab = element.getAsJsonObject();
            }
        }
        if (tab == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such rank");
        }
        String field = tab.get("order_by").getAsString();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonObject game : games) {
            if (flag != BOOKING_FLAG || intOf(game, "booking_game") == 1) {
                ranked.add(game);
            }
        }
        Comparator<JsonObject> order = Comparator.comparing(game -> orderValue(game, field));
        // The booking list comes out soonest first; every other ranking puts the highest first.
        ranked.sort(flag == BOOKING_FLAG ? order : order.reversed());
        List<JsonObject> answer = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject game = card(ranked.get(i));
            game.addProperty("rank", i + 1);
            answer.add(game);
        }
        return page(call, answer);
    }

    private Object search(StandInServer.Call call) throws StandInServer.ServiceError {
        String keyword = call.params.getOrDefault("key_word", "").trim().toLowerCase(Locale.ROOT);
        int filter = intParam(call, "filter", 0);
        int page = intParam(call, "page", 1);
        List<JsonObject> byName = new ArrayList<>();
        List<JsonObject> byOther = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject game : games) {
                if (filter == CLOUD_FILTER && !cloudKeys.containsKey(game.get("id").getAsInt())) {
                    continue;
                }
                if (text(game, "name").contains(keyword)) {
                    byName.add(game);
                } else if (text(game, "ll_jie").contains(keyword) || hasTag(game, keyword)) {
                    byOther.add(game);
                }
            }
        }
        byName.addAll(byOther);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject game : byName) {
            found.add(card(game));
        }
        Object list = page(call, found);
        JsonArray collections = new JsonArray();
        if (filter == 0 && page == 1 && !keyword.isEmpty()) {
            if (!found.isEmpty()) {
                JsonObject first = found.get(0);
                JsonObject top = topCards.getAsJsonObject(first.get("id").getAsString());
                if (top != null && text(first, "name").equals(keyword)) {
                    JsonObject card = top.deepCopy();
                    card.addProperty("position", 0);
                    card.add("game_info", first.deepCopy());
                    first.add("zh_game_top", card);
                }
            }
            for (JsonElement menu : menus) {
                if (menuMatches(menu.getAsJsonObject(), keyword, found)) {
                    collections.add(menu(menu.getAsJsonObject()));
                }
            }
        }
        if (list == null && collections.size() == 0) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list == null ? new JsonArray() : (JsonArray) list);
        answer.add("collection_list", collections);
        return answer;
    }

    /** Keeps the name of a game a search did not find, with the search it came from. */
    private Object feedback(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject report = new JsonObject();
        report.addProperty("game_name", call.required("game_name"));
        report.addProperty("key_word", call.params.getOrDefault("key_word", ""));
        report.addProperty("filter", intParam(call, "filter", 0));
        try {
            report.addProperty("uid", accounts.userOf(call).get("uid").getAsString());
        } catch (StandInServer.ServiceError notLoggedIn) {
            report.addProperty("uid", "");
        }
        feedback.add(report);
        return "success";
    }

    /** The search feedback received so far, oldest first. */
    public List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The game as the lists take it: a copy, with its cloud game key when it has one. */
    private JsonObject card(JsonObject game) {
        JsonObject card = game.deepCopy();
        String key = cloudKeys.get(game.get("id").getAsInt());
        if (key != null) {
            JsonObject conf = new JsonObject();
            conf.addProperty("game_key", key);
            card.add("cloud_game_conf", conf);
        }
        return card;
    }

    private boolean menuMatches(JsonObject menu, String keyword, List<JsonObject> found) {
        if (text(menu, "title").contains(keyword)) {
            return true;
        }
        for (JsonElement id : menu.getAsJsonArray("games")) {
            for (JsonObject game : found) {
                if (game.get("id").getAsInt() == id.getAsInt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A game menu as the search shows it: its count and its games' cards. */
    private JsonObject menu(JsonObject menu) {
        JsonObject answer = menu.deepCopy();
        answer.remove("games");
        JsonArray icons = new JsonArray();
        for (JsonElement id : menu.getAsJsonArray("games")) {
            for (JsonObject game : games) {
                if (game.get("id").getAsInt() == id.getAsInt()) {
                    icons.add(card(game));
                }
            }
        }
        answer.addProperty("game_num", icons.size());
        answer.add("game_icons", icons);
        return answer;
    }

    private static boolean hasTag(JsonObject game, String keyword) {
        if (!game.has("tag_list")) {
            return false;
        }
        for (JsonElement tag : game.getAsJsonArray("tag_list")) {
            if (text(tag.getAsJsonObject(), "name").equals(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** A field to order by: numbers (a score given as text too) as numbers, dates as text. */
    private static OrderKey orderValue(JsonObject game, String field) {
        return new OrderKey(game.has(field) ? game.get(field).getAsString() : "");
    }

    private static String text(JsonObject object, String field) {
        return object.has(field) && !object.get(field).isJsonNull()
                ? object.get(field).getAsString().toLowerCase(Locale.ROOT) : "";
    }

    private static int intOf(JsonObject object, String field) {
        return object.has(field) ? object.get(field).getAsInt() : 0;
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        try {
            return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** One page of items (page from 1, list_rows rows), or no data past the end. */
    private static Object page(StandInServer.Call call, List<JsonObject> items) throws StandInServer.ServiceError {
        int page = intParam(call, "page", 1);
        int rows = intParam(call, "list_rows", 20);
        JsonArray answer = new JsonArray();
        if (page >= 1 && rows >= 1) {
            for (int i = (page - 1) * rows; i < items.size() && i < page * rows; i++) {
                answer.add(items.get(i));
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    /** Orders numbers by value and any other text as text. */
    private static final class OrderKey implements Comparable<OrderKey> {
        private final String text;

        OrderKey(String text) {
            this.text = text;
        }

        @Override
        public int compareTo(OrderKey other) {
            try {
                return Double.compare(Double.parseDouble(text), Double.parseDouble(other.text));
            } catch (NumberFormatException e) {
                return text.compareTo(other.text);
            }
        }
    }
}
