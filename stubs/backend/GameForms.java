package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: game forms, the game lists users make. A logged-in user creates a form (a
 * title, an intro, public or private, an optional cover picture and the games of the catalogue in
 * the order given, each with the user's recommend reason) and edits it later, or adds, removes
 * and pins single games. Anyone sees a public form and its games; a private one only its maker.
 * The limits and the first id are the "game_forms" entry of seed.json.
 */
public class GameForms {
    private final StandInServer server;
    private final Accounts accounts;
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    private final Map<Integer, Form> forms = new LinkedHashMap<>();
    private final int titleMax;
    private final int introMax;
    private int nextId;

    private static class Form {
        int id;
        String uid;
        String title;
        String intro;
        boolean isPublic;
        final List<Integer> gameIds = new ArrayList<>();
        final Map<Integer, String> reasons = new HashMap<>();
        byte[] cover;
        int coverVersion;
        long updateTime;
    }

    GameForms(StandInServer server) {
        this.server = server;
        accounts = server.accounts;
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        JsonObject config = server.seed.getAsJsonObject("game_forms");
        nextId = config.get("first_id").getAsInt();
        titleMax = config.get("title_max").getAsInt();
        introMax = config.get("intro_max").getAsInt();
        server.route(ServiceInterface.gameFormCreate, this::create);
        server.route(ServiceInterface.gameFormEdit, this::edit);
        server.route(ServiceInterface.gameFormDetail, call -> answer(visible(call)));
        server.route(ServiceInterface.gameFormGameList, this::gameList);
        server.route(ServiceInterface.gameFormAddGame, this::addGame);
        server.route(ServiceInterface.gameFormRemoveGame, this::removeGame);
        server.route(ServiceInterface.gameFormPinGame, this::pinGame);
        // The covers are pictures that image loaders fetch by address, without a sign.
        server.route("gameform/cover", this::cover);
    }

    private String uidOf(StandInServer.Call call) throws StandInServer.ServiceError {
        return accounts.userOf(call).get("uid").getAsString();
    }

    /** The uid of the request's user, or null for a guest. */
    private String uidOrGuest(StandInServer.Call call) {
        try {
            return uidOf(call);
        } catch (StandInServer.ServiceError e) {
            return null;
        }
    }

    private static int intParam(StandInServer.Call call, String name) throws StandInServer.ServiceError {
        try {
            return Integer.parseInt(call.required(name).trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** The form the request names, if the request's user may see it. */
    private Form visible(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = forms.get(intParam(call, "id"));
        if (form == null || (!form.isPublic && !form.uid.equals(uidOrGuest(call)))) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game form");
        }
        return form;
    }

    /** The form the request names, which must be the request's user's own. */
    private Form own(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = uidOf(call);
        Form form = visible(call);
        if (!form.uid.equals(uid)) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "not your game form");
        }
        return form;
    }

    private int gameId(StandInServer.Call call) throws StandInServer.ServiceError {
        int id = intParam(call, "game_id");
        if (!games.containsKey(id)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
        }
        return id;
    }

    private Object create(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = new Form();
        form.uid = uidOf(call);
        fill(form, call);
        form.id = nextId++;
        forms.put(form.id, form);
        return answer(form);
    }

    private Object edit(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = own(call);
        // The edit is checked whole on a scratch copy first, so a refused one changes nothing.
        Form edited = new Form();
        edited.cover = form.cover;
        edited.coverVersion = form.coverVersion;
        fill(edited, call);
        form.title = edited.title;
        form.intro = edited.intro;
        form.isPublic = edited.isPublic;
        form.gameIds.clear();
        form.gameIds.addAll(edited.gameIds);
        form.reasons.clear();
        form.reasons.putAll(edited.reasons);
        form.cover = edited.cover;
        form.coverVersion = edited.coverVersion;
        form.updateTime = edited.updateTime;
        return answer(form);
    }

    /**
     * Sets the form from the request: title (1 to title_max characters), intro (at most
     * intro_max), is_public (1 or 0), games (a JSON array of {game_id, recommend_reason}, at least
     * one game of the catalogue; a game named twice counts once) and, if sent, the picture file
     * "cover".
     */
    private void fill(Form form, StandInServer.Call call) throws StandInServer.ServiceError {
        String title = call.required("title").trim();
        if (title.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "title is required");
        }
        if (title.codePointCount(0, title.length()) > titleMax) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "title is longer than " + titleMax);
        }
        String intro = call.params.getOrDefault("intro", "").trim();
        if (intro.codePointCount(0, intro.length()) > introMax) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "intro is longer than " + introMax);
        }
        String isPublic = call.required("is_public");
        if (!"1".equals(isPublic) && !"0".equals(isPublic)) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "is_public must be 1 or 0");
        }
        JsonArray list;
        try {
            list = JsonParser.parseString(call.required("games")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "games is not a JSON array");
        }
        List<Integer> ids = new ArrayList<>();
        Map<Integer, String> reasons = new HashMap<>();
        for (JsonElement element : list) {
            int id;
            JsonObject entry;
            try {
                entry = element.getAsJsonObject();
                id = entry.get("game_id").getAsInt();
            } catch (RuntimeException e) {
                throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "each game needs a game_id");
            }
            if (!games.containsKey(id)) {
                throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game: " + id);
            }
            if (ids.contains(id)) {
                continue;
            }
            ids.add(id);
            JsonElement reason = entry.get("recommend_reason");
            if (reason != null && !reason.isJsonNull() && !reason.getAsString().trim().isEmpty()) {
                reasons.put(id, reason.getAsString().trim());
            }
        }
        if (ids.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "a game form needs at least one game");
        }
        String coverPath = call.files.get("cover");
        if (coverPath != null) {
            try {
                form.cover = Files.readAllBytes(new File(coverPath).toPath());
            } catch (IOException e) {
                throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "cover unreadable");
            }
            form.coverVersion++;
        }
        form.title = title;
        form.intro = intro;
        form.isPublic = "1".equals(isPublic);
        form.gameIds.clear();
        form.gameIds.addAll(ids);
        form.reasons.clear();
        form.reasons.putAll(reasons);
        form.updateTime = System.currentTimeMillis() / 1000;
    }

    /** The form's games in its order, or no data when it has none. */
    private Object gameList(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray list = gamesOf(visible(call));
        return list.size() == 0 ? null : list;
    }

    private Object addGame(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = own(call);
        int id = gameId(call);
        if (form.gameIds.contains(id)) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "the game is in the form already");
        }
        form.gameIds.add(id);
        String reason = call.params.getOrDefault("recommend_reason", "").trim();
        if (!reason.isEmpty()) {
            form.reasons.put(id, reason);
        }
        form.updateTime = System.currentTimeMillis() / 1000;
        return answer(form);
    }

    private Object removeGame(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = own(call);
        Integer id = gameId(call);
        if (!form.gameIds.contains(id)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "the game is not in the form");
        }
        if (form.gameIds.size() == 1) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "a game form needs at least one game");
        }
        form.gameIds.remove(id);
        form.reasons.remove(id);
        form.updateTime = System.currentTimeMillis() / 1000;
        return answer(form);
    }

    /** Moves the game to the top of the form. */
    private Object pinGame(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = own(call);
        Integer id = gameId(call);
        if (!form.gameIds.remove(id)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "the game is not in the form");
        }
        form.gameIds.add(0, id);
        form.updateTime = System.currentTimeMillis() / 1000;
        return answer(form);
    }

    /** The form's games as the catalogue has them, each with the form's recommend reason. */
    private JsonArray gamesOf(Form form) {
        JsonArray list = new JsonArray();
        for (Integer id : form.gameIds) {
            JsonObject game = games.get(id).deepCopy();
            game.addProperty("recommend_reason", form.reasons.getOrDefault(id, ""));
            game.addProperty("add_status", 1);
            list.add(game);
        }
        return list;
    }

    /** The form as a game menu: its fields, how many games it has, and the games themselves. */
    private JsonObject answer(Form form) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", form.id);
        answer.addProperty("uid", form.uid);
        answer.addProperty("title", form.title);
        answer.addProperty("intro", form.intro);
        answer.addProperty("is_public", form.isPublic ? 1 : 0);
        answer.addProperty("cover", form.cover == null ? ""
                : server.baseUrl() + "gameform/cover/id/" + form.id + "/v/" + form.coverVersion);
        answer.addProperty("update_time", form.updateTime);
        JsonArray list = gamesOf(form);
        answer.addProperty("game_num", list.size());
        answer.add("game_icons", list);
        answer.add("games", list);
        return answer;
    }

    /**
     * A form's cover picture, to whoever has its address (image loaders send no login; the
     * address is only in the answers of those who may see the form).
     */
    private Object cover(StandInServer.Call call) throws StandInServer.ServiceError {
        Form form = forms.get(intParam(call, "id"));
        if (form == null || form.cover == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no cover");
        }
        byte[] data = form.cover;
        boolean png = data.length > 4 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, png ? "image/png" : "image/jpeg",
                new ByteArrayInputStream(data), data.length);
    }
}
