/*
 * Callback base class whose methods are all empty; subclasses override only the download events
 * they need.
 */
package com.talvirio.overseas.center.sdk.http;

import java.io.File;

/**
 * 下载监听
 */
@SuppressWarnings("all")
public class DownloadListener {
    public void onStart() {

    }

    public void onProgress(int progress){

    }
    
    public void onSuccess(File path) {

    }

    public void onFailure(File path) {

    }

    public void onFinish() {

    }
}
