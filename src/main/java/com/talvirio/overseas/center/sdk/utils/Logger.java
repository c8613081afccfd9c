/*
 * Wraps android.util.Log with fixed tags. Debug and info output, and all of setTesting, depend on
 * the public IS_OPEN_DEBUG flag, while errors always print. String.valueOf turns a null message
 * into the text "null".
 */
package com.talvirio.overseas.center.sdk.utils;

import android.util.Log;

/**
 * 日志工具。d / i / setTesting 只在 IS_OPEN_DEBUG 打开时输出，e 始终输出。
 */
public class Logger {

    private static final String TAG = "XianyuSDK";
    private static final String TAG_TEST = "XianyuSDK_Test";

    /**
     * 调试开关，同时作为 AppsFlyer 的 debug 日志开关（须在 Application 初始化前设置）
     */
    public static boolean IS_OPEN_DEBUG = false;

    public static void d(String msg) {
        if (IS_OPEN_DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (IS_OPEN_DEBUG) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 测试日志
     *
     * @param level 1 debug，2 info，3 warn，4 error
     * @param msg   内容
     */
    public static void setTesting(int level, String msg) {
        if (!IS_OPEN_DEBUG) {
            return;
        }
        // Any level outside 1 to 3, such as 0 or 5, logs at error.
        switch (level) {
            case 1:
                Log.d(TAG_TEST, String.valueOf(msg));
                break;
            case 2:
                Log.i(TAG_TEST, String.valueOf(msg));
                break;
            case 3:
                Log.w(TAG_TEST, String.valueOf(msg));
                break;
            default:
                Log.e(TAG_TEST, String.valueOf(msg));
                break;
        }
    }
}
