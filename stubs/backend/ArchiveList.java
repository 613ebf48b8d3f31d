package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the app does with the uploaded archives (Archives), kept per user and
 * game. A game's public archives, a page at a time, newest first (order 1) or most liked first
 * (order 2), a cloud game's being those its players shared at the cloud server; a user's own archives of a game with the game's card (a cloud game's are the cloud
 * server's, answered by CloudQueue); likes, one per user; download counts; publishing, renaming
 * and deleting one's own upload (a cloud archive's id goes on to CloudQueue); and each upload's
 * zip, at archive/file/id/ID, the url every archive carries.
 */
public class ArchiveList {
    private final Accounts accounts;
    private final Archives archives;
    private final CloudGames cloudGames;
    private final JsonArray catalogue;
    private final Map<Integer, String> cloudKeys = new HashMap<>();
    /** Who likes which upload, by archive id. */
    private final Map<Integer, Set<String>> likes = new HashMap<>();
    private final Map<Integer, Integer> downloads = new HashMap<>();
    private final StandInServer.Endpoint cloudArchives;
    private final StandInServer.Endpoint cloudShare;
    private final StandInServer.Endpoint cloudDelete;
    private final StandInServer.Endpoint cloudRename;

    ArchiveList(StandInServer server, Archives archives) {
        accounts = server.accounts;
        this.archives = archives;
        cloudGames = server.cloudGames;
        catalogue = server.seed.getAsJsonArray("games");
        // A cloud game here is one whose page plays it in the cloud (its catalogue entry has a
        // cloud_game_conf); another game the cloud server knows is played in the engine, with uploads.
        for (JsonElement game : server.seed.getAsJsonObject("cloud_queue").getAsJsonArray("games")) {
            int id = game.getAsJsonObject().get("game_id").getAsInt();
            if (catalogueGame(id) != null && catalogueGame(id).has("cloud_game_conf")) {
                cloudKeys.put(id, game.getAsJsonObject().get("game_key").getAsString());
            }
        }
        // What answers these for cloud archives (CloudQueue), routed before this.
        cloudArchives = server.endpoint(ServiceInterface.archiveGsl);
        cloudShare = server.endpoint(ServiceInterface.archiveSgs);
        cloudDelete = server.endpoint(ServiceInterface.archiveDs);
        cloudRename = server.endpoint(ServiceInterface.archiveEs);
        server.route(ServiceInterface.archiveGol, this::publicArchives);
        server.route(ServiceInterface.archiveGsl, this::userArchives);
        server.route(ServiceInterface.archiveLike, this::like);
        server.route(ServiceInterface.userDownloadArchiveCount, this::countDownload);
        server.route(ServiceInterface.archiveSgs, this::share);
        server.route(ServiceInterface.archiveDs, this::delete);
        server.route(ServiceInterface.archiveEs, this::rename);
        server.route("archive/file", this::file);
    }

