/*
 * Shared result handling for the SDK's POST tasks. Subclasses fill params in onPreExecute and
 * return the raw body from doInBackground. This class's onPostExecute runs on the UI thread, logs
 * the exchange and routes it to the HttpListener. The body is parsed into BaseResBean to read the
 * status; on success, the same text is parsed again into a JSONObject for the listener. Every path
 * that reaches a listener ends with onHttpFinish, which hides the loading dialog.
 */
package com.talvirio.overseas.center.sdk.http;

import android.app.Application;
import android.os.AsyncTask;

import com.talvirio.overseas.center.sdk.AllocationCenter;
import com.talvirio.overseas.center.sdk.bean.BaseResBean;
import com.talvirio.overseas.center.sdk.utils.GsonUtil;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求基类
 *
 */
@SuppressWarnings({"unchecked", "ToArrayCallWithZeroLengthArrayArgument"})
public abstract class BaseHttpTask extends AsyncTask<Void, Void, String> {

    // Mutable map; subclasses add the common fields and the sign to it before the request is sent.
    protected Map<String, String> params;
    protected String url;
    protected HttpListener listener;// 结果监听器


    public BaseHttpTask(String url, Map<String, String> params, HttpListener listener) {
        this.url = url;
        this.params = params;
        this.listener = listener;
    }


    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        Logger.i("BaseHttpTask_url= " + url);
        Logger.i("BaseHttpTask_params= " + params);
        Logger.i("BaseHttpTask_response= " + response);
        Application mContext = AllocationCenter.getInstance().getApplication();
        Logger.i("BaseHttpTask_response=Application  "+mContext);
        if (listener != null) {

            // A null or empty body, which is what the subclasses return on errors, is reported as
            // a failure with code -1 and the server-error string.
            if (StringUtils.isEmpty(response)) {
                listener.onHttpFailure("-1", ResourceUtils.getValueStringByResId(mContext, "xianyugame_net_server_error"));
            } else {
                try {
                    BaseResBean baseBean = GsonUtil.parseJsonWithGson(response, BaseResBean.class);
                    if (baseBean != null) {
                        Logger.d("BaseResBean  :  " + baseBean.toString());
                        String msg = baseBean.getMsg();
                        // Used when the server sends no message of its own.
                        if (StringUtils.isEmpty(msg)) {
                            msg = ResourceUtils.getValueStringByResId(mContext, "xianyugame_net_error");
                        }
                        if (baseBean.isSuc()) {
                            // The listener gets the whole response object, not only a data field.
                            JSONObject json = new JSONObject(response);
                            listener.onHttpSuccess(json, msg);
                        } else {
                            listener.onHttpFailure(baseBean.getCode(), msg);
                        }
                    } else {
                        listener.onHttpFailure("-1", ResourceUtils.getValueStringByResId(mContext, "xianyugame_net_server_error"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("BaseHttpTask_url=" + e.toString());
                    listener.onHttpException(e.toString());
                }
            }
            // Runs after success, failure or exception, so the loading dialog opened in
            // onHttpStart is dismissed.
            listener.onHttpFinish();
        } else {
            // Without a listener, the response is only logged.
            Logger.e("HttpListener is null.");
        }

    }
}
