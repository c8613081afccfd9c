/*
 * Loads SDK settings from the assets file as key=value lines and exposes them as XianYuParams or
 * as a two-entry URL map; the manifest meta-data bundle is read separately. The single shared
 * instance keeps the map from the latest getSDKParams call. getSDKUrl therefore has values only
 * after getSDKParams has run, and before that both entries are null. The file is reread on each
 * getSDKParams call, and a missing file yields an empty map.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 读取游戏的 SDK 配置：assets 中的 xianyu_sdk_config.txt（key=value，";" 开头为注释）和 manifest meta-data
 */
public class PluginFactory {

    private static final String CONFIG_FILE = "xianyu_sdk_config.txt";
    private static final String KEY_DOMAIN = "XianYu_Domain";
    private static final String KEY_AUTH_URL = "XianYu_AUTH_URL";

    private static PluginFactory mInstance;

    /**
     * 最近一次读取的配置
     */
    private Map<String, String> mConfigs = new HashMap<String, String>();

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (mInstance == null) {
            // Checking again inside the class lock makes concurrent first calls share one object.
            synchronized (PluginFactory.class) {
                if (mInstance == null) {
                    mInstance = new PluginFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * 读取 assets 中的 SDK 参数
     */
    public XianYuParams getSDKParams(Context context) {
        // The cached map is replaced, and XianYuParams receives its own copy.
        mConfigs = readConfig(context);
        return new XianYuParams(new HashMap<String, String>(mConfigs));
    }

    /**
     * 应用 manifest 中的 meta-data，没有时为 null
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getMetaData error: " + e.toString());
        }
        return null;
    }

    /**
     * 域名和认证地址（XianYu_Domain、XianYu_AUTH_URL），取自 getSDKParams 读到的配置
     */
    public Map<String, String> getSDKUrl() {
        Map<String, String> urls = new HashMap<String, String>();
        // A key absent from the file maps to null here, not "".
        urls.put(KEY_DOMAIN, mConfigs.get(KEY_DOMAIN));
        urls.put(KEY_AUTH_URL, mConfigs.get(KEY_AUTH_URL));
        return urls;
    }

    private Map<String, String> readConfig(Context context) {
        Map<String, String> configs = new HashMap<String, String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // 空行和 ";" 开头的注释跳过
                if (line.length() == 0 || line.startsWith(";")) {
                    continue;
                }
                int index = line.indexOf('=');
                // index <= 0 skips lines without '=' and lines with an empty key like "=x". Only
                // the first '=' splits, so "a=b=c" stores key a with value b=c, and a later
                // duplicate key overwrites an earlier one.
                if (index <= 0) {
                    continue;
                }
                configs.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
        } catch (Exception e) {
            // An exception partway through keeps the pairs already read.
            Logger.e("read " + CONFIG_FILE + " error: " + e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
        }
        return configs;
    }
}
