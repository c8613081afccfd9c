/*
 * Asks the server for the status of the order number saved in DataCenter and turns the answer into
 * pay-listener callbacks and purchase reporting. The number is read once, in the constructor. So
 * PayFKTask, or other code, must store it before this task is created, not just before start().
 */
package com.talvirio.overseas.center.sdk.task.merge;

import android.text.TextUtils;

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
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayStateTask implements BaseTask {

	private String orderID;
	
	public PayStateTask(){
		// Read once here; later changes to DataCenter's order number do not affect this task.
		orderID = DataCenter.getInstance().getOrderNo();
	}
	
	@Override
	public void start() {
		
		// With an empty or null order id, the task only logs and sends no request.
		if (StringUtils.isEmpty(orderID)) {
			Logger.e("-PayStateTask-    orderID为空");
			return;
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// extension is sent as an empty string, and the order number is trimmed.
		params.put("extension", "");
		params.put("orderNo", orderID.trim());
		
		HttpUtils.postJson(Api.mFuseUrl.PAY_STATE, params, new HttpListener() {
			
			@Override
			public void onHttpSuccess(JSONObject jSONObject, String msg) throws JSONException {
				
				// Statuses "2" and "3" both count as paid and go to resultReduction. "4" reports
				// onPaysFailure. "1" only logs, and any other value does nothing.
				String status = jSONObject.optString("data");
//				status : '1--生成订单'
//				status : '2--订单已付款' 
//				status : '3--订单完成（回调CP成功）' 
//				status : '4--订单完成（回调CP失败）'
				if(TextUtils.equals(status, "1")){
					Logger.i("----PayResultBySuccess: status : 生成订单");
				}else if(TextUtils.equals(status, "2")){
					Logger.i("----PayResultBySuccess: status : 订单已付款");
					resultReduction();
				}else if(TextUtils.equals(status, "3")){
					Logger.i("----PayResultBySuccess: status : 订单完成（回调CP成功）");
					resultReduction();
				}else if(TextUtils.equals(status, "4")){
					Logger.i("----PayResultBySuccess: status : 订单完成（回调CP失败）");
					PayListener payListener = DataCenter.getInstance().getPayListener();
					if (payListener != null) {
						payListener.onPaysFailure();
						}
				}
				
			}

			// Failure and exception only defer to super, so the pay listener hears nothing on
			// these paths.
			@Override
			public void onHttpFailure(String code, String errorMsg) {
				super.onHttpFailure(code, errorMsg);
			}

			@Override
			public void onHttpException(String msg) {
				super.onHttpException(msg);
			}
		});	
		
	}
	
	/**
	 * Notifies success first, then reports the purchase. A PayFKBean is sent even without a
	 * PayInfoBean, just with no order or product id.
	 */
	private void resultReduction(){
		PayListener payListener = DataCenter.getInstance().getPayListener();
		
		PayInfoBean payInfoBean = DataCenter.getInstance().getPayInfoBean();
		
		if (payListener != null) {
			
			PayFKBean bean = new PayFKBean();
			if (payInfoBean != null) {
				bean.setOrderID(payInfoBean.getCpOrderID());
				bean.setProductID(payInfoBean.getProductID());
			}
			
			payListener.onPaysSuccess(bean);
		}
		
		// Reporting needs the PayInfoBean. AF gets DataCenter's current order number rather than
		// orderID. Facebook logs a quantity of 1, with the amount passed through Double.valueOf.
		if (payInfoBean != null) {
			Logger.i("----PayResultBySuccess: resultReduction : AF,FB上报支付");
			AFService.getInstance().purchase(payInfoBean.getMoney(), DataCenter.getInstance().getOrderNo(), payInfoBean.getCpOrderID());
			FacebookUpload.getInstance().logPurchase(1, payInfoBean.getProductName(), 
					payInfoBean.getProductID(), payInfoBean.getCurrency(), Double.valueOf(payInfoBean.getMoney()));
		}
		
	}

}
