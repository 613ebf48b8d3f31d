package backend;

import com.google.gson.JsonObject;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the general pages of FunctionActivity. The user agreement and privacy policy
 * texts (by type), the phone models a game can be shown and the country and region calling codes
 * (all from seed.json's function_pages), a logged-in user's nickname change, kept on the account,
 * and the deletion of the requesting user's account, after which its tokens no longer log in.
 */
public class FunctionPages {
    /** The longest nickname an account takes, in characters. */
    static final int NICKNAME_MAX_LENGTH = 16;

    private final Accounts accounts;
    private final JsonObject seed;

    FunctionPages(StandInServer server) {
        accounts = server.accounts;
        seed = server.seed.getAsJsonObject("function_pages");
        server.route(ServiceInterface.userProtocol, this::protocol);
        server.route(ServiceInterface.userNickChange, this::changeNickname);
        server.route(ServiceInterface.userCancel, this::deleteAccount);
        server.route(ServiceInterface.phoneModelList, call -> seed.getAsJsonArray("phone_models"));
        server.route(ServiceInterface.areaCodeList, call -> seed.getAsJsonArray("area_codes"));
    }

    /** The protocol text of the requested type ("user_protocol", "privacy_protocol"). */
    private Object protocol(StandInServer.Call call) throws StandInServer.ServiceError {
        String type = call.required("type");
        JsonObject protocols = seed.getAsJsonObject("protocols");
        if (!protocols.has(type)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such protocol");
        }
        return protocols.get(type);
    }

    /** Gives the requesting user the nickname; answers the user as the account now stands. */
    private Object changeNickname(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        String nickname = call.required("nickname").trim();
        if (nickname.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "nickname is required");
        }
        if (nickname.codePointCount(0, nickname.length()) > NICKNAME_MAX_LENGTH) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "昵称不能超过" + NICKNAME_MAX_LENGTH + "个字");
        }
        user.addProperty("nickname", nickname);
        return user.deepCopy();
    }

    /** Deletes the requesting user's account. */
    private Object deleteAccount(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        accounts.delete(user);
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", user.get("uid").getAsString());
        answer.addProperty("status", 1);
        return answer;
    }
}
