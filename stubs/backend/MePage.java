package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the Me tab and the pages it opens read (seed: me_page). The cloud VIP
 * perks shown on the Me tab, the game lists shown as its cards (list modules of game_lists), and
 * the logged-in user's own things: the comments they published, the games they keep archives of
 * (their uploads), the game forms they made, and the task centre (each reward task with how often
 * the user did it, and the user's sw coins: the one balance, from exchange_shop's start balance,
 * that the tasks add to and the exchange shop spends). Accounts carry an invite code.
 *
 * It learns the user's comments, forms and done tasks from the answers of the interfaces that
 * make them (GameDetail, GameForms, Benefits), which it hands the calls on to, so it must be made
 * after them.
 */
public class MePage {
    private final Accounts accounts;
    private final Archives archives;
    private final JsonObject page;
    private final JsonObject lists;
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    /** The comments users published, newest first. */
    private final List<JsonObject> comments = new ArrayList<>();
    /** Each game form as last answered, by id. */
    private final Map<Integer, JsonObject> forms = new HashMap<>();
    /** How often each task was done, by task id and uid. */
    private final Map<String, Integer> tasksDone = new HashMap<>();
    /** The sw coins each user spent in the exchange shop, by uid. */
    private final Map<String, Integer> spent = new HashMap<>();
    private final int startBalance;

    MePage(StandInServer server, Archives archives) {
        accounts = server.accounts;
        this.archives = archives;
        page = server.seed.getAsJsonObject("me_page");
        lists = server.seed.getAsJsonObject("game_lists");
        startBalance = server.seed.getAsJsonObject("exchange_shop").get("start_balance").getAsInt();
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        server.route(ServiceInterface.getVipOrTimeCardPower, call -> page.getAsJsonArray("card_power"));
        server.route(ServiceInterface.myGameMenu, this::menuCards);
        server.route(ServiceInterface.myCommentList, this::myComments);
        server.route(ServiceInterface.myArchiveList, this::myArchiveGames);
        server.route(ServiceInterface.myGameFormList, this::myForms);
        server.route(ServiceInterface.taskCenter, this::taskCenter);

        StandInServer.Endpoint publish = server.endpoint(ServiceInterface.commentPublish);
        server.route(ServiceInterface.commentPublish, call -> {
            Object answer = publish.answer(call);
            comments.add(0, ((JsonObject) answer).deepCopy());
            return answer;
        });
        for (ServiceInterface form : new ServiceInterface[]{ServiceInterface.gameFormCreate, ServiceInterface.gameFormEdit,
                ServiceInterface.gameFormDetail, ServiceInterface.gameFormAddGame, ServiceInterface.gameFormRemoveGame,
                ServiceInterface.gameFormPinGame}) {
            StandInServer.Endpoint inner = server.endpoint(form);
            server.route(form, call -> {
                Object answer = inner.answer(call);
                JsonObject copy = ((JsonObject) answer).deepCopy();
                forms.put(copy.get("id").getAsInt(), copy);
                return answer;
            });
        }
        StandInServer.Endpoint report = server.endpoint(ServiceInterface.reportTask);
        server.route(ServiceInterface.reportTask, call -> {
            Object answer = report.answer(call);
            String key = Integer.valueOf(call.required("task_id")) + "/" + uidOf(call);
            tasksDone.put(key, ((JsonObject) answer).get("times").getAsInt());
            return answer;
        });
        for (ServiceInterface account : new ServiceInterface[]{ServiceInterface.register, ServiceInterface.login,
                ServiceInterface.userInfo}) {
            StandInServer.Endpoint inner = server.endpoint(account);
            server.route(account, call -> withInviteCode((JsonObject) inner.answer(call)));
        }
    }

    private String uidOf(StandInServer.Call call) throws StandInServer.ServiceError {
        return accounts.userOf(call).get("uid").getAsString();
    }

    /** The user as answered, with the invite code of the account (the seed's prefix and the uid). */
    private JsonObject withInviteCode(JsonObject user) {
        JsonObject answer = user.deepCopy();
        if (!answer.has("invite_code")) {
            answer.addProperty("invite_code", page.get("invite_code_prefix").getAsString() + answer.get("uid").getAsString());
        }
        return answer;
    }

    private String logoOf(int gameId) {
        JsonObject game = games.get(gameId);
        return game == null || !game.has("ll_logo") ? "" : game.get("ll_logo").getAsString();
    }

