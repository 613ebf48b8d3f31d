package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the game lists, computed from the "games" catalogue of seed.json and the lists
 * of "game_lists" (tags, categories, list modules, discover sections and game menus; a list may
 * also name the games of "game_lists"/"more_games" and "rank_search"/"more_games"); the home
 * feed's sections of games and its game menus are lists here too, and the list modules of the home
 * page's recommend pools are left to HomeRecommend. A ranking module of all games also holds the
 * games of "rank_search"/"more_games", as the rank tab's rankings do. Each list
 * answers one page (page from 1, list_rows a page), after the request's filters: tags ("tag", ids
 * joined by commas: a game must carry every one; 0 is "all"), size ("size": -n smaller than, n
 * larger than the n-th size step, 0 any) and order ("order" or "sort": 1 the list's own order, 2
 * newest first, 3 most downloaded first). An empty page is no data.
 */
public class GameLists {
    /** The size steps, in MB, that the size filter's codes 1 to 4 name. */
    private static final double[] SIZE_STEPS_MB = {10, 50, 100, 500};
    private static final String[] TAG_GROUPS = {"feature", "play", "theme", "painting"};

    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    /** Games that only list modules name: the rankings' further games and the lists' own. */
    private final Map<Integer, JsonObject> listedGames = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> tags = new LinkedHashMap<>();
    private final JsonArray classes;
    private final JsonObject modules;
    private final JsonArray discover;
    private final JsonArray menus;
    /** The games only the rankings hold besides the catalogue ("rank_search"/"more_games"). */
    private final List<JsonObject> rankedOnly = new ArrayList<>();
    /** The home feed's sections that list games, by id: their "more" pages are list modules too. */
    private final Map<String, JsonObject> homeSections = new LinkedHashMap<>();
    /** The answer to a list module this class does not hold (the home feed's pools). */
    private final StandInServer.Endpoint homeModules;

