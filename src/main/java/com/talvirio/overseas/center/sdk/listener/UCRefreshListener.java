/*
 * Single callback asking the user center to redraw its view.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * 用户中心刷新界面回调（绑定成功后）
 */
public interface UCRefreshListener {

    void onRefreshUI();
}
