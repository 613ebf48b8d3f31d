package com.bz.bzcloudlibrary.HttpUtils;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** Throws JsonSyntaxException when the text is not JSON of that type; null for empty text. */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
