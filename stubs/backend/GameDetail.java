package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: a game's detail page. The detail (getGameDetailInfo, answered from the
 * catalogue by CloudQueue) gets the game's download from GameFiles (downurl, apk_md5, obb_md5) and
 * its gift count and the game menus that hold it. The dynamic info (game_dgi) is computed for the
 * asking user: collected or not, the game's vouchers and gifts (from Benefits) with how many the
 * user has not received, its rebates and comments, whether the user booked it, its rank and
 * current download. Taps on the page's gold cards are counted (gamePv). Comments are listed by
 * game, newest first, and a logged-in user publishes them. The guides list (cg_gs) also holds the
 * catalogue games' guides. The detail carries the game's booking count (Bookings). The exchange
 * shop sells its goods (seed: exchange_shop) for each user's sw coins, the one balance MePage
 * keeps. An emulator game's core (resource_vendor_core, its "file" of "size" bytes) is served at
 * cores/FILE, the down_url its detail carries.
 */
public class GameDetail {
    private final StandInServer server;
    private final Accounts accounts;
    private final JsonArray catalogue;
    /** The package file of each game that has one, by game id. */
    private final Map<Integer, String> gameFiles = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final JsonArray strategies;
    private final Map<Integer, Integer> goldClicks = new HashMap<>();
    private final List<JsonObject> goods = new ArrayList<>();
    private final StandInServer.Endpoint catalogueDetail;
    private final StandInServer.Endpoint cloudGuides;
    private int nextCommentId;

