package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the savings card and the cloud VIP offer (seed: save_money, vip_card). The
 * card's plans with their perks, which are also the savings-card goods that can be ordered; what
 * the user's card holds (only while the account holds a card: savings_card_status 1, the plan
 * savings_card_id, until savings_card_end_time, which only a paid order would give); the games
 * the card can be used in (the catalogue's savings_card_game ones); the user's savings-card orders
 * as Payments keeps them. The VIP products (the cloud_vip goods), their perks and the terms'
 * address. And the games a user or device played, as the app reports them (updateGameDownData),
 * of which the savings-card ones for is_sc 1.
 */
public class SaveMoney {
    private static final String CARD_GOODS = "save_money_card";
    private static final String VIP_GOODS = "cloud_vip";

    private final Accounts accounts;
    private final Payments payments;
    private final Map<Integer, JsonObject> plans = new LinkedHashMap<>();
    private final JsonObject vipCard;
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    private final Set<Integer> expandGames = new HashSet<>();
    /** When (by report count) each user ("uid:...") and device ("did:...") last played each game. */
    private final Map<String, Map<Integer, Long>> played = new HashMap<>();
    private long reports;
    private final StandInServer.Endpoint downloadReport;

    SaveMoney(StandInServer server) {
        accounts = server.accounts;
        payments = server.payments;
        JsonObject seed = server.seed.getAsJsonObject("save_money");
        for (JsonElement plan : seed.getAsJsonArray("plans")) {
            plans.put(plan.getAsJsonObject().get("id").getAsInt(), plan.getAsJsonObject());
        }
        for (JsonElement id : seed.getAsJsonArray("expand_games")) {
            expandGames.add(id.getAsInt());
        }
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        vipCard = server.seed.getAsJsonObject("vip_card");
        payments.addGoods(CARD_GOODS, goods(seed.getAsJsonArray("plans")));
        payments.addGoods(VIP_GOODS, goods(vipCard.getAsJsonArray("products")));
        downloadReport = server.endpoint(ServiceInterface.updateGameDownData);
        server.route(ServiceInterface.saveMoneyCenter, call -> center());
        server.route(ServiceInterface.saveMoneyUserDetail, this::userDetail);
        server.route(ServiceInterface.saveMoneyGameList, call -> page(call, cardGames(null)));
        server.route(ServiceInterface.saveMoneyOrderList, this::orderList);
        server.route(ServiceInterface.getVipCard, call -> vipOffer());
        server.route(ServiceInterface.myGameList, this::playedGames);
        server.route(ServiceInterface.updateGameDownData, this::recordPlayed);
    }

    /** What can be ordered of these products: id, name and price. */
    private static JsonArray goods(JsonArray products) {
        JsonArray items = new JsonArray();
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", product.get("id"));
            item.add("name", product.get("name"));
            item.add("price", product.get("price"));
            if (product.has("days")) {
                item.add("days", product.get("days"));
            }
            items.add(item);
        }
        return items;
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        try {
            return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** The page asked for (page from 1, list_rows a page); null (no data) past the last one. */
    private static Object page(StandInServer.Call call, List<JsonObject> items) throws StandInServer.ServiceError {
        int page = intParam(call, "page", 1);
        int rows = intParam(call, "list_rows", 20);
        JsonArray answer = new JsonArray();
        if (page >= 1 && rows >= 1) {
            for (int i = (page - 1) * rows; i < items.size() && i < page * rows; i++) {
                answer.add(items.get(i));
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    /** The plans on offer, each with what opening it gives and its perks. */
    private Object center() {
        JsonArray list = new JsonArray();
        for (JsonObject plan : plans.values()) {
            JsonObject item = new JsonObject();
            item.add("id", plan.get("id"));
            item.add("title", plan.get("name"));
            item.add("price", plan.get("price"));
            item.add("gifts_tips", plan.get("gifts_tips"));
            item.add("rebate_tips", plan.get("rebate_tips"));
            item.add("interests", plan.get("interests").deepCopy());
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private static boolean holdsCard(JsonObject user) {
        return user.has("savings_card_status") && user.get("savings_card_status").getAsInt() == 1;
    }

    /**
     * What the user's card holds: the vouchers of its plan's voucher perks (one each, usable until
     * the card ends) and the plan's perks. A user without a card gets no data.
     */
    private Object userDetail(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        if (!holdsCard(user)) {
            return null;
        }
        JsonObject plan = plans.get(user.get("savings_card_id").getAsInt());
        if (plan == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such plan");
        }
        String end = user.has("savings_card_end_time") ? user.get("savings_card_end_time").getAsString() : "";
        JsonArray vouchers = new JsonArray();
        for (JsonElement element : plan.getAsJsonArray("interests")) {
            JsonObject interest = element.getAsJsonObject();
            if (interest.get("type").getAsInt() != 1 || !interest.has("fixed_voucher")) {
                continue;
            }
            for (JsonElement fixed : interest.getAsJsonArray("fixed_voucher")) {
                String amount = fixed.getAsJsonObject().get("amount").getAsString();
                int num = fixed.getAsJsonObject().get("num").getAsInt();
                for (int i = 0; i < num; i++) {
                    JsonObject voucher = new JsonObject();
                    voucher.addProperty("amount", amount);
                    voucher.addProperty("name", amount + "元无门槛代金券");
                    voucher.addProperty("expire_text", "有效期至" + end);
                    vouchers.add(voucher);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("voucher_list", vouchers);
        answer.add("interests", plan.get("interests").deepCopy());
        return answer;
    }

    /** The catalogue's games the card can be used in, of these ids only when ids is not null. */
    private List<JsonObject> cardGames(Set<Integer> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject game : games.values()) {
            int id = game.get("id").getAsInt();
            if (game.has("savings_card_game") && game.get("savings_card_game").getAsInt() == 1
                    && (ids == null || ids.contains(id))) {
                JsonObject card = game.deepCopy();
                card.addProperty("can_expand", expandGames.contains(id) ? 1 : 0);
                list.add(card);
            }
        }
        return list;
    }

    /** The user's savings-card orders, the newest first, with their pay state. */
    private Object orderList(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : payments.ordersOf(uid)) {
            if (!CARD_GOODS.equals(order.get("goods_type").getAsString())) {
                continue;
            }
            JsonObject plan = plans.get(order.get("goods_id").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("name", "省钱卡" + (plan == null ? "" : plan.get("name").getAsString()));
            row.addProperty("format_time", format.format(new Date(order.get("create_time").getAsLong() * 1000)));
            row.addProperty("status", order.get("pay_status").getAsInt() == Payments.UNPAID ? "待支付" : "已支付");
            row.add("price", order.get("price"));
            row.add("order_no", order.get("order_no"));
            list.add(0, row);
        }
        return page(call, list);
    }

    /** The VIP products, their perks and the address of the membership terms. */
    private Object vipOffer() {
        JsonObject answer = new JsonObject();
        answer.add("product", vipCard.getAsJsonArray("products").deepCopy());
        answer.add("interests", vipCard.getAsJsonArray("interests").deepCopy());
        answer.add("protocol", vipCard.get("protocol"));
        return answer;
    }

    /** Counts the report as before, and keeps the game among those its user and device played. */
    private Object recordPlayed(StandInServer.Call call) throws StandInServer.ServiceError {
        Object answer = downloadReport.answer(call);
        int gameId = Integer.parseInt(call.required("game_id"));
        List<String> keys = new ArrayList<>();
        try {
            keys.add("uid:" + accounts.userOf(call).get("uid").getAsString());
        } catch (StandInServer.ServiceError notLoggedIn) {
            // a device's report without a login
        }
        String did = call.headers.get("did");
        if (did != null && !did.isEmpty()) {
            keys.add("did:" + did);
        }
        reports++;
        for (String key : keys) {
            played.computeIfAbsent(key, k -> new HashMap<>()).put(gameId, reports);
        }
        return answer;
    }

    /** The games the user (uid) or device (did) played, the latest first; is_sc 1: the card's. */
    private Object playedGames(StandInServer.Call call) throws StandInServer.ServiceError {
        Map<Integer, Long> last = new HashMap<>();
        for (String key : new String[]{"uid:" + call.params.getOrDefault("uid", ""), "did:" + call.params.getOrDefault("did", "")}) {
            if (!key.endsWith(":") && played.containsKey(key)) {
                played.get(key).forEach((id, when) -> last.merge(id, when, Math::max));
            }
        }
        List<Integer> ids = new ArrayList<>(last.keySet());
        ids.sort((a, b) -> Long.compare(last.get(b), last.get(a)));
        List<JsonObject> list = new ArrayList<>();
        if (intParam(call, "is_sc", 0) == 1) {
            List<JsonObject> cardGames = cardGames(new HashSet<>(ids));
            for (int id : ids) {
                for (JsonObject game : cardGames) {
                    if (game.get("id").getAsInt() == id) {
                        list.add(game);
                    }
                }
            }
        } else {
            for (int id : ids) {
                if (games.containsKey(id)) {
                    list.add(games.get(id).deepCopy());
                }
            }
        }
        return page(call, list);
    }
}
