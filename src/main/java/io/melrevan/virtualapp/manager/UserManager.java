package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.UserBean;
import io.melrevan.virtualapp.bean.UserObserver;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.ui.login.LoginResigterActivity;
import io.melrevan.virtualapp.utils.PreferenceHelper;

/**
 * The logged-in user, kept in the preferences across starts; observers hear every change.
 */
public class UserManager {
    private static final String KEY_USER = "user_info";
    private static final UserManager INSTANCE = new UserManager();

    private final List<UserObserver> observers = new CopyOnWriteArrayList<>();
    private UserBean user;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    /** The logged-in user, or null. */
    public UserBean getUser() {
        if (user == null) {
            String json = PreferenceHelper.getInstance().getString(KEY_USER);
            if (!TextUtils.isEmpty(json)) {
                user = new Gson().fromJson(json, UserBean.class);
            }
        }
        return user;
    }

    /** Keeps the user as the logged-in one and tells the observers. */
    public void setUserInfo(UserBean user) {
        this.user = user;
        PreferenceHelper.getInstance().putString(KEY_USER, new Gson().toJson(user));
        notifyObservers();
    }

    public void logout() {
        user = null;
        PreferenceHelper.getInstance().remove(KEY_USER);
        notifyObservers();
    }

    /** Fetches the logged-in user's current details from the server. */
    public void syncUserInfo() {
        if (!isLogin()) {
            return;
        }
        Context context = AppContext2.getApplication();
        OkhttpRequestUtil.getRequest(context, ServiceInterface.userInfo, new HashMap<>(),
                new JsonResponseCallback<UserBean>(context, UserBean.class) {
                    @Override
                    public void onSuccess(UserBean response, int id) {
                        setUserInfo(response);
                    }
                });
    }

    public void addObserver(UserObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(UserObserver observer) {
        observers.remove(observer);
    }

    private void notifyObservers() {
        for (UserObserver observer : observers) {
            observer.update(user);
        }
    }

    public void startLogin(Context context) {
        Intent intent = new Intent(context, LoginResigterActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the login screen; an activity hears RESULT_OK under requestCode once logged in. */
    public void startLogin(Context context, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(new Intent(context, LoginResigterActivity.class), requestCode);
        } else {
            startLogin(context);
        }
    }
}
