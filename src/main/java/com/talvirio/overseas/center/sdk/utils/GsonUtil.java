/*
 * Parses JSON into a given class through one shared Gson instance, which Gson allows across
 * threads.
 */
package com.talvirio.overseas.center.sdk.utils;

import com.google.gson.Gson;

/**
 * Gson 解析工具
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * 解析失败时抛出 JsonSyntaxException，由调用方处理
     */
    public static <T> T parseJsonWithGson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
