/*
 * Posts the payment parameters to the payment-callback endpoint and reports the result to the pay
 * listener held by DataCenter. On success, the listener receives the order and product IDs from
 * the stored PayInfoBean, and the purchase is then reported to AFService and FacebookUpload. A
 * failure reply is passed on as onPaysFailure, while an exception is passed on as
 * onPaysCancelOrError. Each case skips the listener when none is registered.
 */
package com.talvirio.overseas.center.sdk.task.merge;

import android.app.Activity;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.PayFKBean;
import com.talvirio.overseas.center.sdk.bean.PayInfoBean;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.PayListener;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookUpload;
import com.talvirio.overseas.center.sdk.task.BaseTask;
import com.talvirio.overseas.center.sdk.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayVerifyTask implements BaseTask {

    private Activity mActivity;
    private Map<String, String> params;

    public PayVerifyTask(Activity activity, Map<String, String> params) {
        this.mActivity = activity;
        this.params = params;
    }

    @Override
    public void start() {
        HttpUtils.postJson(Api.mFuseUrl.PAY_CALLBACK, params, new HttpListener() {
            @Override
            public void onHttpSuccess(JSONObject jsonObject, String method) throws JSONException {
                // The listener and pay info are read when the response arrives, not when the task
                // is built, so they reflect the DataCenter state at that moment.
                PayListener payListener = DataCenter.getInstance().getPayListener();
                PayInfoBean payInfoBean = DataCenter.getInstance().getPayInfoBean();

                if (payListener != null) {
                    PayFKBean payFKBean = new PayFKBean();
                    // Without pay info the listener still gets success, but with a PayFKBean whose
                    // IDs are left unset.
                    if (payInfoBean != null) {
                        payFKBean.setOrderID(payInfoBean.getCpOrderID());
                        payFKBean.setProductID(payInfoBean.getProductID());
                    }
                    payListener.onPaysSuccess(payFKBean);
                }

                // The purchase is reported only when pay info exists, even if no listener is
                // registered.
                if(payInfoBean != null){
                    // AF,FB SDK充值
                    Logger.e("PayVerifyTask --AF,FB上报支付");
                    AFService.getInstance().purchase(payInfoBean.getMoney(),DataCenter.getInstance().getOrderNo(),payInfoBean.getCpOrderID());
                    // The stored amount is converted with Double.valueOf to supply Facebook's
                    // numeric purchase value.
                    FacebookUpload.getInstance().logPurchase(1,payInfoBean.getProductName(),payInfoBean.getProductID(),payInfoBean.getCurrency(),Double.valueOf(payInfoBean.getMoney()));
                }
            }

            @Override
            public void onHttpFailure(String code, String errorMsg) {
                // The base handling runs first, then the payment-specific report follows.
                super.onHttpFailure(code, errorMsg);
                Logger.e("PayVerifyTask --code : " + code + "      errorMsg : " + errorMsg);
                PayListener payListener = DataCenter.getInstance().getPayListener();
                if (payListener != null) {
                    payListener.onPaysFailure();
                }
            }

            @Override
            public void onHttpException(String errorMsg) {
                // An exception maps to cancel-or-error rather than failure, so callers can tell it
                // apart from a failure reply.
                super.onHttpException(errorMsg);
                Logger.e("PayVerifyTask --      errorMsg : " + errorMsg);
                PayListener payListener = DataCenter.getInstance().getPayListener();
                if (payListener != null) {
                    payListener.onPaysCancelOrError();
                }
            }
        });
    }
}
