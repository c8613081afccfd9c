package com.talvirio.overseas.center.sdk.listener;

/**
 * 下单监听。下单结果目前通过 PayListener 回调，这里没有回调方法。
 */
public interface PayFKListener {
}
