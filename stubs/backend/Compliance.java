package backend;

import com.google.gson.JsonObject;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the real-name rules. The real-name prompt configuration of seed.json, with
 * whether the requesting user is real-name authenticated; the auth check (1 not logged in, 2 not
 * authenticated, 0 authenticated); and the default for clearing long-unplayed games. A user is
 * authenticated only when the account says so (is_auth 1); nothing here authenticates anyone.
 */
public class Compliance {
    private final Accounts accounts;
    private final JsonObject seed;

    Compliance(StandInServer server) {
        accounts = server.accounts;
        seed = server.seed;
        server.route(ServiceInterface.authConfig, this::authConfig);
        server.route(ServiceInterface.auth, this::auth);
        server.route(ServiceInterface.spaceClearTime, call -> seed.getAsJsonObject("space_clear"));
    }

    /** The requesting user, or null when the request carries no valid token. */
    private JsonObject userOrNull(StandInServer.Call call) {
        try {
            return accounts.userOf(call);
        } catch (StandInServer.ServiceError e) {
            return null;
        }
    }

    private static boolean isAuthenticated(JsonObject user) {
        return user != null && user.has("is_auth") && user.get("is_auth").getAsInt() == 1;
    }

    private Object authConfig(StandInServer.Call call) {
        JsonObject answer = seed.getAsJsonObject("auth_config").deepCopy();
        answer.addProperty("is_auth", isAuthenticated(userOrNull(call)) ? 1 : 0);
        answer.addProperty("current_request_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private Object auth(StandInServer.Call call) {
        JsonObject user = userOrNull(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("is_auth", user == null ? 1 : isAuthenticated(user) ? 0 : 2);
        return answer;
    }
}
