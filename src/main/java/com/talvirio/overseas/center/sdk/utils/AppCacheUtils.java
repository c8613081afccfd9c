/*
 * Persists string values in one private preferences file. Each get call builds a new wrapper over
 * the application context, and put and remove both commit synchronously.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地持久缓存（udid、账号 token / xyid、账号列表）
 */
public class AppCacheUtils {

    private static final String CACHE_NAME = "xianyu_app_cache";

    private SharedPreferences mPreferences;

    private AppCacheUtils(Context context) {
        // Using the application context keeps the wrapper from holding an Activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static AppCacheUtils get(Context context) {
        return new AppCacheUtils(context);
    }

    public void put(String key, String value) {
        // commit writes to disk on the calling thread; a null value removes the key.
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * 没有缓存时返回 null
     */
    public String getString(String key) {
        return mPreferences.getString(key, null);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).commit();
    }
}
