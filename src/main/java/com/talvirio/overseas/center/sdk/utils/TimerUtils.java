/*
 * Gives the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.talvirio.overseas.center.sdk.utils;

/**
 * 时间工具
 */
public class TimerUtils {

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
