package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the app's server answers around cloud games. The user's wealth: the cloud
 * VIP membership the account holds (member_status "1"), its savings card (savings_card_status 1)
 * and the play time the cloud server (CloudGames) counts down. The user's cloud archives of a
 * game, which the cloud server keeps: listed, deleted, published or unpublished, and restored
 * under a new title. A game's guides and control layouts, the cloud games of the same type
 * offered while queueing, and a game's detail (which a deep link opens). Cloud games are known by
 * id and by the key the cloud server uses (seed: cloud_queue).
 */
public class CloudQueue {
    /** The login the request carries is no longer valid. */
    public static final int LOGIN_INVALID = 400;

    private final Accounts accounts;
    private final CloudGames cloudGames;
    private final JsonObject seed;
    private final JsonArray catalogue;

    CloudQueue(StandInServer server) {
        accounts = server.accounts;
        cloudGames = server.cloudGames;
        seed = server.seed.getAsJsonObject("cloud_queue");
        catalogue = server.seed.getAsJsonArray("games");
        server.route(ServiceInterface.userWealth, this::wealth);
        server.route(ServiceInterface.archiveGsl, this::archives);
        server.route(ServiceInterface.archiveDs, this::deleteArchive);
        server.route(ServiceInterface.archiveSgs, this::shareArchive);
        server.route(ServiceInterface.archiveEs, this::restoreArchive);
        server.route(ServiceInterface.cg_gs, this::strategies);
        server.route(ServiceInterface.cg_gop, this::controlLayout);
        server.route(ServiceInterface.cg_sameTypeGames, this::sameTypeGames);
        server.route(ServiceInterface.getGameDetailInfo, this::gameDetail);
    }

    /** The requesting user; a request whose login is not (or no longer) valid is refused with 400. */
    private JsonObject user(StandInServer.Call call) throws StandInServer.ServiceError {
        try {
            return accounts.userOf(call);
        } catch (StandInServer.ServiceError e) {
            throw new StandInServer.ServiceError(LOGIN_INVALID, "登录状态已失效");
        }
    }

    /** The user's id at the cloud server (the client sid the app sends there). */
    private static String clientSid(JsonObject user) {
        return user.get("calromex_uid").getAsString();
    }

    private static String text(JsonObject object, String name, String otherwise) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : otherwise;
    }

    private static int number(StandInServer.Call call, String name) throws StandInServer.ServiceError {
        try {
            return Integer.parseInt(call.required(name));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    private Object wealth(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = user(call);
        int seconds = cloudGames.playTime(clientSid(user));
        JsonObject wealth = new JsonObject();
        wealth.addProperty("member_status", text(user, "member_status", "0"));
        wealth.addProperty("member_end_time", text(user, "member_end_time", ""));
        wealth.addProperty("is_auth", user.has("is_auth") ? user.get("is_auth").getAsInt() : 0);
        // the savings card the account holds (status 1) and its end
        wealth.addProperty("savings_card_status", user.has("savings_card_status") ? user.get("savings_card_status").getAsInt() : 0);
        wealth.addProperty("savings_card_end_time", text(user, "savings_card_end_time", ""));
        wealth.addProperty("duration", seconds);
        wealth.addProperty("duration_text", seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟");
        return wealth;
    }

    /** The cloud game of this id (seed: cloud_queue.games). */
    private JsonObject cloudGame(int gameId) throws StandInServer.ServiceError {
        for (JsonElement game : seed.getAsJsonArray("games")) {
            if (game.getAsJsonObject().get("game_id").getAsInt() == gameId) {
                return game.getAsJsonObject();
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such cloud game");
    }

    private Object archives(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = user(call);
        String gameKey = cloudGame(number(call, "game_id")).get("game_key").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject archive : cloudGames.archives(clientSid(user), gameKey)) {
            list.add(archive.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The user's archive of this id, in whichever game it was saved; the list that holds it. */
    private List<JsonObject> listHolding(JsonObject user, int id) throws StandInServer.ServiceError {
        for (JsonElement game : seed.getAsJsonArray("games")) {
            List<JsonObject> list = cloudGames.archives(clientSid(user), game.getAsJsonObject().get("game_key").getAsString());
            for (JsonObject archive : list) {
                if (archive.get("id").getAsInt() == id) {
                    return list;
                }
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such archive");
    }

    private JsonObject archive(StandInServer.Call call) throws StandInServer.ServiceError {
        int id = number(call, "id");
        for (JsonObject archive : listHolding(user(call), id)) {
            if (archive.get("id").getAsInt() == id) {
                return archive;
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such archive");
    }

    private Object deleteArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        int id = number(call, "id");
        List<JsonObject> list = listHolding(user(call), id);
        list.removeIf(archive -> archive.get("id").getAsInt() == id);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return answer;
    }

    /** status 1 publishes the archive, 0 takes it back. */
    private Object shareArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        int status = number(call, "status");
        if (status != 0 && status != 1) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "status must be 0 or 1");
        }
        JsonObject archive = archive(call);
        archive.addProperty("is_share", status);
        return archive.deepCopy();
    }

    /** The archive takes the title and save time sent, and is under review (status 0) again. */
    private Object restoreArchive(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject archive = archive(call);
        archive.addProperty("title", call.required("title"));
        archive.addProperty("save_time", call.params.getOrDefault("save_time", ""));
        archive.addProperty("status", 0);
        return archive.deepCopy();
    }

    /** The game's guides (an empty list when it has none). */
    private Object strategies(StandInServer.Call call) throws StandInServer.ServiceError {
        int gameId = number(call, "game_id");
        JsonArray list = new JsonArray();
        for (JsonElement strategy : seed.getAsJsonArray("strategies")) {
            if (strategy.getAsJsonObject().get("game_id").getAsInt() == gameId) {
                JsonObject guide = new JsonObject();
                guide.add("title", strategy.getAsJsonObject().get("title"));
                guide.add("link", strategy.getAsJsonObject().get("link"));
                list.add(guide);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    /** The official layout of a control type (1 gamepad, 2 mouse and keyboard) with its id. */
    private Object controlLayout(StandInServer.Call call) throws StandInServer.ServiceError {
        int opType = number(call, "op_type");
        int assocId = number(call, "assoc_id");
        for (JsonElement layout : seed.getAsJsonArray("control_layouts")) {
            JsonObject candidate = layout.getAsJsonObject();
            if (candidate.get("op_type").getAsInt() == opType && candidate.get("assoc_id").getAsInt() == assocId) {
                JsonObject answer = new JsonObject();
                answer.add("config", candidate.get("config"));
                return answer;
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such layout");
    }

    private JsonObject catalogueGame(int id) {
        for (JsonElement game : catalogue) {
            if (game.getAsJsonObject().get("id").getAsInt() == id) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue's games of the same type as the cloud game (no data when there are none). */
    private Object sameTypeGames(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray games = new JsonArray();
        for (JsonElement id : cloudGame(number(call, "game_id")).getAsJsonArray("same_type")) {
            JsonObject game = catalogueGame(id.getAsInt());
            if (game != null) {
                games.add(game.deepCopy());
            }
        }
        return games;
    }

    private Object gameDetail(StandInServer.Call call) throws StandInServer.ServiceError {
        int gameId = number(call, "game_id");
        JsonObject game = catalogueGame(gameId);
        if (game == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
        }
        JsonObject detail = game.deepCopy();
        detail.addProperty("game_id", gameId);
        return detail;
    }
}
