package backend;

import com.google.gson.JsonArray;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the games recommended when leaving a QQ mini game, a page at a time.
 */
public class MiniGames {

    MiniGames(StandInServer server) {
        JsonArray games = server.seed.getAsJsonArray("qq_quit_recommend_games");
        server.route(ServiceInterface.qqGameQuitRecommendGame, call -> {
            int rows = Integer.parseInt(call.required("list_rows"));
            int from = (Integer.parseInt(call.required("page")) - 1) * rows;
            JsonArray page = new JsonArray();
            for (int i = Math.max(from, 0); i < games.size() && i < from + rows; i++) {
                page.add(games.get(i));
            }
            return page;
        });
    }
}
