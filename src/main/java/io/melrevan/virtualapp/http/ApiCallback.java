package io.melrevan.virtualapp.http;

import android.content.Context;

/**
 * A request whose answer matters only as its data's JSON text, or not at all.
 */
public class ApiCallback extends JsonResponseCallback<String> {

    public ApiCallback(Context context) {
        super(context, String.class);
    }

    @Override
    public void onSuccess(String json, int id) {
    }
}
