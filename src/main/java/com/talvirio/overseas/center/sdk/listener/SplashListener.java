/*
 * Single callback signalling that the splash screen has finished.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * 闪屏结束回调
 */
public interface SplashListener {

    void onSplashComplete();
}