    /**
     * The list modules the Me tab shows as cards (menu_cards), the first num of them: each its
     * module id (lm_id, which the game list page opens), name and the icon of its first game.
     */
    private Object menuCards(StandInServer.Call call) throws StandInServer.ServiceError {
        int num = Integer.MAX_VALUE;
        String asked = call.params.get("num");
        if (asked != null && !asked.isEmpty()) {
            try {
                num = Integer.parseInt(asked);
            } catch (NumberFormatException e) {
                throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "num is not a number");
            }
        }
        JsonObject modules = lists.getAsJsonObject("modules");
        JsonArray answer = new JsonArray();
        for (JsonElement id : page.getAsJsonArray("menu_cards")) {
            if (answer.size() >= num) {
                break;
            }
            JsonObject module = modules.getAsJsonObject(id.getAsString());
            if (module == null) {
                continue;
            }
            int firstGame = module.has("games") && module.getAsJsonArray("games").size() > 0
                    ? module.getAsJsonArray("games").get(0).getAsInt()
                    : games.keySet().iterator().next();
            JsonObject card = new JsonObject();
            card.addProperty("lm_id", id.getAsString());
            card.add("name", module.get("name"));
            card.addProperty("icon", logoOf(firstGame));
            answer.add(card);
        }
        return answer.size() == 0 ? null : answer;
    }

    /** The requesting user's comments, newest first, each with its game's name and icon; no data when none. */
    private Object myComments(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = uidOf(call);
        JsonArray answer = new JsonArray();
        for (JsonObject comment : comments) {
            if (comment.get("uid").getAsString().equals(uid)) {
                JsonObject item = comment.deepCopy();
                int gameId = comment.get("game_id").getAsInt();
                JsonObject game = games.get(gameId);
                item.addProperty("game_name", game == null ? "" : game.get("name").getAsString());
                item.addProperty("game_icon", logoOf(gameId));
                answer.add(item);
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    /**
     * The games the requesting user uploaded archives of, the one uploaded to last first, each as
     * the catalogue has it (the card the archive page shows); no data when none.
     */
    private Object myArchiveGames(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = uidOf(call);
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject archive : archives.all()) {
            if (archive.get("uid").getAsString().equals(uid)) {
                try {
                    ids.add(Integer.valueOf(archive.get("game_id").getAsString()));
                } catch (NumberFormatException e) {
                    // An upload naming no game of the catalogue lists no game.
                }
            }
        }
        JsonArray answer = new JsonArray();
        for (Integer id : ids) {
            JsonObject game = games.get(id);
            if (game == null) {
                continue;
            }
            JsonObject card = new JsonObject();
            card.addProperty("id", id);
            card.addProperty("game_id", id);
            card.add("name", game.get("name"));
            card.addProperty("icon", logoOf(id));
            for (String name : new String[]{"apk_name", "score", "arch", "hight_tag", "tag_list", "corner", "ll_class_id", "bbh", "versionCode"}) {
                if (game.has(name)) {
                    card.add(name, game.get(name).deepCopy());
                }
            }
            answer.add(card);
        }
        return answer.size() == 0 ? null : answer;
    }

    /** The game forms the requesting user made, the last changed first; no data when none. */
    private Object myForms(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = uidOf(call);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject form : forms.values()) {
            if (form.get("uid").getAsString().equals(uid)) {
                mine.add(form);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("update_time").getAsLong(), a.get("update_time").getAsLong()));
        JsonArray answer = new JsonArray();
        for (JsonObject form : mine) {
            answer.add(form.deepCopy());
        }
        return answer.size() == 0 ? null : answer;
    }

    /**
     * The user's sw coins, the one balance of the wallet, the task centre and the exchange shop: the
     * seed's start balance, with each task's reward for each time done (up to its limit), less what
     * the shop spent.
     */
    int swCoinsOf(String uid) {
        int coins = startBalance - spent.getOrDefault(uid, 0);
        for (JsonElement element : page.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            int times = tasksDone.getOrDefault(task.get("id").getAsInt() + "/" + uid, 0);
            coins += task.get("reward").getAsInt() * Math.min(times, task.get("limit").getAsInt());
        }
        return coins;
    }

    /** The exchange shop spends the user's sw coins. */
    void spend(String uid, int coins) {
        spent.merge(uid, coins, Integer::sum);
    }

    /** The requesting user's task centre: the tasks with how often each was done, and the sw coins. */
    private Object taskCenter(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = uidOf(call);
        JsonArray list = new JsonArray();
        for (JsonElement element : page.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("times", tasksDone.getOrDefault(task.get("id").getAsInt() + "/" + uid, 0));
            list.add(task);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sw_coin", swCoinsOf(uid));
        answer.add("list", list);
        return answer;
    }
}
