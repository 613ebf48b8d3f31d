package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: what the local games' page and the teenager home ask. home/banner gives the
 * banners of a position (seed.json's local_games.banners): a game's banner (type 1) only while
 * the game is in the catalogue, under the game's name when it has no title of its own; a web
 * banner (type 2) as it is. space/gsa takes the report of an app added to the virtual space (its
 * name, package, signature, version and size), which is kept by package, the latest last.
 */
public class LocalGames {
    private final JsonArray banners;
    private final Map<Integer, JsonObject> games = new HashMap<>();
    /** The latest report of each app added to the virtual space, by package. */
    private final Map<String, Map<String, String>> spaceApps = new LinkedHashMap<>();

    LocalGames(StandInServer server) {
        banners = server.seed.getAsJsonObject("local_games").getAsJsonArray("banners");
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        server.route(ServiceInterface.getBanner, this::banners);
        server.route(ServiceInterface.space_gsa, this::reportSpaceApp);
    }

    private Object banners(StandInServer.Call call) throws StandInServer.ServiceError {
        int position;
        try {
            position = Integer.parseInt(call.required("position"));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "position must be a number");
        }
        JsonArray answer = new JsonArray();
        for (JsonElement element : banners) {
            JsonObject banner = element.getAsJsonObject();
            if (banner.get("position").getAsInt() != position) {
                continue;
            }
            JsonObject copy = banner.deepCopy();
            copy.remove("position");
            if (copy.get("type").getAsInt() == 1) {
                JsonObject game = games.get(copy.get("game_id").getAsInt());
                if (game == null) {
                    continue;
                }
                if (!copy.has("title") || copy.get("title").getAsString().isEmpty()) {
                    copy.addProperty("title", game.get("name").getAsString());
                }
            }
            answer.add(copy);
        }
        return answer;
    }

    private synchronized Object reportSpaceApp(StandInServer.Call call) throws StandInServer.ServiceError {
        String packageName = call.required("apk_name");
        Map<String, String> report = new LinkedHashMap<>();
        report.put("app_name", call.required("app_name"));
        for (String name : new String[]{"app_sign", "app_version", "app_size"}) {
            report.put(name, call.params.get(name));
        }
        spaceApps.remove(packageName);
        spaceApps.put(packageName, report);
        return "success";
    }
}