    private static int number(StandInServer.Call call, String name) throws StandInServer.ServiceError {
        try {
            return Integer.parseInt(call.required(name));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    private JsonObject upload(int id) {
        for (JsonObject archive : archives.all()) {
            if (archive.get("id").getAsInt() == id) {
                return archive;
            }
        }
        return null;
    }

    /** The requester's own upload of this id; another user's is refused. */
    private JsonObject ownUpload(StandInServer.Call call, JsonObject archive) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        if (!archive.get("uid").getAsString().equals(uid)) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "not your archive");
        }
        return archive;
    }

    private int good(int id) {
        Set<String> likers = likes.get(id);
        return likers == null ? 0 : likers.size();
    }

    /** An upload as the app reads it: with its maker, likes, downloads and where its zip is. */
    private JsonObject view(StandInServer.Call call, JsonObject archive) {
        int id = archive.get("id").getAsInt();
        JsonObject copy = archive.deepCopy();
        copy.addProperty("user_id", archive.get("uid").getAsString());
        copy.addProperty("good", good(id));
        copy.addProperty("down_num", downloads.getOrDefault(id, 0));
        copy.addProperty("is_cloud_game", 0);
        copy.addProperty("url", "http://" + call.headers.get("host") + "/archive/file/id/" + id);
        return copy;
    }

    /** The game's public archives, one page: list_rows of them, page counting from 1. */
    private Object publicArchives(StandInServer.Call call) throws StandInServer.ServiceError {
        String gameId = call.required("game_id");
        int rows = number(call, "list_rows");
        int page = number(call, "page");
        List<JsonObject> found = new ArrayList<>();
        // A cloud game's shared cloud archives, newest first, each marked as such with its maker.
        String cloudKey = cloudKeys.get(number(call, "game_id"));
        if (cloudKey != null) {
            for (Map.Entry<String, List<JsonObject>> maker : cloudGames.archivesOfGame(cloudKey).entrySet()) {
                for (JsonObject archive : maker.getValue()) {
                    if (archive.get("is_share").getAsInt() == 1) {
                        JsonObject copy = archive.deepCopy();
                        copy.addProperty("user_id", maker.getKey());
                        copy.addProperty("is_cloud_game", 1);
                        found.add(copy);
                    }
                }
            }
            found.sort(Comparator.comparingInt((JsonObject archive) -> archive.get("id").getAsInt()).reversed());
        }
        for (JsonObject archive : archives.all()) {
            if (archive.get("game_id").getAsString().equals(gameId) && archive.get("is_share").getAsInt() == 1) {
                found.add(archive);
            }
        }
        // Newest first (the uploads are kept so); the most liked first for order 2.
        if ("2".equals(call.params.get("order"))) {
            found.sort(Comparator.comparingInt((JsonObject archive) -> good(archive.get("id").getAsInt())).reversed());
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (page - 1) * rows); i < found.size() && i < page * rows; i++) {
            JsonObject archive = found.get(i);
            if (archive.has("is_cloud_game")) {
                archive.addProperty("good", good(archive.get("id").getAsInt()));
                list.add(archive);
            } else {
                list.add(view(call, archive));
            }
        }
        return list;
    }

    private JsonObject catalogueGame(int id) {
        for (JsonElement game : catalogue) {
            if (game.getAsJsonObject().get("id").getAsInt() == id) {
                return game.getAsJsonObject();
            }
        }
        return null;
    }

    /** The game's card on the archive screens. */
    private JsonObject gameCard(int gameId) throws StandInServer.ServiceError {
        JsonObject game = catalogueGame(gameId);
        if (game == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", gameId);
        card.addProperty("game_id", gameId);
        card.add("name", game.get("name"));
        card.add("icon", game.get("ll_logo"));
        for (String name : new String[]{"apk_name", "score", "arch", "hight_tag", "tag_list", "corner", "ll_class_id", "bbh", "versionCode"}) {
            if (game.has(name)) {
                card.add(name, game.get(name).deepCopy());
            }
        }
        String key = cloudKeys.get(gameId);
        if (key != null) {
            JsonObject conf = new JsonObject();
            conf.addProperty("game_key", key);
            conf.addProperty("game_id", gameId);
            card.add("cloud_game_conf", conf);
        }
        return card;
    }

    /**
     * The user's archives of the game with its card: a cloud game's from the cloud server (each
     * marked as such, with its maker), any other's the user's uploads, newest first.
     */
    private Object userArchives(StandInServer.Call call) throws StandInServer.ServiceError {
        int gameId = number(call, "game_id");
        JsonObject answer;
        if (cloudKeys.containsKey(gameId)) {
            answer = (JsonObject) cloudArchives.answer(call);
            String sid = accounts.userOf(call).get("calromex_uid").getAsString();
            for (JsonElement archive : answer.getAsJsonArray("list")) {
                archive.getAsJsonObject().addProperty("is_cloud_game", 1);
                archive.getAsJsonObject().addProperty("user_id", sid);
            }
        } else {
            String uid = accounts.userOf(call).get("uid").getAsString();
            JsonArray list = new JsonArray();
            for (JsonObject archive : archives.all()) {
                if (archive.get("game_id").getAsString().equals(String.valueOf(gameId)) && archive.get("uid").getAsString().equals(uid)) {
                    list.add(view(call, archive));
                }
            }
            answer = new JsonObject();
            answer.add("list", list);
        }
        answer.add("game", gameCard(gameId));
        return answer;
    }

    /** type 1 likes the archive, 0 takes the like back; answers its likes now. */
    private Object like(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        int id = number(call, "id");
        if (upload(id) == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such archive");
        }
        Set<String> likers = likes.computeIfAbsent(id, key -> new HashSet<>());
        if (number(call, "type") == 1) {
            likers.add(uid);
        } else {
            likers.remove(uid);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("good", likers.size());
        return answer;
    }

    private Object countDownload(StandInServer.Call call) throws StandInServer.ServiceError {
        int id = number(call, "id");
        if (upload(id) == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such archive");
        }
        downloads.merge(id, 1, Integer::sum);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("down_num", downloads.get(id));
        return answer;
    }

    /** status 1 publishes the user's upload, 0 takes it back. */
    private Object share(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject archive = upload(number(call, "id"));
        if (archive == null) {
            return cloudShare.answer(call);
        }
        int status = number(call, "status");
        if (status != 0 && status != 1) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "status must be 0 or 1");
        }
        ownUpload(call, archive).addProperty("is_share", status);
        return view(call, archive);
    }

    private Object delete(StandInServer.Call call) throws StandInServer.ServiceError {
        int id = number(call, "id");
        JsonObject archive = upload(id);
        if (archive == null) {
            return cloudDelete.answer(call);
        }
        archives.remove(ownUpload(call, archive));
        likes.remove(id);
        downloads.remove(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        return answer;
    }

    /** The user's upload takes the title (5 to 40 characters, as at upload) and save time sent. */
    private Object rename(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject archive = upload(number(call, "id"));
        if (archive == null) {
            return cloudRename.answer(call);
        }
        String title = call.required("title").trim();
        if (title.length() < 5 || title.length() > 40) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "title must be 5-40 characters");
        }
        ownUpload(call, archive).addProperty("title", title);
        String saveTime = call.params.get("save_time");
        if (saveTime != null && !saveTime.isEmpty()) {
            archive.addProperty("save_time", saveTime);
            archive.addProperty("save_time_format", saveTime);
        }
        return view(call, archive);
    }

    /** An upload's zip. */
    private Object file(StandInServer.Call call) throws StandInServer.ServiceError {
        byte[] data = archives.file(number(call, "id"));
        if (data == null) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
        }
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/zip", new ByteArrayInputStream(data), data.length);
    }
}
