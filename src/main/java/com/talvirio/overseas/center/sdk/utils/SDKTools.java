/*
 * Provides two helpers: one fetches the Google advertising id off the main thread and stores it in
 * DataCenter, and the other hex-encodes a string's UTF-8 bytes.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talvirio.overseas.center.sdk.DataCenter;

import java.nio.charset.Charset;

/**
 * SDK 工具
 */
public class SDKTools {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 在子线程读取 Google 广告 id，保存到 DataCenter
     */
    public static void getGoogleID(Activity activity) {
        // getAdvertisingIdInfo blocks and must not run on the main thread; the application context
        // keeps the worker from holding the Activity.
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    // A null info stores "", while an exception leaves DataCenter unchanged.
                    String id = info == null ? "" : info.getId();
                    Logger.i("advertisingId = " + id);
                    DataCenter.getInstance().setAdvertisingId(id);
                } catch (Exception e) {
                    Logger.e("getGoogleID error: " + e.toString());
                }
            }
        }).start();
    }

    /**
     * 字符串（UTF-8）字节的小写十六进制，null 返回 ""
     */
    public static String encodeHex(String str) {
        if (str == null) {
            return "";
        }
        byte[] bytes = str.getBytes(Charset.forName("UTF-8"));
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension from the shift: byte 0xC3 is -61, and (-61 >> 4) &
            // 0x0F is 12, so "é" (C3 A9) encodes as "c3a9".
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
