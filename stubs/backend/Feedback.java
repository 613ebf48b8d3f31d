package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the users' feedback. Each report is kept with the game it is about (game_id,
 * when the page was opened from a game) and the reporting user, when logged in.
 */
public class Feedback {
    private final Accounts accounts;
    private final List<JsonObject> reports = new CopyOnWriteArrayList<>();

    Feedback(StandInServer server) {
        accounts = server.accounts;
        server.route(ServiceInterface.feedback, this::report);
    }

    private Object report(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject report = new JsonObject();
        report.addProperty("content", call.required("content"));
        report.addProperty("game_id", call.params.getOrDefault("game_id", ""));
        try {
            report.addProperty("uid", accounts.userOf(call).get("uid").getAsString());
        } catch (StandInServer.ServiceError notLoggedIn) {
            report.addProperty("uid", "");
        }
        reports.add(report);
        return "success";
    }

    /** The reports received so far, oldest first. */
    public List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }
}
