/*
 * Entry points that check their arguments and start the async tasks. post runs an HttpTask,
 * postJson runs an HttpFuseTask, and download runs a DownloadTask. Each call creates its own
 * cached thread pool and runs the task on it. Results come back through the listener on the UI
 * thread, as handled in BaseHttpTask.
 */
package com.talvirio.overseas.center.sdk.http;

import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http 请求请求工具
 *
 */
@SuppressWarnings("unchecked")
public class HttpUtils {


    /**
     * post 请求, 返回结果string类型 内部使用多线程池执行任务
     *
     * @param url      请求路径
     * @param params   请求参数
     * @param listener 请求结果返回监听
     */
    public static void post(String url, Map<String, String> params, HttpListener listener) {

        // An empty URL never starts a task; the listener gets onHttpException and then
        // onHttpFinish directly, without an onHttpStart.
        if (StringUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onHttpException("url is not null");
                listener.onHttpFinish();
            }
            return;
        }

        // onPreExecute, which shows the loading dialog, runs on the thread that calls
        // executeOnExecutor, so this method should be called from the main thread.
        ExecutorService executorService = Executors.newCachedThreadPool();
        HttpTask httpTask = new HttpTask(url, params, listener);
        httpTask.executeOnExecutor(executorService);
    }

    /**
     * post 请求, 返回结果string类型 内部使用多线程池执行任务
     *
     * @param url      请求路径
     * @param params   请求参数
     * @param listener 请求结果返回监听
     */
    public static void postJson(String url, Map<String, String> params, HttpListener listener) {

        // Same check as in post, with an extra error log.
        if (StringUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onHttpException("url is not null");
                listener.onHttpFinish();
            }

            Logger.e("http postJson ------url is not null----");
            return;
        }


        ExecutorService executorService = Executors.newCachedThreadPool();
        HttpFuseTask httpTask = new HttpFuseTask(url, params, listener);
        httpTask.executeOnExecutor(executorService);
    }

    /**
     * 下载文件
     *
     * @param url     下载地址
     * @param outFile 输出文件
     * @param lis     下载监听
     */
    public static void download(String url, File outFile, DownloadListener lis) {
        // A download starts only with external storage present, a non-null output file and a
        // non-empty URL; otherwise the listener gets onFailure, with the possibly null file, and
        // then onFinish, on the calling thread.
        if (UtilTools.existSDCard() && outFile != null && !StringUtils.isEmpty(url)) {
            DownloadTask downloadTask = new DownloadTask(url, outFile, lis);
            ExecutorService executorService = Executors.newCachedThreadPool();
            downloadTask.executeOnExecutor(executorService);
        } else {
            if (lis != null) {
                lis.onFailure(outFile);
                lis.onFinish();
            }
        }
    }
}
