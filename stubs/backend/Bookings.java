package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: game bookings. A logged-in user books a game of the catalogue that is not out
 * yet and can cancel the booking; each user's booked game ids are kept, and listed to the user.
 * A game's booking count is the number of users who booked it.
 */
public class Bookings {
    private final Accounts accounts;
    private final Set<Integer> gameIds = new HashSet<>();
    /** Booked game ids by uid, in booking order. */
    private final Map<String, Set<Integer>> booked = new HashMap<>();

    Bookings(StandInServer server) {
        accounts = server.accounts;
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            gameIds.add(game.getAsJsonObject().get("id").getAsInt());
        }
        server.route(ServiceInterface.bookingGame, this::book);
        server.route(ServiceInterface.cancelBookingGame, this::cancel);
        server.route(ServiceInterface.bookingList, call -> bookedBy(call));
    }

    /** How many users have booked the game. */
    int count(int gameId) {
        int count = 0;
        for (Set<Integer> games : booked.values()) {
            count += games.contains(gameId) ? 1 : 0;
        }
        return count;
    }

    private Set<Integer> bookedBy(StandInServer.Call call) throws StandInServer.ServiceError {
        return booked.computeIfAbsent(accounts.userOf(call).get("uid").getAsString(), uid -> new LinkedHashSet<>());
    }

    private int gameId(StandInServer.Call call) throws StandInServer.ServiceError {
        int id;
        try {
            id = Integer.parseInt(call.required("game_id"));
        } catch (NumberFormatException e) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "game_id is not a number");
        }
        if (!gameIds.contains(id)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "no such game");
        }
        return id;
    }

    private Object book(StandInServer.Call call) throws StandInServer.ServiceError {
        Set<Integer> games = bookedBy(call);
        int id = gameId(call);
        if (!games.add(id)) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "already booked");
        }
        return answer(id, 1);
    }

    private Object cancel(StandInServer.Call call) throws StandInServer.ServiceError {
        Set<Integer> games = bookedBy(call);
        int id = gameId(call);
        if (!games.remove(id)) {
            throw new StandInServer.ServiceError(StandInServer.NOT_FOUND, "not booked");
        }
        return answer(id, 0);
    }

    private static JsonObject answer(int gameId, int booked) {
        JsonObject answer = new JsonObject();
        answer.addProperty("game_id", gameId);
        answer.addProperty("is_booking", booked);
        return answer;
    }
}
