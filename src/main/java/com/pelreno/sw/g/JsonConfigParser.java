package com.pelreno.sw.g;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns a saved JSON config back into its bean.
 */
public final class JsonConfigParser {

    private JsonConfigParser() {
    }

    /** The bean, or null when the JSON cannot be read as one. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
