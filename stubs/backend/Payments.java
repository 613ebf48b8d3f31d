package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: orders. A logged-in user orders goods of the seed's catalogue (cloud VIP, play
 * time, savings cards) with a pay method, and asks how an order of theirs stands; the order is
 * kept unpaid, since no payment provider ever tells this server of a payment (a test may, with
 * markPaid).
 */
public class Payments {
    public static final int UNPAID = 1;
    public static final int PAID = 3;

    private final Accounts accounts;
    private final JsonObject goods;
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextOrder = 1;

    Payments(StandInServer server) {
        accounts = server.accounts;
        goods = server.seed.getAsJsonObject("pay_goods");
        server.route(ServiceInterface.payCreateOrder, this::createOrder);
        server.route(ServiceInterface.payQueryOrder, this::queryOrder);
    }

    /**
     * The payment provider's word that the order is paid, which only a test gives: the order is
     * paid (3) and its goods go to the user; a cloud VIP makes the account a member for the
     * goods' days from today, a savings card gives the account that card.
     */
    public synchronized void markPaid(String orderNo) {
        JsonObject order = orders.get(orderNo);
        order.addProperty("pay_status", PAID);
        if ("cloud_vip".equals(order.get("goods_type").getAsString())) {
            JsonObject user = accounts.userByUid(order.get("uid").getAsString());
            user.addProperty("member_status", "1");
            for (JsonElement item : goods.getAsJsonArray("cloud_vip")) {
                if (item.getAsJsonObject().get("id").getAsInt() == order.get("goods_id").getAsInt() && item.getAsJsonObject().has("days")) {
                    user.addProperty("member_end_time", LocalDate.now().plusDays(item.getAsJsonObject().get("days").getAsInt()).toString());
                }
            }
        } else if ("save_money_card".equals(order.get("goods_type").getAsString())) {
            accounts.userByUid(order.get("uid").getAsString()).addProperty("savings_card_status", 1);
            accounts.userByUid(order.get("uid").getAsString()).add("savings_card_id", order.get("goods_id"));
        }
    }

    /** The order with this number: uid, goods, price, pay type and pay status; null if none. */
    public synchronized JsonObject order(String orderNo) {
        return orders.get(orderNo);
    }

    /** Adds goods of a type that can be ordered (as pay_goods of the seed holds them). */
    synchronized void addGoods(String goodsType, JsonArray items) {
        goods.add(goodsType, items);
    }

    /** A user's orders, oldest first. */
    synchronized List<JsonObject> ordersOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (order.get("uid").getAsString().equals(uid)) {
                list.add(order);
            }
        }
        list.sort(Comparator.comparing(order -> order.get("order_no").getAsString()));
        return list;
    }

    private synchronized Object createOrder(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        String payType = call.required("pay_type");
        if (!payType.equals("alipay") && !payType.equals("weixin")) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "unknown pay type");
        }
        JsonObject item = null;
        if (goods.has(call.required("goods_type"))) {
            for (JsonElement candidate : goods.getAsJsonArray(call.params.get("goods_type"))) {
                if (candidate.getAsJsonObject().get("id").getAsString().equals(call.required("goods_id"))) {
                    item = candidate.getAsJsonObject();
                }
            }
        }
        if (item == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such goods");
        }
        String orderNo = String.format("P%08d", nextOrder++);
        JsonObject order = new JsonObject();
        order.addProperty("order_no", orderNo);
        order.addProperty("uid", uid);
        order.addProperty("goods_type", call.params.get("goods_type"));
        order.addProperty("goods_id", item.get("id").getAsInt());
        order.addProperty("price", item.get("price").getAsString());
        order.addProperty("pay_type", payType);
        order.addProperty("pay_status", UNPAID);
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        orders.put(orderNo, order);

        JsonObject answer = new JsonObject();
        answer.addProperty("order_no", orderNo);
        if (payType.equals("alipay")) {
            answer.addProperty("pay_info", "out_trade_no=" + orderNo + "&total_amount=" + item.get("price").getAsString());
        } else {
            JsonObject wx = new JsonObject();
            wx.addProperty("prepayid", "wx" + orderNo);
            wx.addProperty("noncestr", orderNo);
            answer.addProperty("pay_info", wx.toString());
        }
        return answer;
    }

    /** How one of the caller's own orders stands: its number and pay status. */
    private synchronized Object queryOrder(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        JsonObject order = orders.get(call.required("order_no"));
        if (order == null || !order.get("uid").getAsString().equals(uid)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such order");
        }
        JsonObject answer = new JsonObject();
        answer.add("order_no", order.get("order_no"));
        answer.add("pay_status", order.get("pay_status"));
        return answer;
    }
}
