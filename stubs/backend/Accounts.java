package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: accounts. Register creates a user, log in checks the password; both hand out a
 * new token, which later requests send to act as that user. A logged-in user binds a phone number
 * (area code and number; no SMS is sent): it is kept on the user, who then has a phone (is_mobile
 * 1), and refused while another user has it bound.
 */
public class Accounts {
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int nextUid;

    Accounts(StandInServer server) {
        nextUid = server.seed.getAsJsonObject("accounts").get("first_uid").getAsInt();
        server.route(ServiceInterface.register, this::register);
        server.route(ServiceInterface.login, this::login);
        server.route(ServiceInterface.userInfo, this::userOf);
        server.route(ServiceInterface.bindMobile, this::bindMobile);
    }

    /** The user whose token the request carries. */
    JsonObject userOf(StandInServer.Call call) throws StandInServer.ServiceError {
        String username = tokens.get(call.headers.get("token"));
        if (username == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_LOGGED_IN, "not logged in");
        }
        return users.get(username);
    }

    /** The user of this uid, or null. */
    JsonObject userByUid(String uid) {
        for (JsonObject user : users.values()) {
            if (user.get("uid").getAsString().equals(uid)) {
                return user;
            }
        }
        return null;
    }

    private Object bindMobile(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = userOf(call);
        String countryCode = call.required("country_code");
        String mobile = call.required("mobile");
        for (JsonObject other : users.values()) {
            if (other != user && other.has("mobile") && other.get("mobile").getAsString().equals(mobile)
                    && other.get("country_code").getAsString().equals(countryCode)) {
                throw new StandInServer.ServiceError(StandInServer.CONFLICT, "该手机号已绑定其他账号");
            }
        }
        user.addProperty("country_code", countryCode);
        user.addProperty("mobile", mobile);
        user.getAsJsonObject("user_limit").addProperty("is_mobile", 1);
        return user.deepCopy();
    }

    /** Deletes the account: the user, its password and every token it was given. */
    void delete(JsonObject user) {
        String username = user.get("username").getAsString();
        users.remove(username);
        passwords.remove(username);
        tokens.values().removeIf(username::equals);
    }

    private Object register(StandInServer.Call call) throws StandInServer.ServiceError {
        String username = call.required("username");
        String password = call.required("password");
        if (users.containsKey(username)) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "username taken");
        }
        String uid = String.valueOf(nextUid++);
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("calromex_uid", uid);
        user.addProperty("www_uid", uid);
        user.addProperty("username", username);
        user.addProperty("nickname", username);
        // a new account has bound no phone and passed no real-name check
        JsonObject limit = new JsonObject();
        limit.addProperty("is_auth", 0);
        limit.addProperty("is_mobile", 0);
        user.add("user_limit", limit);
        users.put(username, user);
        passwords.put(username, password);
        return withNewToken(user);
    }

    private Object login(StandInServer.Call call) throws StandInServer.ServiceError {
        String username = call.required("username");
        String password = call.required("password");
        if (!password.equals(passwords.get(username))) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "wrong username or password");
        }
        return withNewToken(users.get(username));
    }

    private JsonObject withNewToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("username").getAsString());
        JsonObject answer = user.deepCopy();
        answer.addProperty("sw_token", token);
        return answer;
    }
}
