package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: game coupons and gift packs. A logged-in user receives a coupon once while any
 * are left, and one code of a gift pack; VIP packs only go to VIP members. A game's coupons and
 * packs are listed with what the asking user has received of them. It also counts the reward tasks
 * each user has done.
 */
public class Benefits {
    private final Accounts accounts;
    /** By id, so that a game's are listed in id order. */
    private final Map<Integer, JsonObject> coupons = new TreeMap<>();
    private final Map<Integer, JsonObject> gifts = new TreeMap<>();
    private final Set<String> couponsReceived = new HashSet<>();
    /** The code each user received, by gift id and uid. */
    private final Map<String, String> giftCodes = new HashMap<>();
    /** How often each task was done, by task id and uid. */
    private final Map<String, Integer> tasksDone = new HashMap<>();

    Benefits(StandInServer server) {
        accounts = server.accounts;
        for (JsonElement coupon : server.seed.getAsJsonArray("coupons")) {
            coupons.put(coupon.getAsJsonObject().get("id").getAsInt(), coupon.getAsJsonObject().deepCopy());
        }
        for (JsonElement gift : server.seed.getAsJsonArray("gifts")) {
            gifts.put(gift.getAsJsonObject().get("id").getAsInt(), gift.getAsJsonObject().deepCopy());
        }
        server.route(ServiceInterface.couponReceive, this::receiveCoupon);
        server.route(ServiceInterface.giftReceive, this::receiveGift);
        server.route(ServiceInterface.reportTask, this::reportTask);
        server.route(ServiceInterface.gameDetailBenefit, this::gameBenefits);
    }

    /**
     * A game's coupons and gift packs (all packs, and split into normal and VIP ones), each marked
     * received (is_draw 1) for the user of the request's token, a pack with the code the user got;
     * no data when the game has none.
     */
    private Object gameBenefits(StandInServer.Call call) throws StandInServer.ServiceError {
        String gameId = call.required("game_id");
        String uid = null;
        if (call.headers.get("token") != null) {
            try {
                uid = accounts.userOf(call).get("uid").getAsString();
            } catch (StandInServer.ServiceError guest) {
                // An unknown token lists the benefits as a guest's.
            }
        }
        JsonArray vouchers = new JsonArray();
        for (JsonObject coupon : coupons.values()) {
            if (coupon.get("game_id").getAsString().equals(gameId)) {
                JsonObject item = coupon.deepCopy();
                item.addProperty("is_draw", uid != null && couponsReceived.contains(coupon.get("id").getAsString() + "/" + uid) ? 1 : 0);
                vouchers.add(item);
            }
        }
        JsonArray all = new JsonArray();
        JsonArray normal = new JsonArray();
        JsonArray vip = new JsonArray();
        for (JsonObject gift : gifts.values()) {
            if (!gift.get("game_id").getAsString().equals(gameId)) {
                continue;
            }
            JsonObject item = gift.deepCopy();
            item.remove("codes");
            item.remove("vip");
            boolean vipOnly = gift.get("vip").getAsBoolean();
            item.addProperty("is_vip", vipOnly ? 1 : 0);
            String code = uid == null ? null : giftCodes.get(gift.get("id").getAsString() + "/" + uid);
            item.addProperty("is_draw", code != null ? 1 : 0);
            if (code != null) {
                item.addProperty("gift_code", code);
            }
            all.add(item);
            (vipOnly ? vip : normal).add(item);
        }
        if (vouchers.size() == 0 && all.size() == 0) {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("voucher", vouchers);
        answer.add("gift", all);
        answer.add("normal_gift", normal);
        answer.add("vip_gift", vip);
        return answer;
    }

    private Object reportTask(StandInServer.Call call) throws StandInServer.ServiceError {
        String key = Integer.valueOf(call.required("task_id")) + "/" + accounts.userOf(call).get("uid").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("times", tasksDone.merge(key, 1, Integer::sum));
        return answer;
    }

    private Object receiveCoupon(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        JsonObject coupon = coupons.get(Integer.valueOf(call.required("voucher_id")));
        if (coupon == null || !coupon.get("game_id").getAsString().equals(call.required("game_id"))) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such coupon for this game");
        }
        String key = coupon.get("id").getAsString() + "/" + uid;
        if (couponsReceived.contains(key)) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "coupon already received");
        }
        int left = coupon.get("count").getAsInt();
        if (left == 0) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "no coupons left");
        }
        coupon.addProperty("count", left - 1);
        couponsReceived.add(key);
        JsonObject answer = new JsonObject();
        answer.addProperty("voucher_id", coupon.get("id").getAsInt());
        answer.addProperty("is_draw", 1);
        return answer;
    }

    private Object receiveGift(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        JsonObject gift = gifts.get(Integer.valueOf(call.required("gid")));
        if (gift == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such gift");
        }
        if (gift.get("vip").getAsBoolean() && !"1".equals(memberStatus(user))) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "VIP members only");
        }
        String key = gift.get("id").getAsString() + "/" + user.get("uid").getAsString();
        String code = giftCodes.get(key);
        if (code == null) {
            JsonArray codes = gift.getAsJsonArray("codes");
            if (codes.size() == 0) {
                throw new StandInServer.ServiceError(StandInServer.CONFLICT, "no codes left");
            }
            code = codes.remove(0).getAsString();
            giftCodes.put(key, code);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("gift_code", code);
        return answer;
    }

    private static String memberStatus(JsonObject user) {
        return user.has("member_status") ? user.get("member_status").getAsString() : "0";
    }
}
