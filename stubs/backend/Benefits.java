package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: game coupons and gift packs. A logged-in user receives a coupon once while any
 * are left, and one code of a gift pack; VIP packs only go to VIP members. A game's coupons and
 * packs are listed with what the asking user has received of them. It also counts the reward tasks
 * each user has done. A user's coupons are listed usable or expired (by the end of their active
 * dates): the game coupons received and, for each savings card paid (Payments), the card's coupons
 * (type 4, "card_coupons" of the seed); with them the coupons the user can still receive. A user's
 * gift packs are listed with their codes.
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
    private final StandInServer server;
    private final Map<Integer, JsonObject> games = new HashMap<>();
    /** The coupons each savings card gives, by the card's goods id. */
    private final JsonObject cardCoupons;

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
        this.server = server;
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        cardCoupons = server.seed.getAsJsonObject("card_coupons");
        server.route(ServiceInterface.myBenefitCoupon, call -> myCoupons(call, true));
        server.route(ServiceInterface.myBenefitCouponNew, call -> myCoupons(call, false));
        server.route(ServiceInterface.myGiftList, this::myGifts);
    }

    /**
     * A page (page, list_rows) of the user's (uid) coupons, usable (ll_type 1) or expired (2): with
     * all, the game coupons received and the savings cards' coupons, with (beside the usable ones)
     * the coupons the user can still receive as "hot"; without, the savings cards' coupons alone.
     */
    private Object myCoupons(StandInServer.Call call, boolean all) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        if (!uid.equals(call.required("uid"))) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "not this user's coupons");
        }
        boolean expired = "2".equals(call.params.get("ll_type"));
        List<JsonObject> mine = new ArrayList<>();
        JsonArray hot = new JsonArray();
        if (all) {
            for (JsonObject coupon : coupons.values()) {
                boolean received = couponsReceived.contains(coupon.get("id").getAsString() + "/" + uid);
                if (received && isExpired(coupon) == expired) {
                    mine.add(couponItem(coupon, true));
                } else if (!received && !expired && !isExpired(coupon) && coupon.get("count").getAsInt() > 0) {
                    hot.add(couponItem(coupon, false));
                }
            }
        }
        for (JsonObject coupon : cardCouponsOf(uid)) {
            if (isExpired(coupon) == expired) {
                JsonObject item = coupon.deepCopy();
                item.addProperty("type", 4);
                item.addProperty("is_draw", 1);
                mine.add(item);
            }
        }
        int page = Math.max(1, Integer.parseInt(call.params.getOrDefault("page", "1")));
        int rows = Math.max(1, Integer.parseInt(call.params.getOrDefault("list_rows", "20")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * rows; i < mine.size() && i < page * rows; i++) {
            list.add(mine.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        answer.add("hot", hot);
        return answer;
    }

    /** The coupons of the savings cards the user has paid for. */
    private List<JsonObject> cardCouponsOf(String uid) {
        Set<String> cards = new LinkedHashSet<>();
        for (JsonObject order : server.payments.ordersOf(uid)) {
            if ("save_money_card".equals(order.get("goods_type").getAsString())
                    && order.get("pay_status").getAsInt() == Wallet.PAID) {
                cards.add(order.get("goods_id").getAsString());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (String card : cards) {
            if (cardCoupons.has(card)) {
                for (JsonElement coupon : cardCoupons.getAsJsonArray(card)) {
                    list.add(coupon.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** A game coupon as the coupon lists show it: with its game's name, logo and install facts. */
    private JsonObject couponItem(JsonObject coupon, boolean received) {
        JsonObject item = coupon.deepCopy();
        item.addProperty("type", 1);
        item.addProperty("is_draw", received ? 1 : 0);
        JsonObject game = games.get(coupon.get("game_id").getAsInt());
        if (game != null) {
            item.addProperty("game_name", game.get("name").getAsString());
            item.addProperty("game_logo", game.get("ll_logo").getAsString());
            for (String key : new String[]{"apk_name", "size_txt", "game_type", "is_app_start", "arch", "save_support", "h5_link", "ll_class_id"}) {
                if (game.has(key)) {
                    item.add(key, game.get(key));
                }
            }
            if (game.has("version_code")) {
                item.add("versionCode", game.get("version_code"));
            }
        }
        return item;
    }

    /** Whether the coupon's active dates ("yyyy.MM.dd-yyyy.MM.dd") ended before today. */
    private static boolean isExpired(JsonObject coupon) {
        String dates = coupon.has("active_date_plain") ? coupon.get("active_date_plain").getAsString() : "";
        int dash = dates.lastIndexOf('-');
        try {
            return dash >= 0 && LocalDate.parse(dates.substring(dash + 1).trim(),
                    DateTimeFormatter.ofPattern("yyyy.MM.dd")).isBefore(LocalDate.now());
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    /** The gift packs the user of the request's token received, with codes and games; no data if none. */
    private Object myGifts(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        JsonArray list = new JsonArray();
        for (JsonObject gift : gifts.values()) {
            String code = giftCodes.get(gift.get("id").getAsString() + "/" + uid);
            if (code == null) {
                continue;
            }
            JsonObject item = gift.deepCopy();
            item.remove("codes");
            item.remove("vip");
            item.addProperty("is_vip", gift.get("vip").getAsBoolean() ? 1 : 0);
            item.addProperty("is_draw", 1);
            item.addProperty("gift_code", code);
            JsonObject game = games.get(gift.get("game_id").getAsInt());
            if (game != null) {
                item.addProperty("game_name", game.get("name").getAsString());
                item.addProperty("icon", game.get("ll_logo").getAsString());
            }
            list.add(item);
        }
        return list.size() == 0 ? null : list;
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
