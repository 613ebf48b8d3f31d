/*
 * Fetches the floating window function descriptions from the server, keeps the parsed bean in
 * memory and writes it as JSON to MultiProcessSp under the float_window_func_des key. Failed
 * requests change nothing.
 */
package io.melrevan.virtualapp.manager;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.xmbz.calromex.bean.FloatWindowFuncDesBean;

import io.melrevan.virtualapp.AppContext2;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonResponseCallback;
import io.melrevan.virtualapp.utils.multiProcessSp.MultiProcessSp;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FloatWindowManager {

    private static volatile FloatWindowManager instance;
    /**
     * Set only by a successful fetch; null until then.
     */
    private FloatWindowFuncDesBean floatWindowFuncDes;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }

        return instance;
    }

    public void fetchFloatWindowFuncDes() {
        Type type = new TypeToken<FloatWindowFuncDesBean>() {
        }.getType();
        // The TypeToken type tells the callback to parse the response into a
        // FloatWindowFuncDesBean.
        OkhttpRequestUtil.getRequest(AppContext2.getApplication(), ServiceInterface.floatwindowfuncDes, new HashMap<>(), new JsonResponseCallback<FloatWindowFuncDesBean>(AppContext2.getApplication(), type) {
            @Override
            public void onSuccess(FloatWindowFuncDesBean data, int id) {
                floatWindowFuncDes = data;
                // Serialized right after assignment, so the stored string matches the bean just
                // received.
                MultiProcessSp.getInstance().putString("float_window_func_des", serializeFuncDes());
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Converts the cached bean to JSON with fastjson, or returns an empty string when nothing has
     * been fetched.
     */
    private String serializeFuncDes() {
        if (floatWindowFuncDes != null) {
            return JSON.toJSONString(floatWindowFuncDes);
        }

        return "";
    }
}
