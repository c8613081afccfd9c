package com.talvirio.overseas.center.sdk.listener;

/**
 * 初始化结果回调
 */
public interface InitializeListener {

    /**
     * @param code 0 成功，1 异常
     */
    void initback(int code);
}