    GameLists(StandInServer server) {
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        JsonObject lists = server.seed.getAsJsonObject("game_lists");
        if (server.seed.has("rank_search")) {
            for (JsonElement game : server.seed.getAsJsonObject("rank_search").getAsJsonArray("more_games")) {
                rankedOnly.add(game.getAsJsonObject());
            }
        }
        JsonArray more = lists.has("more_games") ? lists.getAsJsonArray("more_games") : new JsonArray();
        for (JsonElement game : more) {
            listedGames.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        for (JsonObject game : rankedOnly) {
            listedGames.put(game.get("id").getAsInt(), game);
        }
        for (JsonElement tag : lists.getAsJsonArray("tags")) {
            tags.put(tag.getAsJsonObject().get("id").getAsInt(), tag.getAsJsonObject());
        }
        classes = lists.getAsJsonArray("classes");
        modules = lists.getAsJsonObject("modules");
        discover = lists.getAsJsonArray("discover");
        menus = lists.getAsJsonArray("menus").deepCopy();
        if (server.seed.has("home_feed")) {
            // The home feed's sections: their games' "more" pages and their game menus are lists
            // here too.
            for (JsonElement element : server.seed.getAsJsonObject("home_feed").getAsJsonArray("sections")) {
                JsonObject section = element.getAsJsonObject();
                if (section.has("games")) {
                    homeSections.put(section.get("id").getAsString(), section);
                }
                if (section.has("menus")) {
                    menus.addAll(section.getAsJsonArray("menus"));
                }
            }
        }
        homeModules = server.endpoint(ServiceInterface.mainHomeMoreData);
        server.route(ServiceInterface.mainHomeMoreData, this::moduleGames);
        server.route(ServiceInterface.commonTabGameList, call -> page(call, filter(call, module(call.required("type_id")))));
        server.route(ServiceInterface.commonCategoryGameList, this::categoryGames);
        server.route(ServiceInterface.game_gmg, call -> page(call, filter(call, section(call.required("mid")))));
        server.route(ServiceInterface.getLmName, this::listName);
        server.route(ServiceInterface.getCategoryTab, this::moduleTags);
        server.route(ServiceInterface.getGameCategoryTab, call -> allTags());
        server.route(ServiceInterface.getCommonGameList, call -> page(call, filter(call, new ArrayList<>(games.values()))));
        server.route(ServiceInterface.categoryList, call -> page(call, categories()));
        server.route(ServiceInterface.discoverList, call -> page(call, sections()));
        server.route(ServiceInterface.gameMenuList, call -> page(call, gameMenus()));
        server.route(ServiceInterface.gameMenuDetail, call -> gameMenu(menu(call.required("id"))));
        server.route(ServiceInterface.gameMenuGameList, call -> page(call, filter(call, gamesOf(menu(call.required("id"))))));
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        try {
            return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** The page asked for; null (no data) past the last one. */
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

    /** A list module's games; modules this class does not hold go to the home feed's pools. */
    private Object moduleGames(StandInServer.Call call) throws StandInServer.ServiceError {
        String id = call.required("module_id");
        if (!holds(id) && homeModules != null) {
            return homeModules.answer(call);
        }
        return page(call, filter(call, module(id)));
    }

    private boolean holds(String id) {
        return modules.has(id) || homeSections.containsKey(id);
    }

    private List<JsonObject> module(String id) throws StandInServer.ServiceError {
        if (homeSections.containsKey(id)) {
            return gamesOf(homeSections.get(id));
        }
        JsonObject module = modules.getAsJsonObject(id);
        if (module == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such list");
        }
        List<JsonObject> list = module.has("games") ? gamesOf(module) : new ArrayList<>(games.values());
        if (module.has("rank_by")) {
            // a ranking of all games holds the rankings' longer catalogue, as the rank tab's do
            if (!module.has("games")) {
                list.addAll(rankedOnly);
            }
            list.sort(order(module.get("rank_by").getAsString()));
        }
        return list;
    }

    private List<JsonObject> gamesOf(JsonObject list) {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement spec : list.getAsJsonArray("games")) {
            // A game is named by its id, or by an object naming it under "game".
            JsonElement id = spec.isJsonObject() ? spec.getAsJsonObject().get("game") : spec;
            JsonObject game = games.getOrDefault(id.getAsInt(), listedGames.get(id.getAsInt()));
            if (game != null) {
                answer.add(game);
            }
        }
        return answer;
    }

    private JsonObject find(JsonArray items, String id, String what) throws StandInServer.ServiceError {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such " + what);
    }

    private List<JsonObject> section(String id) throws StandInServer.ServiceError {
        return gamesOf(find(discover, id, "section"));
    }

    private JsonObject menu(String id) throws StandInServer.ServiceError {
        return find(menus, id, "game menu");
    }

    /** The games of a second-level category (ll_second_id). */
    private Object categoryGames(StandInServer.Call call) throws StandInServer.ServiceError {
        String id = call.required("ll_second_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject game : games.values()) {
            if (game.has("ll_second_id") && game.get("ll_second_id").getAsString().equals(id)) {
                list.add(game);
            }
        }
        return page(call, filter(call, list));
    }

    /** The list's games that pass the request's tag and size filters, in the order asked for. */
    private List<JsonObject> filter(StandInServer.Call call, List<JsonObject> list) throws StandInServer.ServiceError {
        Set<Integer> wanted = new HashSet<>();
        String tag = call.params.get("tag");
        if (tag != null) {
            for (String id : tag.split(",")) {
                if (!id.trim().isEmpty() && !"0".equals(id.trim())) {
                    try {
                        wanted.add(Integer.parseInt(id.trim()));
                    } catch (NumberFormatException e) {
                        throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "tag is not a list of ids");
                    }
                }
            }
        }
        int size = intParam(call, "size", 0);
        List<JsonObject> answer = new ArrayList<>();
        for (JsonObject game : list) {
            if (tagsOf(game).containsAll(wanted) && fitsSize(game, size)) {
                answer.add(game);
            }
        }
        int order = intParam(call, "order", intParam(call, "sort", 1));
        if (order == 2) {
            answer.sort(order("new"));
        } else if (order == 3) {
            answer.sort(order("hot"));
        }
        return answer;
    }

    private static Comparator<JsonObject> order(String by) {
        if ("new".equals(by)) {
            return Comparator.comparing((JsonObject game) -> text(game, "format_update_time")).reversed();
        } else if ("score".equals(by)) {
            return Comparator.comparingDouble((JsonObject game) -> number(game, "score")).reversed();
        }
        return Comparator.comparingDouble((JsonObject game) -> number(game, "count_download")).reversed();
    }

    private static String text(JsonObject game, String key) {
        return game.has(key) ? game.get(key).getAsString() : "";
    }

    private static double number(JsonObject game, String key) {
        try {
            return game.has(key) ? Double.parseDouble(game.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Set<Integer> tagsOf(JsonObject game) {
        Set<Integer> ids = new HashSet<>();
        if (game.has("tag_list")) {
            for (JsonElement tag : game.getAsJsonArray("tag_list")) {
                ids.add(tag.getAsJsonObject().get("tag_id").getAsInt());
            }
        }
        return ids;
    }

    private static boolean fitsSize(JsonObject game, int code) {
        if (code == 0) {
            return true;
        }
        int step = Math.min(Math.abs(code), SIZE_STEPS_MB.length) - 1;
        double size = number(game, "size");
        return code < 0 ? size < SIZE_STEPS_MB[step] : size > SIZE_STEPS_MB[step];
    }

    /** A list module's or discover section's name, as {"title": name}. */
    private Object listName(StandInServer.Call call) throws StandInServer.ServiceError {
        String id = call.required("lm_id");
        JsonObject answer = new JsonObject();
        if (modules.has(id)) {
            answer.addProperty("title", modules.getAsJsonObject(id).get("name").getAsString());
        } else if (homeSections.containsKey(id)) {
            answer.addProperty("title", homeSections.get(id).get("name").getAsString());
        } else {
            answer.addProperty("title", find(discover, id, "list").get("name").getAsString());
        }
        return answer;
    }

    private JsonObject tab(JsonObject tag) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", tag.get("id").getAsInt());
        tab.addProperty("name", tag.get("name").getAsString());
        return tab;
    }

    /**
     * The tags a list module's games carry, by group (a group none carries is left out), with the
     * order the list opens with; no tags for a list that is not held here.
     */
    private Object moduleTags(StandInServer.Call call) throws StandInServer.ServiceError {
        String id = call.required("module_id");
        Set<Integer> carried = new HashSet<>();
        if (holds(id)) {
            for (JsonObject game : module(id)) {
                carried.addAll(tagsOf(game));
            }
        }
        JsonObject answer = new JsonObject();
        for (String group : TAG_GROUPS) {
            JsonArray tabs = new JsonArray();
            for (JsonObject tag : tags.values()) {
                if (group.equals(tag.get("group").getAsString()) && carried.contains(tag.get("id").getAsInt())) {
                    tabs.add(tab(tag));
                }
            }
            if (tabs.size() > 0) {
                answer.add(group, tabs);
            }
        }
        JsonObject module = modules.getAsJsonObject(id);
        answer.addProperty("list_order", module != null && module.has("list_order") ? module.get("list_order").getAsInt() : 1);
        return answer;
    }

    private Object allTags() {
        JsonArray all = new JsonArray();
        for (JsonObject tag : tags.values()) {
            all.add(tab(tag));
        }
        JsonObject answer = new JsonObject();
        answer.add("all", all);
        return answer;
    }

    /** The first-level categories, each with its second-level ones and how many games each has. */
    private List<JsonObject> categories() {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement element : classes) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            int classCount = 0;
            for (JsonElement second : category.getAsJsonArray("list")) {
                int count = 0;
                for (JsonObject game : games.values()) {
                    if (game.has("ll_second_id") && game.get("ll_second_id").getAsInt() == second.getAsJsonObject().get("id").getAsInt()) {
                        count++;
                    }
                }
                second.getAsJsonObject().addProperty("game_num", count);
                classCount += count;
            }
            category.addProperty("game_num", classCount);
            answer.add(category);
        }
        return answer;
    }

    /** The discover sections, each with its games as the section's rows show them. */
    private List<JsonObject> sections() {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement element : discover) {
            JsonObject section = element.getAsJsonObject().deepCopy();
            JsonArray list = new JsonArray();
            for (JsonObject game : gamesOf(element.getAsJsonObject())) {
                JsonObject row = game.deepCopy();
                row.addProperty("game_id", game.get("id").getAsInt());
                row.addProperty("module_id", section.get("id").getAsInt());
                list.add(row);
            }
            section.remove("games");
            section.add("list", list);
            answer.add(section);
        }
        return answer;
    }

    private List<JsonObject> gameMenus() {
        List<JsonObject> answer = new ArrayList<>();
        for (JsonElement menu : menus) {
            answer.add(gameMenu(menu.getAsJsonObject()));
        }
        return answer;
    }

    /** A game menu with how many games it has and its games' cards. */
    private JsonObject gameMenu(JsonObject menu) {
        JsonObject answer = menu.deepCopy();
        answer.remove("games");
        JsonArray icons = new JsonArray();
        for (JsonObject game : gamesOf(menu)) {
            icons.add(game);
        }
        answer.addProperty("game_num", icons.size());
        answer.add("game_icons", icons);
        return answer;
    }
}
