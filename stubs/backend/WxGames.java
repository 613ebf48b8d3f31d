package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the WeChat mini-game service (seed: wx_games), at wxgame/API, which the app
 * reaches at the address of its Wx_Game_Url setting. It answers, from the JSON body
 * {"head": {...device...}, "body": {...}}, how WeChat opens the mini games asked for by appID
 * (getgameinfolist, a bare JSON answer), and keeps the exposure and click reports
 * (reportexposure, reportclick). The app's server gives the recommended mini games a page at a
 * time, pages counted from 0 (the four-grid list, their one caller, asks for page - 1).
 */
public class WxGames {
    private final JsonObject seed;
    private final List<JsonObject> exposures = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> clicks = Collections.synchronizedList(new ArrayList<>());

    WxGames(StandInServer server) {
        seed = server.seed.getAsJsonObject("wx_games");
        server.route("wxgame/getgameinfolist", this::gameInfo);
        server.route("wxgame/reportexposure", call -> report(call, exposures));
        server.route("wxgame/reportclick", call -> report(call, clicks));
        server.route(ServiceInterface.getWxRecommendGameList, this::recommended);
    }

    /** The exposure reports received, one object per app reported ({appID, recommendID, ...}). */
    public List<JsonObject> exposures() {
        return new ArrayList<>(exposures);
    }

    /** The click reports received, as exposures. */
    public List<JsonObject> clicks() {
        return new ArrayList<>(clicks);
    }

    /** The request's JSON body's "body" part. */
    private static JsonObject body(StandInServer.Call call) throws StandInServer.ServiceError {
        String text = call.files.get("postData");
        if (text == null) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "no body");
        }
        try {
            JsonObject request = JsonParser.parseString(text).getAsJsonObject();
            if (!request.has("head") || !request.has("body")) {
                throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "head and body are required");
            }
            return request.getAsJsonObject("body");
        } catch (JsonParseException | IllegalStateException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "body is not JSON");
        }
    }

    private Object gameInfo(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonArray asked = body(call).getAsJsonArray("appIDList");
        JsonArray found = new JsonArray();
        if (asked != null) {
            for (JsonElement appId : asked) {
                for (JsonElement game : seed.getAsJsonArray("mini_games")) {
                    if (game.getAsJsonObject().get("appID").getAsString().equals(appId.getAsString())) {
                        found.add(game.deepCopy());
                    }
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("appInfoList", found);
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json; charset=utf-8", answer.toString());
    }

    private Object report(StandInServer.Call call, List<JsonObject> into) throws StandInServer.ServiceError {
        JsonArray apps = body(call).getAsJsonArray("appList");
        if (apps == null || apps.size() == 0) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "appList is required");
        }
        for (JsonElement app : apps) {
            into.add(app.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", apps.size());
        return answer;
    }

    private Object recommended(StandInServer.Call call) throws StandInServer.ServiceError {
        int rows;
        int from;
        try {
            rows = Integer.parseInt(call.required("list_rows"));
            from = Integer.parseInt(call.required("page")) * rows;
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "page and list_rows must be numbers");
        }
        JsonArray games = seed.getAsJsonArray("recommend");
        JsonArray page = new JsonArray();
        for (int i = Math.max(from, 0); i < games.size() && i < from + rows; i++) {
            page.add(games.get(i).deepCopy());
        }
        return page;
    }
}
