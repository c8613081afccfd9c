/*
 * Downloads one URL to a file on a background thread and reports start, whole-percent progress and
 * the outcome through DownloadListener. AsyncTask runs onPreExecute, onProgressUpdate and
 * onPostExecute on the main thread, so every listener call arrives there. doInBackground does the
 * HTTP GET and writes the file. The task yields true only after the whole body is written and
 * flushed; a non-200 status or any exception yields false.
 */
package com.talvirio.overseas.center.sdk.http;

import android.os.AsyncTask;

import com.talvirio.overseas.center.sdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务，结果通过 DownloadListener 回调（主线程）
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

    private String url;
    private File outFile;
    private DownloadListener listener;

    public DownloadTask(String url, File outFile, DownloadListener listener) {
        this.url = url;
        this.outFile = outFile;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Both timeouts are 30 seconds, so a stalled connect or a read gap longer than that
            // throws and ends in the catch as a failure.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.connect();
            // Any status other than 200, including 204 or 206, fails here before the output file
            // is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e("download fail, code: " + connection.getResponseCode() + " url: " + url);
                return false;
            }
            // 长度未知时（-1）只在结束时报 100
            long total = connection.getContentLength();

            // Missing parent directories are created here; if mkdirs fails, FileOutputStream
            // throws and the download ends as a failure.
            File parent = outFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = connection.getInputStream();
            // Opening the stream truncates any existing file at this path.
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[8 * 1024];
            long count = 0;
            int lastProgress = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                count += len;
                if (total > 0) {
                    // The percent is floor(count * 100 / total) in long math, so 12288 of 20000
                    // bytes gives 61; only a change from the last published value is sent.
                    int progress = (int) (count * 100 / total);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        publishProgress(progress);
                    }
                }
            }
            out.flush();
            // 100 is also published when fewer bytes than the declared length arrived, so the
            // listener sees 100 before every success.
            if (lastProgress != 100) {
                publishProgress(100);
            }
            return true;
        } catch (Exception e) {
            Logger.e("download error: " + e.toString());
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (listener != null && values != null && values.length > 0) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (listener != null) {
            // onFinish follows both outcomes, so it is the place for work common to success and
            // failure.
            if (success != null && success) {
                listener.onSuccess(outFile);
            } else {
                listener.onFailure(outFile);
            }
            listener.onFinish();
        }
    }
}
