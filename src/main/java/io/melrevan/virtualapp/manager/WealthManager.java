package io.melrevan.virtualapp.manager;

import android.content.Context;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserWealthBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;

import java.util.HashMap;

/**
 * The logged-in user's wealth as the server keeps it: the cloud VIP membership (member_status "1")
 * and its end, the cloud play time left, the savings card, real-name state and the ad exemptions.
 */
public class WealthManager {

    private static volatile WealthManager instance;

    public static WealthManager getInstance() {
        if (instance == null) {
            synchronized (WealthManager.class) {
                if (instance == null) {
                    instance = new WealthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks the server for the user's wealth. The callback hears (wealth, 200); or (null, code) with
     * the server's code when it refused (400: the login is no longer valid); or (null, 199) when no
     * wealth came. The membership also goes to the user (UserBean.setTime, the shared u_level),
     * which the cloud queue reads for the VIP grade.
     */
    public void queryWealth(Context context, ResultCallback<UserWealthBean> callback) {
        OkhttpRequestUtil.getRequest(context, ServiceInterface.userWealth, new HashMap<>(),
                new JsonResponseCallback<UserWealthBean>(context, UserWealthBean.class) {
                    @Override
                    public void onSuccess(UserWealthBean wealth, int id) {
                        UserBean user = UserManager.getInstance().getUser();
                        if (user != null) {
                            user.setTime(wealth.getX());
                        }
                        callback.onResult(wealth, 200);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onResult(null, code);
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        callback.onResult(null, 199);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onResult(null, 199);
                    }
                });
    }
}
