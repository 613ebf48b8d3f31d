package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the home page's tabs' sections, from seed.json's home_feed. Each tab (by the
 * id of its home/tab entry) lists its sections, "per_page" of them a page (home/sections: id,
 * page; no data past the last page). A section goes out with its style, title and where its title
 * leads as the seed gives them, and with its content made from the catalogues: its games (ids of
 * the "games" catalogue, or objects naming a "game" with the card fields they add, such as the
 * today's-recommend pictures), or its recommend cards (ids of home_recommend's cards); its card
 * groups by name, its game menus' and ranks' games. A section of a pool of games shows the first
 * "page_size" of them (origin_list_num; all when not given), and home/moduleGames (module_id,
 * page, list_rows) gives the pool a page at a time, for the tabs whose last section goes on
 * endlessly. A card carries its place in its list (rank) and, for a game with a package file on
 * this server, the address of that file (downurl).
 */
public class HomeFeed {
    /** Keys of a section's seed that say how to build it and do not go out as they are. */
    private static final String[] BUILD_KEYS = {"games", "cards", "page_size", "recent_games", "menus", "ranks"};

    private final StandInServer server;
    private final Map<Integer, JsonObject> games = new HashMap<>();
    private final Map<Integer, JsonObject> recommendCards = new HashMap<>();
    /** The package file of each game that has one. */
    private final Map<Integer, String> gameFiles = new HashMap<>();
    private final Map<String, JsonObject> tabs = new LinkedHashMap<>();
    private final Map<String, JsonObject> sections = new LinkedHashMap<>();

    HomeFeed(StandInServer server) {
        this.server = server;
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        for (JsonElement card : server.seed.getAsJsonObject("home_recommend").getAsJsonArray("cards")) {
            recommendCards.put(card.getAsJsonObject().get("id").getAsInt(), card.getAsJsonObject());
        }
        for (JsonElement file : server.seed.getAsJsonArray("game_files")) {
            gameFiles.put(file.getAsJsonObject().get("game_id").getAsInt(), file.getAsJsonObject().get("file").getAsString());
        }
        JsonObject feed = server.seed.getAsJsonObject("home_feed");
        for (Map.Entry<String, JsonElement> tab : feed.getAsJsonObject("tabs").entrySet()) {
            tabs.put(tab.getKey(), tab.getValue().getAsJsonObject());
        }
        for (JsonElement section : feed.getAsJsonArray("sections")) {
            sections.put(section.getAsJsonObject().get("id").getAsString(), section.getAsJsonObject());
        }
        server.route(ServiceInterface.mainHomeSections, this::tabSections);
        server.route(ServiceInterface.mainHomeModuleGames, this::moduleGames);
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        try {
            return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** The tab's sections on the page asked for. */
    private Object tabSections(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject tab = tabs.get(call.required("id"));
        if (tab == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such tab");
        }
        int page = intParam(call, "page", 1);
        JsonArray ids = tab.getAsJsonArray("sections");
        int perPage = tab.has("per_page") ? tab.get("per_page").getAsInt() : ids.size();
        JsonArray answer = new JsonArray();
        if (page >= 1) {
            for (int i = (page - 1) * perPage; i < ids.size() && i < page * perPage; i++) {
                answer.add(section(sections.get(ids.get(i).getAsString())));
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    /** A page of a section's pool of games. */
    private Object moduleGames(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject section = sections.get(call.required("module_id"));
        if (section == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such module");
        }
        int page = intParam(call, "page", 1);
        int rows = intParam(call, "list_rows", 20);
        JsonArray pool = pool(section);
        JsonArray answer = new JsonArray();
        if (page >= 1 && rows >= 1) {
            for (int i = (page - 1) * rows; i < pool.size() && i < page * rows; i++) {
                answer.add(pool.get(i));
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    /** The section as it goes out: its seed's own fields with its content made from the catalogues. */
    private JsonObject section(JsonObject seed) {
        JsonObject answer = seed.deepCopy();
        for (String key : BUILD_KEYS) {
            answer.remove(key);
        }
        if (seed.has("games") || seed.has("cards")) {
            JsonArray pool = pool(seed);
            int pageSize = seed.has("page_size") ? seed.get("page_size").getAsInt() : pool.size();
            JsonArray list = new JsonArray();
            for (int i = 0; i < pool.size() && i < pageSize; i++) {
                list.add(pool.get(i));
            }
            answer.add("list", list);
            answer.addProperty("origin_list_num", pageSize);
        }
        if (seed.has("recent_games")) {
            JsonObject groups = new JsonObject();
            for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("recent_games").entrySet()) {
                groups.add(group.getKey(), cards(group.getValue().getAsJsonArray(), games));
            }
            answer.add("recent_list", groups);
        }
        if (seed.has("menus")) {
            JsonArray menus = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("menus")) {
                JsonObject menu = element.getAsJsonObject().deepCopy();
                menu.add("game_icons", cards(menu.remove("games").getAsJsonArray(), games));
                menus.add(menu);
            }
            answer.add("collection_list", menus);
        }
        if (seed.has("ranks")) {
            JsonArray ranks = new JsonArray();
            for (JsonElement element : seed.getAsJsonArray("ranks")) {
                JsonObject rank = element.getAsJsonObject().deepCopy();
                rank.add("list", cards(rank.remove("games").getAsJsonArray(), games));
                ranks.add(rank);
            }
            answer.add("ranking_list", ranks);
        }
        return answer;
    }

    /** All the cards of a section's pool, in order. */
    private JsonArray pool(JsonObject section) {
        if (section.has("cards")) {
            return cards(section.getAsJsonArray("cards"), recommendCards);
        }
        return section.has("games") ? cards(section.getAsJsonArray("games"), games) : new JsonArray();
    }

    /**
     * Cards of the catalogue for ids, or for objects naming a "game" with fields of their own; each
     * with its place in the list unless it has one, and its package file's address when it has one.
     */
    private JsonArray cards(JsonArray specs, Map<Integer, JsonObject> catalogue) {
        JsonArray cards = new JsonArray();
        for (JsonElement spec : specs) {
            int id = spec.isJsonObject() ? spec.getAsJsonObject().get("game").getAsInt() : spec.getAsInt();
            JsonObject game = catalogue.get(id);
            if (game == null) {
                continue;
            }
            JsonObject card = game.deepCopy();
            if (spec.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : spec.getAsJsonObject().entrySet()) {
                    if (!field.getKey().equals("game")) {
                        card.add(field.getKey(), field.getValue().deepCopy());
                    }
                }
            }
            if (!card.has("rank")) {
                card.addProperty("rank", cards.size() + 1);
            }
            String file = catalogue == games ? gameFiles.get(id) : null;
            if (file != null && !card.has("downurl")) {
                card.addProperty("downurl", server.baseUrl() + "gamefiles/" + file);
            }
            cards.add(card);
        }
        return cards;
    }
}
