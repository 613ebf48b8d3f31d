package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xmbz.base.okhttp.SignUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the function screen's welfare lists. The logged-in user's rebate applications
 * (seed.json's rebate_records, by uid), of one game or all, each named after its rebate offer; and
 * the VIP gift packs of all games with their games' details, each as the game's benefits answer it
 * for the asking user (received, with the code).
 */
public class Rebates {
    private final Accounts accounts;
    private final List<JsonObject> records = new ArrayList<>();
    private final Map<String, String> rebateNames = new HashMap<>();
    private final Map<String, JsonObject> games = new HashMap<>();
    /** The game ids with VIP packs, in the order of their first pack. */
    private final Set<String> vipGiftGames = new LinkedHashSet<>();
    private final StandInServer.Endpoint gameBenefits;

    Rebates(StandInServer server) {
        accounts = server.accounts;
        for (JsonElement record : server.seed.getAsJsonArray("rebate_records")) {
            records.add(record.getAsJsonObject());
        }
        for (JsonElement rebate : server.seed.getAsJsonArray("rebates")) {
            JsonObject item = rebate.getAsJsonObject();
            rebateNames.put(item.get("id").getAsString(), item.get("name").getAsString());
        }
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            games.put(game.getAsJsonObject().get("id").getAsString(), game.getAsJsonObject());
        }
        for (JsonElement gift : server.seed.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("vip").getAsBoolean()) {
                vipGiftGames.add(gift.getAsJsonObject().get("game_id").getAsString());
            }
        }
        gameBenefits = server.endpoint(ServiceInterface.gameDetailBenefit);
        server.route(ServiceInterface.getRebateRecord, this::records);
        server.route(ServiceInterface.vipGameGiftList, this::vipGifts);
    }

    /** The user's applications, newest first as seeded; of the game_id when given; no data when none. */
    private Object records(StandInServer.Call call) throws StandInServer.ServiceError {
        String uid = accounts.userOf(call).get("uid").getAsString();
        String gameId = call.params.get("game_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            if (!record.get("uid").getAsString().equals(uid)
                    || (gameId != null && !gameId.isEmpty() && !record.get("game_id").getAsString().equals(gameId))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("apply_id", record.get("apply_id"));
            item.add("status", record.get("status"));
            item.addProperty("name", rebateNames.get(record.get("rebate_id").getAsString()));
            item.add("content", record.get("content"));
            list.add(item);
        }
        return list.isEmpty() ? null : list;
    }

    /** Every VIP gift pack with its game's name, logo, package and install fields; no data when none. */
    private Object vipGifts(StandInServer.Call call) {
        JsonArray list = new JsonArray();
        for (String gameId : vipGiftGames) {
            JsonObject benefits = benefitsOf(call, gameId);
            JsonObject game = games.get(gameId);
            if (benefits == null || game == null || !benefits.has("vip_gift")) {
                continue;
            }
            for (JsonElement gift : benefits.getAsJsonArray("vip_gift")) {
                JsonObject item = gift.getAsJsonObject().deepCopy();
                item.addProperty("game_name", game.get("name").getAsString());
                for (String key : new String[]{"ll_logo", "apk_name", "game_type", "is_app_start", "size_txt", "ll_jie", "arch", "save_support"}) {
                    if (game.has(key)) {
                        item.add(key, game.get(key));
                    }
                }
                list.add(item);
            }
        }
        return list.size() == 0 ? null : list;
    }

    /** What the game's benefits answer the same user: the request as for that game, signed anew. */
    private JsonObject benefitsOf(StandInServer.Call call, String gameId) {
        StandInServer.Call asked = new StandInServer.Call(new HashMap<>(call.headers));
        asked.params.put("game_id", gameId);
        asked.headers.put("sign", SignUtil.signParams(new HashMap<>(asked.params), asked.headers).get("sign"));
        try {
            Object answer = gameBenefits.answer(asked);
            return answer instanceof JsonObject ? (JsonObject) answer : null;
        } catch (StandInServer.ServiceError e) {
            return null;
        }
    }
}
