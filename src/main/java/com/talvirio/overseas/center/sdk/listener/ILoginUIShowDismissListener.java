/*
 * Notifies when the login UI is shown and when it is dismissed.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * 登录框弹出和隐藏时的回调
 */
public interface ILoginUIShowDismissListener {

    void onShowUi();

    void onDismissUi();
}
