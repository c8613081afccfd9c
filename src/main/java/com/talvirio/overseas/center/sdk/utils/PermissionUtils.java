/*
 * Requests only the runtime permissions the Activity does not already hold, and skips the system
 * prompt when all are granted.
 */
package com.talvirio.overseas.center.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

    /**
     * 只申请尚未授予的权限（API 23 以下安装时已授予）
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null array returns before any permission check.
        if (Build.VERSION.SDK_INT < 23 || permissions == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            // When nothing is requested, onRequestPermissionsResult is not called, so callers
            // cannot wait on that callback.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }
}
