/*
 * Single no-argument callback the SDK invokes to show the guest prompt.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * 游客注册后的提示回调
 */
public interface ShowToGuestListener {

    void show();
}
