package io.melrevan.virtualapp.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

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
    /** checkLogin: a guest (also one whose login the server no longer knows). */
    public static final int LOGIN_NONE = 0;
    /** checkLogin, requestLogin: a logged-in user whose details the server has just given. */
    public static final int LOGIN_VALID = 1;
    /** checkLogin: the kept login, which the server could not be asked about. */
    public static final int LOGIN_UNCHECKED = 2;
    /** The server's answer code for a request whose login it does not know. */
    private static final int CODE_NOT_LOGGED_IN = 401;

    private static final String KEY_USER = "user_info";
    private static final UserManager INSTANCE = new UserManager();

    private final List<UserObserver> observers = new CopyOnWriteArrayList<>();
    /** requestLogin's observers, dropped when the login screen closes. */
    private final List<UserObserver> loginRequests = new CopyOnWriteArrayList<>();
    private UserBean user;
    /** Set while the observers hear a sync's answer. */
    private boolean deliveringSync;

    /** Hears how a login check or request ended: a LOGIN_ code and the user (null for a guest). */
    public interface LoginCallback {
        void onResult(int code, UserBean user);
    }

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

    /**
     * Fetches the logged-in user's current details from the server; they keep the login's token.
     * An answer that comes after that login has ended or changed is dropped. A sync asked for by
     * an observer while it hears a sync's answer is not made again (it would only fetch the same
     * answer).
     */
    public void syncUserInfo() {
        if (!isLogin() || deliveringSync) {
            return;
        }
        Context context = AppContext2.getApplication();
        String token = getUser().getToken();
        OkhttpRequestUtil.getRequest(context, ServiceInterface.userInfo, new HashMap<>(),
                new JsonResponseCallback<UserBean>(context, UserBean.class) {
                    @Override
                    public void onSuccess(UserBean response, int id) {
                        // A login ended or changed meanwhile is not brought back by the answer.
                        if (!isLogin() || !TextUtils.equals(token, getUser().getToken())) {
                            return;
                        }
                        keepToken(response);
                        deliveringSync = true;
                        try {
                            setUserInfo(response);
                        } finally {
                            deliveringSync = false;
                        }
                    }
                });
    }

    /**
     * Checks the kept login at the start: a logged-in user's details are fetched again, which also
     * tells whether the server still knows the login. The callback hears (LOGIN_VALID, user) once
     * the fresh details are kept, (LOGIN_NONE, null) for a guest and when the server no longer
     * knows the login (the user is logged out then), and (LOGIN_UNCHECKED, kept user) when the
     * server could not be asked.
     */
    public void checkLogin(Activity activity, LoginCallback callback) {
        if (!isLogin()) {
            callback.onResult(LOGIN_NONE, null);
            return;
        }
        OkhttpRequestUtil.getRequest(activity, ServiceInterface.userInfo, new HashMap<>(),
                new JsonResponseCallback<UserBean>(activity, UserBean.class) {
                    @Override
                    public void onSuccess(UserBean response, int id) {
                        keepToken(response);
                        setUserInfo(response);
                        callback.onResult(LOGIN_VALID, response);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == CODE_NOT_LOGGED_IN) {
                            logout();
                            callback.onResult(LOGIN_NONE, null);
                        } else {
                            callback.onResult(LOGIN_UNCHECKED, getUser());
                        }
                    }

                    @Override
                    public void onNoData(int code, String msg) {
                        callback.onResult(LOGIN_UNCHECKED, getUser());
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onResult(LOGIN_UNCHECKED, getUser());
                    }
                });
    }

    /**
     * Asks for a logged-in user: the callback hears (LOGIN_VALID, user) at once when one is logged
     * in, else the login screen opens and the callback hears it once the user has logged in there.
     * It hears nothing when the user leaves without logging in (nor after an activity given as the
     * context is destroyed).
     */
    public void requestLogin(Context context, LoginCallback callback) {
        if (isLogin()) {
            callback.onResult(LOGIN_VALID, getUser());
            return;
        }
        UserObserver once = new UserObserver() {
            @Override
            public void update(UserBean userBean) {
                if (userBean != null) {
                    removeObserver(this);
                    callback.onResult(LOGIN_VALID, userBean);
                }
            }
        };
        loginRequests.add(once);
        if (context instanceof Activity) {
            bindActivity((Activity) context, once);
        } else {
            addObserver(once);
        }
        startLogin(context);
    }

    /** Adds the observer for as long as the activity lives: it is removed when the activity is destroyed. */
    public void bindActivity(Activity activity, UserObserver observer) {
        if (observer == null) {
            return;
        }
        addObserver(observer);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    removeObserver(observer);
                }
            });
        }
    }

    /** The logged-in user's age in years as the account gives it; 0 for a guest or when it gives none. */
    public int getAge() {
        UserBean current = getUser();
        if (current == null || TextUtils.isEmpty(current.getAge())) {
            return 0;
        }
        try {
            return Integer.parseInt(current.getAge().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Where the user completes real-name authentication on the web (config 1027, auth_more_url),
     * for the prompts that stop an unauthenticated user; null until the config names a page.
     */
    public RealNameConfig getRealNameConfig() {
        String web = AppConfigManager2.getInstance().getConfigValue(AppConfigManager2.MODE_AUTH_MORE_URL);
        return TextUtils.isEmpty(web) ? null : new RealNameConfig(web);
    }

    /** The real-name authentication page. */
    public static class RealNameConfig {
        private final String web;

        RealNameConfig(String web) {
            this.web = web;
        }

        public String getWeb() {
            return web;
        }
    }

    /** Fresh details from the server carry no token: they keep the one of the login. */
    private void keepToken(UserBean fresh) {
        if (TextUtils.isEmpty(fresh.getToken()) && getUser() != null) {
            fresh.setToken(getUser().getToken());
        }
    }

    public void addObserver(UserObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(UserObserver observer) {
        observers.remove(observer);
    }

    /** The login screen has closed: a login request it was opened for hears no later login. */
    public void onLoginScreenClosed() {
        observers.removeAll(loginRequests);
        loginRequests.clear();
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
