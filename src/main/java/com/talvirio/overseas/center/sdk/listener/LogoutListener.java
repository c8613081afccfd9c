/*
 * Single-method callback interface for account logout or account switching.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * Describe:切换账号回调接口
 */

public interface LogoutListener {
    void onLogout();
}