    GameDetail(StandInServer server) {
        this.server = server;
        accounts = server.accounts;
        catalogue = server.seed.getAsJsonArray("games");
        for (JsonElement file : server.seed.getAsJsonArray("game_files")) {
            gameFiles.put(file.getAsJsonObject().get("game_id").getAsInt(), file.getAsJsonObject().get("file").getAsString());
        }
        JsonObject seed = server.seed.getAsJsonObject("game_detail");
        for (JsonElement comment : seed.getAsJsonArray("comments")) {
            JsonObject c = comment.getAsJsonObject().deepCopy();
            comments.add(c);
            nextCommentId = Math.max(nextCommentId, c.get("id").getAsInt() + 1);
        }
        strategies = seed.getAsJsonArray("strategies");
        for (JsonElement item : server.seed.getAsJsonObject("exchange_shop").getAsJsonArray("goods")) {
            goods.add(item.getAsJsonObject().deepCopy());
        }
        for (JsonElement game : catalogue) {
            JsonObject core = game.getAsJsonObject().getAsJsonObject("resource_vendor_core");
            if (core != null && core.has("file")) {
                byte[] content = new byte[core.get("size").getAsInt()];
                for (int i = 0; i < content.length; i++) {
                    content[i] = (byte) (i * 31 + core.get("version_code").getAsInt());
                }
                server.route("cores/" + core.get("file").getAsString(), call -> NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(content), content.length));
            }
        }
        catalogueDetail = server.endpoint(ServiceInterface.getGameDetailInfo);
        cloudGuides = server.endpoint(ServiceInterface.cg_gs);
        server.route(ServiceInterface.getGameDetailInfo, this::detail);
        server.route(ServiceInterface.game_dgi, this::dynamicInfo);
        server.route(ServiceInterface.gamePv, this::goldClick);
        server.route(ServiceInterface.commentList, this::commentList);
        server.route(ServiceInterface.commentPublish, this::publishComment);
        server.route(ServiceInterface.cg_gs, this::guides);
        server.route(ServiceInterface.exchangeGoodsList, this::shop);
        server.route(ServiceInterface.exchangeGoods, this::exchange);
    }

    private static int number(StandInServer.Call call, String name) throws StandInServer.ServiceError {
        try {
            return Integer.parseInt(call.required(name));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    private static int intParam(StandInServer.Call call, String name, int absent) throws StandInServer.ServiceError {
        String value = call.params.get(name);
        if (value == null || value.isEmpty()) {
            return absent;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, name + " is not a number");
        }
    }

    private JsonObject catalogueGame(int id) throws StandInServer.ServiceError {
        for (JsonElement game : catalogue) {
            if (game.getAsJsonObject().get("id").getAsInt() == id) {
                return game.getAsJsonObject();
            }
        }
        throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
    }

    /** The user of the request's token, or null for a guest (no token, or one that is not valid). */
    private JsonObject userOrNull(StandInServer.Call call) {
        if (call.headers.get("token") == null) {
            return null;
        }
        try {
            return accounts.userOf(call);
        } catch (StandInServer.ServiceError guest) {
            return null;
        }
    }

    /** What another endpoint answers the same request, or null when it has no data or refuses. */
    private Object askOther(ServiceInterface serviceInterface, StandInServer.Call call) {
        try {
            return server.endpoint(serviceInterface).answer(call);
        } catch (StandInServer.ServiceError e) {
            return null;
        }
    }

    /**
     * The game's package file's download fields: downurl, apk_md5, obb_md5 and, for a file fetched
     * whole, h5_link (none without a file).
     */
    private void addDownload(JsonObject target, int gameId) {
        String file = gameFiles.get(gameId);
        JsonObject download = file == null ? null : server.gameFiles.detailOf(file);
        if (download != null) {
            target.add("apk_name", download.get("apk_name"));
            target.add("downurl", download.get("downurl"));
            target.add("apk_md5", download.get("apk_md5"));
            target.add("obb_md5", download.get("obb_md5"));
            if (download.has("h5_link")) {
                target.add("h5_link", download.get("h5_link"));
            }
        }
    }

    private int giftCount(int gameId) {
        int count = 0;
        for (JsonElement gift : server.seed.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("game_id").getAsInt() == gameId) {
                count++;
            }
        }
        return count;
    }

    private Object detail(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject detail = (JsonObject) catalogueDetail.answer(call);
        int gameId = number(call, "game_id");
        addDownload(detail, gameId);
        detail.addProperty("gift_count", giftCount(gameId));
        detail.addProperty("booking_num", String.valueOf(server.bookings.count(gameId)));
        JsonObject core = detail.getAsJsonObject("resource_vendor_core");
        if (core != null && core.has("file")) {
            core.addProperty("down_url", server.baseUrl() + "cores/" + core.remove("file").getAsString());
            core.remove("size");
        }
        // The game menus that hold the game, for the page's game-list strip.
        JsonArray menus = new JsonArray();
        Object allMenus = askOther(ServiceInterface.gameMenuList, call);
        if (allMenus instanceof JsonArray) {
            for (JsonElement menu : (JsonArray) allMenus) {
                for (JsonElement game : menu.getAsJsonObject().getAsJsonArray("game_icons")) {
                    if (game.getAsJsonObject().get("id").getAsInt() == gameId) {
                        menus.add(menu);
                        break;
                    }
                }
            }
        }
        detail.add("collection_recommend", menus);
        return detail;
    }

    private static int unreceived(JsonArray items) {
        int count = 0;
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("is_draw").getAsInt() == 0) {
                count++;
            }
        }
        return count;
    }

    private static JsonElement firstUnreceived(JsonArray items) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("is_draw").getAsInt() == 0) {
                return item;
            }
        }
        return items.get(0);
    }

    private Object dynamicInfo(StandInServer.Call call) throws StandInServer.ServiceError {
        int gameId = number(call, "game_id");
        JsonObject game = catalogueGame(gameId);
        JsonObject info = new JsonObject();

        boolean collected = false;
        JsonObject user = userOrNull(call);
        if (user != null) {
            Object list = askOther(ServiceInterface.collectionList, call);
            if (list instanceof Collection) {
                for (Object item : (Collection<?>) list) {
                    if (item instanceof JsonObject && ((JsonObject) item).get("id").getAsInt() == gameId) {
                        collected = true;
                    }
                }
            }
        }
        info.addProperty("is_shoucang", collected ? 1 : 0);

        JsonArray vouchers = new JsonArray();
        JsonArray gifts = new JsonArray();
        Object benefits = askOther(ServiceInterface.gameDetailBenefit, call);
        if (benefits instanceof JsonObject) {
            vouchers = ((JsonObject) benefits).getAsJsonArray("voucher");
            gifts = ((JsonObject) benefits).getAsJsonArray("gift");
        }
        int unclaimedVouchers = unreceived(vouchers);
        int unclaimedGifts = unreceived(gifts);
        info.addProperty("voucher_count", vouchers.size());
        info.addProperty("gift_count", gifts.size());
        info.addProperty("unclaimed_voucher_count", unclaimedVouchers);
        info.addProperty("unclaimed_gift_count", unclaimedGifts);
        info.addProperty("unclaimed_voucher", unclaimedVouchers > 0 ? unclaimedVouchers + "张代金券待领取" : "");
        info.addProperty("unclaimed_gift", unclaimedGifts > 0 ? unclaimedGifts + "个礼包待领取" : "");
        // The intro tab's welfare: one voucher and one gift, the first the user has not received
        // (else the first).
        JsonObject welfare = new JsonObject();
        if (vouchers.size() > 0) {
            welfare.add("voucher", firstUnreceived(vouchers));
        }
        if (gifts.size() > 0) {
            welfare.add("gift", firstUnreceived(gifts));
        }
        info.add("welfare", welfare);

        int rebates = 0;
        for (JsonElement rebate : server.seed.getAsJsonArray("rebates")) {
            if (rebate.getAsJsonObject().get("game_id").getAsInt() == gameId) {
                rebates++;
            }
        }
        info.addProperty("rebate_count", rebates);
        info.addProperty("comment_count", commentsOf(gameId).size());

        boolean booked = false;
        if (user != null) {
            Object bookedIds = askOther(ServiceInterface.bookingList, call);
            booked = bookedIds instanceof Collection && ((Collection<?>) bookedIds).contains(gameId);
        }
        info.addProperty("booking_extend_status", booked ? 1 : 0);

        if (game.has("game_rank")) {
            info.add("game_rank", game.get("game_rank"));
        }
        info.addProperty("version_code", game.has("version_code") ? game.get("version_code").getAsLong() : 0L);
        addDownload(info, gameId);
        info.addProperty("sign_info", game.has("sign_info") ? game.get("sign_info").getAsString() : "");
        info.addProperty("is_member_game", game.has("is_member_game") ? game.get("is_member_game").getAsInt() : 0);
        info.addProperty("is_show", game.has("is_show") ? game.get("is_show").getAsInt() : 1);
        return info;
    }

    /** A tap on a gold card: its taps so far. */
    private Object goldClick(StandInServer.Call call) throws StandInServer.ServiceError {
        int id = number(call, "id");
        catalogueGame(number(call, "game_id"));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("pv", goldClicks.merge(id, 1, Integer::sum));
        return answer;
    }

    private List<JsonObject> commentsOf(int gameId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("game_id").getAsInt() == gameId) {
                list.add(comment);
            }
        }
        return list;
    }

    /** The game's comments, newest first, a page of list_rows; no data past the last page. */
    private Object commentList(StandInServer.Call call) throws StandInServer.ServiceError {
        List<JsonObject> list = commentsOf(number(call, "game_id"));
        int page = intParam(call, "page", 1);
        int rows = intParam(call, "list_rows", 20);
        JsonArray answer = new JsonArray();
        if (page >= 1 && rows >= 1) {
            for (int i = (page - 1) * rows; i < list.size() && i < page * rows; i++) {
                answer.add(list.get(i).deepCopy());
            }
        }
        return answer.size() == 0 ? null : answer;
    }

    private Object publishComment(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        int gameId = number(call, "game_id");
        catalogueGame(gameId);
        String content = call.required("content").trim();
        if (content.isEmpty()) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "评论内容不能为空");
        }
        if (content.length() > 500) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "评论内容不能超过500字");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", nextCommentId++);
        comment.addProperty("game_id", gameId);
        comment.addProperty("uid", user.get("uid").getAsString());
        comment.addProperty("nickname", user.has("nickname") ? user.get("nickname").getAsString() : user.get("username").getAsString());
        comment.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        comment.addProperty("content", content);
        comment.addProperty("time_text", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        comments.add(0, comment);
        return comment.deepCopy();
    }

    /** The guides the cloud games' answer has, with the catalogue game's own after them. */
    private Object guides(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject answer = (JsonObject) cloudGuides.answer(call);
        int gameId = number(call, "game_id");
        JsonArray list = answer.getAsJsonArray("list");
        for (JsonElement strategy : strategies) {
            JsonObject s = strategy.getAsJsonObject();
            if (s.get("game_id").getAsInt() == gameId) {
                JsonObject guide = new JsonObject();
                guide.add("title", s.get("title"));
                guide.add("link", s.get("link"));
                list.add(guide);
            }
        }
        return answer;
    }

    private int balanceOf(JsonObject user) {
        return server.mePage.swCoinsOf(user.get("uid").getAsString());
    }

    private Object shop(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        JsonObject answer = new JsonObject();
        answer.addProperty("balance", balanceOf(user));
        JsonArray list = new JsonArray();
        for (JsonObject item : goods) {
            list.add(item.deepCopy());
        }
        answer.add("list", list);
        return answer;
    }

    /** Buys one of the good for its price: refused when none are left or the coins fall short. */
    private Object exchange(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = accounts.userOf(call);
        int id = number(call, "goods_id");
        JsonObject item = null;
        for (JsonObject candidate : goods) {
            if (candidate.get("id").getAsInt() == id) {
                item = candidate;
            }
        }
        if (item == null) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such goods");
        }
        int stock = item.get("stock").getAsInt();
        if (stock <= 0) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "该商品已兑完");
        }
        int balance = balanceOf(user);
        int price = item.get("price").getAsInt();
        if (balance < price) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "闪币不足");
        }
        item.addProperty("stock", stock - 1);
        server.mePage.spend(user.get("uid").getAsString(), price);
        JsonObject answer = new JsonObject();
        answer.addProperty("goods_id", id);
        answer.addProperty("balance", balance - price);
        return answer;
    }
}
