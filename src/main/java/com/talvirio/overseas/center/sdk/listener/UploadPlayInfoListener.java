/*
 * Receives an error message when uploading role information fails.
 */
package com.talvirio.overseas.center.sdk.listener;

/**
 * 上传角色信息回调，只在缺少角色信息时回调失败
 */
public interface UploadPlayInfoListener {

    void onFailure(String errorMessage);
}
