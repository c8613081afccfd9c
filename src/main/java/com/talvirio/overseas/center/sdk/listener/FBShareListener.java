/*
 * Callback for a share's outcome: success, user cancel, or failure with a message.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * Facebook 分享结果回调
 */
public interface FBShareListener {

    void onSuccess();

    void onCancel();

    void onFail(String errorMessage);
}
