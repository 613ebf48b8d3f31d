package io.melrevan.virtualapp.manager;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;

/**
 * The user's reward tasks: tells the backend when one is done, such as task 6, sharing a
 * recording.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return INSTANCE;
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
