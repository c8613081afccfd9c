/*
 * Looks up resource ids by name and type in the context's own package, so SDK code can reach
 * resources merged into the host app without generated R constants. Every lookup goes through
 * getIdentifier, which yields 0 for a null context or an unknown name.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.content.Context;

/**
 * 按名称获取资源 id（SDK 以资源名访问宿主打包进来的资源）
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * 按名称取字符串资源，context 为空或没有该资源时返回 ""
     */
    public static String getValueStringByResId(Context context, String name) {
        int id = getStringId(context, name);
        if (id == 0) {
            return "";
        }
        // Reached only with a nonzero id, which also means the context is not null.
        return context.getResources().getString(id);
    }

    /**
     * context 为空或找不到时返回 0
     */
    private static int getIdentifier(Context context, String name, String type) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
