/*
 * Default HTTP listener. onHttpStart shows a LoadingDialog and onHttpFinish dismisses it; failures
 * and exceptions log and show a toast on the DataCenter activity; onHttpSuccess does nothing.
 * Callers subclass it to handle results, and an override of onHttpStart or onHttpFinish that skips
 * super also skips the dialog handling.
 */
package com.talvirio.overseas.center.sdk.http;

import android.app.Activity;
import android.widget.Toast;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.dialog.BaseDialog;
import com.talvirio.overseas.center.sdk.dialog.LoadingDialog;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求监听
 */
 @SuppressWarnings("ALL")
public class HttpListener {
    /**
     * Created on first start and reused, so repeated starts on the same listener show the same
     * dialog.
     */
    private BaseDialog mDialog;

    public void onHttpStart() {
        if (mDialog == null) {
            mDialog = new LoadingDialog();
        }
        mDialog.show();
    }

    /**
     * Declared to throw JSONException so overrides can read fields directly; BaseHttpTask turns
     * such exceptions into onHttpException.
     */
    public  void onHttpSuccess(JSONObject json, String message) throws JSONException {
    }

    public  void onHttpFailure(String code, String message) {
        // An empty message means no log and no toast; otherwise the toast shows fixed text rather
        // than the server message.
        if (!StringUtils.isEmpty(message)) {
            Logger.e("onHttpFailure Err:" + message);
            Activity a = DataCenter.getInstance().getActivity();
            if (a != null) {
                Toast.makeText(a,"Fail.",Toast.LENGTH_SHORT).show();
            }
        }
        return;

    }

    public  void onHttpException(String msg) {
        if (!StringUtils.isEmpty(msg)) {

            Logger.e("onHttpException Err:" + msg);
           Activity a= DataCenter.getInstance().getActivity();
            // A toast needs an activity; when there is none, the error is only logged.
            if(a!=null){
                Toast.makeText(a,ResourceUtils.getValueStringByResId(a, "xianyugame_net_server_error"),Toast.LENGTH_SHORT).show();
            }

        }
    }

    public  void onHttpFinish() {
        dismissDialog();
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
