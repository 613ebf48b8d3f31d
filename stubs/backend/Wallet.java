package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the wallet. A user's game coins are the coins of the game-coin orders paid
 * (goods "game_coin" of Payments, from the "wallet" seed's charge_goods); orders stay unpaid, so
 * only a paid one counts. The sw coins are the user's one balance that MePage keeps. The wallet
 * answers the balances with their descriptions, the game-coin records (every game-coin order,
 * filtered by record type: 0 all, 5 charge; consumption 4, refund 3, recycling 1 and redemption 2
 * have no source here), the charge goods, and two game lists of the catalogue: the games game coins
 * can be used in and the ad-free games, each searchable by name (key_word) and paged (page from 1,
 * list_rows a page; an empty page is no data); a game with a package file on this server carries
 * the address of that file (downurl), as the home feed's do.
 */
public class Wallet {
    /** The pay status of a paid order. */
    public static final int PAID = 3;
    private static final int TYPE_ALL = 0;
    private static final int TYPE_CHARGE = 5;
    private static final String GOODS_TYPE = "game_coin";

    private final StandInServer server;
    private final Accounts accounts;
    private final Payments payments;
    private final JsonObject wallet;
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    /** The charge goods by id. */
    private final Map<Integer, JsonObject> goods = new HashMap<>();
    /** The package file of each game that has one on this server. */
    private final Map<Integer, String> gameFiles = new HashMap<>();

    Wallet(StandInServer server) {
        this.server = server;
        accounts = server.accounts;
        payments = server.payments;
        wallet = server.seed.getAsJsonObject("wallet");
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsInt(), game.getAsJsonObject());
        }
        for (JsonElement file : server.seed.getAsJsonArray("game_files")) {
            gameFiles.put(file.getAsJsonObject().get("game_id").getAsInt(), file.getAsJsonObject().get("file").getAsString());
        }
        JsonArray chargeGoods = wallet.getAsJsonArray("charge_goods");
        for (JsonElement item : chargeGoods) {
            goods.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject());
        }
        payments.addGoods(GOODS_TYPE, chargeGoods);
        server.route(ServiceInterface.user_mw, this::wallet);
        server.route(ServiceInterface.gameCoinDetail, this::records);
        server.route(ServiceInterface.gameCoinGoods, call -> chargeGoods);
        server.route(ServiceInterface.game_gtul, call -> page(call, search(call, wallet.getAsJsonArray("coin_games"))));
        server.route(ServiceInterface.getExcludeAdGameList, call -> page(call, search(call, wallet.getAsJsonArray("exclude_ad_games"))));
    }

    /** The balances of the user the request names (username), who must be the token's. */
    private Object wallet(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        if (!user.get("username").getAsString().equals(call.required("username"))) {
            throw new StandInServer.ServiceError(StandInServer.FORBIDDEN, "not this user's wallet");
        }
        int coins = 0;
        for (JsonObject order : coinOrders(user)) {
            if (order.get("pay_status").getAsInt() == PAID) {
                coins += coinsOf(order);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("ttb", String.valueOf(coins));
        answer.addProperty("ttb_text", wallet.get("ttb_text").getAsString());
        answer.addProperty("sw_coin", String.valueOf(server.mePage.swCoinsOf(user.get("uid").getAsString())));
        answer.addProperty("sw_coin_text", wallet.get("sw_coin_text").getAsString());
        return answer;
    }

    /** The user's game-coin records of the asked type (type, 0 for all), newest first, a page. */
    private Object records(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        int type = intParam(call, "type", TYPE_ALL);
        List<JsonObject> list = new ArrayList<>();
        if (type == TYPE_ALL || type == TYPE_CHARGE) {
            for (JsonObject order : coinOrders(user)) {
                boolean paid = order.get("pay_status").getAsInt() == PAID;
                JsonObject record = new JsonObject();
                record.addProperty("order_no", order.get("order_no").getAsString());
                record.addProperty("type", TYPE_CHARGE);
                record.addProperty("type_text", "充值");
                record.addProperty("title", goods.get(order.get("goods_id").getAsInt()).get("name").getAsString());
                record.addProperty("coin", "+" + coinsOf(order));
                record.addProperty("price", order.get("price").getAsString());
                record.addProperty("pay_status", order.get("pay_status").getAsInt());
                record.addProperty("status_text", paid ? "已到账" : "未支付");
                list.add(0, record);
            }
        }
        return page(call, list);
    }

    private List<JsonObject> coinOrders(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : payments.ordersOf(user.get("uid").getAsString())) {
            if (GOODS_TYPE.equals(order.get("goods_type").getAsString())) {
                list.add(order);
            }
        }
        return list;
    }

    private int coinsOf(JsonObject order) {
        return goods.get(order.get("goods_id").getAsInt()).get("coin").getAsInt();
    }

    /** The listed games of the catalogue whose name holds key_word (all without one). */
    private List<JsonObject> search(StandInServer.Call call, JsonArray ids) {
        String keyword = call.params.get("key_word");
        keyword = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject game = games.get(id.getAsInt());
            if (game != null && game.get("name").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                JsonObject card = game.deepCopy();
                if (gameFiles.containsKey(id.getAsInt())) {
                    card.addProperty("downurl", server.baseUrl() + "gamefiles/" + gameFiles.get(id.getAsInt()));
                }
                list.add(card);
            }
        }
        return list;
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        try {
            return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    /** The page asked for; null (no data) past the last one. */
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
}
