/*
 * Read-only view over the config map whose typed getters turn missing or malformed values into 0
 * or "" instead of null or exceptions.
 */
package com.talvirio.overseas.center.sdk.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 参数（xianyu_sdk_config.txt 中的 key=value）
 */
public class XianYuParams {

    private Map<String, String> configs;

    public XianYuParams(Map<String, String> configs) {
        // A null map becomes an empty one, so the getters need no null check on configs.
        this.configs = configs == null ? new HashMap<String, String>() : configs;
    }

    /**
     * 没有该参数或不是数字时返回 0
     */
    public int getInt(String key) {
        String value = configs.get(key);
        if (StringUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Decimal only: "12" gives 12, while "1.5", "0x10" or a value beyond int range is
            // logged and returns 0.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            Logger.e("XianYuParams " + key + " is not a number: " + value);
            return 0;
        }
    }

    /**
     * 没有该参数时返回 ""
     */
    public String getString(String key) {
        String value = configs.get(key);
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return configs.toString();
    }
}
