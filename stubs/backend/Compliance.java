package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import io.melrevan.virtualapp.ServiceInterface;

/**
 * Stand-in backend: the real-name rules. The real-name prompt configuration of seed.json, with
 * whether the requesting user is real-name authenticated; the auth check (1 not logged in, 2 not
 * authenticated, 0 authenticated); and the default for clearing long-unplayed games. A user is
 * authenticated only when the account says so (is_auth 1): an auth request that carries a name
 * and an ID card number of plain valid form makes it so, with the age and the (masked) identity
 * the ID card gives.
 */
public class Compliance {
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dX]$");

    private final Accounts accounts;
    private final JsonObject seed;

    Compliance(StandInServer server) {
        accounts = server.accounts;
        seed = server.seed;
        server.route(ServiceInterface.authConfig, this::authConfig);
        server.route(ServiceInterface.auth, this::auth);
        server.route(ServiceInterface.spaceClearTime, call -> seed.getAsJsonObject("space_clear"));
    }

    /** The requesting user, or null when the request carries no valid token. */
    private JsonObject userOrNull(StandInServer.Call call) {
        try {
            return accounts.userOf(call);
        } catch (StandInServer.ServiceError e) {
            return null;
        }
    }

    private static boolean isAuthenticated(JsonObject user) {
        return user != null && user.has("is_auth") && user.get("is_auth").getAsInt() == 1;
    }

    private Object authConfig(StandInServer.Call call) {
        JsonObject answer = seed.getAsJsonObject("auth_config").deepCopy();
        answer.addProperty("is_auth", isAuthenticated(userOrNull(call)) ? 1 : 0);
        answer.addProperty("current_request_time", System.currentTimeMillis() / 1000);
        return answer;
    }

    private Object auth(StandInServer.Call call) throws StandInServer.ServiceError {
        JsonObject user = userOrNull(call);
        if (call.params.containsKey("id_card")) {
            if (user == null) {
                throw new StandInServer.ServiceError(StandInServer.NOT_LOGGED_IN, "not logged in");
            }
            authenticate(user, call);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("is_auth", user == null ? 1 : isAuthenticated(user) ? 0 : 2);
        return answer;
    }

    /**
     * Real-name authentication of the user: a name of 2 to 20 Chinese characters and an
     * 18-character ID card number whose birth date is a past day. The account then says is_auth 1
     * (also in its limits), its age in years, and the identity with the name and number masked.
     */
    private static void authenticate(JsonObject user, StandInServer.Call call) throws StandInServer.ServiceError {
        if (isAuthenticated(user)) {
            throw new StandInServer.ServiceError(StandInServer.CONFLICT, "already authenticated");
        }
        String name = call.required("name").trim();
        String idCard = call.required("id_card").trim().toUpperCase(Locale.ROOT);
        if (!NAME.matcher(name).matches()) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "invalid name");
        }
        Date birthday = ID_CARD.matcher(idCard).matches() ? birthdayOf(idCard) : null;
        if (birthday == null || !birthday.before(new Date())) {
            throw new StandInServer.ServiceError(StandInServer.BAD_REQUEST, "invalid id card");
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("uid", user.get("uid").getAsInt());
        StringBuilder maskedName = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            maskedName.append('*');
        }
        auth.addProperty("name", maskedName.toString());
        auth.addProperty("idcard", idCard.substring(0, 3) + "***********" + idCard.substring(14));
        auth.addProperty("birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(birthday));
        // the 17th character is odd for men (1) and even for women (2)
        auth.addProperty("sex", (idCard.charAt(16) - '0') % 2 == 1 ? 1 : 2);
        user.add("auth", auth);
        user.addProperty("is_auth", 1);
        user.addProperty("age", String.valueOf(ageOn(birthday, new Date())));
        if (user.has("user_limit")) {
            user.getAsJsonObject("user_limit").addProperty("is_auth", 1);
        }
    }

    /** The birth date of characters 7 to 14 (yyyyMMdd), or null when it is not a date. */
    private static Date birthdayOf(String idCard) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return null;
        }
    }

    /** Full years from the birthday to the day. */
    private static int ageOn(Date birthday, Date day) {
        Calendar born = Calendar.getInstance();
        born.setTime(birthday);
        Calendar now = Calendar.getInstance();
        now.setTime(day);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
