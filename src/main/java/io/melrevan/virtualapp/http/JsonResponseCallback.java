package io.melrevan.virtualapp.http;

import android.content.Context;

import com.xmbz.base.okhttp.RequestCallback;

import java.lang.reflect.Type;

import io.melrevan.virtualapp.manager.CacheManager;

/**
 * The app's request callback: the answer's data as T (a Class or a TypeToken's Type). The data of
 * a cached request is stored in CacheManager, which answers the next such request first.
 */
public abstract class JsonResponseCallback<T> extends RequestCallback<T> {
    protected final Context context;

    public JsonResponseCallback(Context context, Type type) {
        super(type);
        this.context = context;
    }

    @Override
    protected void onData(String json, int code) {
        if (cacheEnabled) {
            CacheManager.getInstance().put(getCacheKey(), json);
        }
    }
}
