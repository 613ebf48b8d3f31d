package io.melrevan.virtualapp.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.TaskCenterBean;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.listener.ResultCallback;

/**
 * The user's reward tasks: tells the backend when one is done, such as task 6, sharing a
 * recording, and reads the user's task centre.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Told the user's new balances, as a screen that changed them learns them. */
    public interface BalanceListener {
        void onSwCoinBalance(String balance);

        void onCoinBalance(String balance);
    }

    /** The one screen showing the balances (the wallet); null when none does. */
    private BalanceListener balanceListener;

    public void setBalanceListener(BalanceListener listener) {
        balanceListener = listener;
    }

    /** Tells the balance listener, if there is one, the user's game-coin balance. */
    public void notifyCoinBalance(String balance) {
        if (balanceListener != null) {
            balanceListener.onCoinBalance(balance);
        }
    }

    /** Drops the balance listener, as its screen goes. */
    public void removeBalanceListener() {
        balanceListener = null;
    }

    /**
     * Asks the backend for the user's task centre: each reward task with how often the user has
     * done it, and the sw coins the tasks have earned, which the balance listener (if any) is told.
     * The callback hears (centre, 200); (null, code) with the backend's code when it refused (401:
     * not logged in); or (null, 199) when no answer came.
     */
    public void runTask(Context context, ResultCallback<TaskCenterBean> callback) {
        OkhttpRequestUtil.getRequest(context, ServiceInterface.taskCenter, new HashMap<>(), new JsonResponseCallback<TaskCenterBean>(context, TaskCenterBean.class) {
            @Override
            public void onSuccess(TaskCenterBean centre, int id) {
                if (balanceListener != null) {
                    balanceListener.onSwCoinBalance(String.valueOf(centre.getSwCoin()));
                }
                callback.onResult(centre, 200);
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

    public void reportTask(int taskId, String extra) {
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        params.put("extra", extra);
        Type type = new TypeToken<Object>() {
        }.getType();
        OkhttpRequestUtil.postRequest(AppContext2.getApplication(), ServiceInterface.reportTask, params, new JsonResponseCallback<Object>(AppContext2.getApplication(), type) {
            @Override
            public void onSuccess(Object data, int id) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
