package testing;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import backend.StandInServer;
import io.melrevan.virtualapp.AppConstants;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.manager.UserManager;

/** Starts the stand-in backend where the app looks for it, and logs users in on it. */
public final class Backend {

    private Backend() {
    }

    public static StandInServer start() throws IOException {
        StandInServer server = StandInServer.begin();
        AppConstants.currentBaseUrl = server.baseUrl();
        return server;
    }

    /** Registers a new user and keeps it as the logged-in one. */
    public static UserBean logIn(String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", "secret");
        // A one-element array lets the anonymous callback hand back its result, because captured
        // locals must be effectively final.
        UserBean[] user = new UserBean[1];
        OkhttpRequestUtil.postRequest(RuntimeEnvironment.getApplication(), ServiceInterface.register, params,
                new JsonResponseCallback<UserBean>(RuntimeEnvironment.getApplication(), UserBean.class) {
                    @Override
                    public void onSuccess(UserBean response, int id) {
                        user[0] = response;
                    }
                });
        // Only onSuccess fills the slot, so an error answer leaves the user null and the wait
        // depends on MainLooper's own limit.
        MainLooper.idleLongUntil(() -> user[0] != null);
        UserManager.getInstance().setUserInfo(user[0]);
        return user[0];
    }
}
