/*
 * Creates a payment order on the server, then routes the purchase. Google Play in-app billing is
 * used when the response marks it; otherwise an H5 payment page opens in a web view. A
 * LoadingDialog created at request start is shared by every callback, and each branch that does
 * not hand it to GooglePlay dismisses it. The order number is saved to DataCenter, where
 * PayStateTask later reads it.
 */
package com.talvirio.overseas.center.sdk.task.merge;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.XoSDK;
import com.talvirio.overseas.center.sdk.bean.PayFKResDataBean;
import com.talvirio.overseas.center.sdk.dialog.LoadingDialog;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.PayFKListener;
import com.talvirio.overseas.center.sdk.listener.PayListener;
import com.talvirio.overseas.center.sdk.plugin.google.GooglePlay;
import com.talvirio.overseas.center.sdk.task.BaseTask;
import com.talvirio.overseas.center.sdk.utils.GsonUtil;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.SDKTools;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayFKTask implements BaseTask{

	/**
	 * The value checkY must equal for the Google Play route.
	 */
	private final String FLAGYY = "r";
	private Context mContext;
	private Map<String, String> paramsMap;
	private PayFKListener payFKListener;
	private LoadingDialog dialog;

	public PayFKTask(Context context, Map<String, String> paramsMap, PayFKListener payFKListener){
		this.mContext = context;
		// A null map is replaced with an empty one, so the request always has a parameter map.
		if(paramsMap != null){
			this.paramsMap = paramsMap;
		}else{
			this.paramsMap = new HashMap<String, String>();
		}
		this.payFKListener = payFKListener;
	}

	@Override
	public void start() {

		HttpUtils.postJson(Api.mFuseUrl.PAY_ORDER, paramsMap, new HttpListener() {
			
			@Override
			public void onHttpStart() {
				// super is not called here. The dialog is kept in a field so the later callbacks
				// can close it.
				dialog = new LoadingDialog();
				dialog.show();
			}

			@Override
			public void onHttpSuccess(JSONObject jSONObject, String msg) throws JSONException {
				
				JSONObject jsonObject = jSONObject.optJSONObject("data");
				if (jsonObject != null) {
					try {
						PayFKResDataBean bean = GsonUtil.parseJsonWithGson(jsonObject.toString(), PayFKResDataBean.class);
						if(bean != null){
							
							final String extension = bean.getExtension();
							final String orderNo = bean.getOrderNo();
							String checkY = bean.getCheckY();
							String flag = bean.getFlag();
							String orderUrl = bean.getOrderUrl();
							
							Logger.i("---extension-- "+extension);

							// Saved before routing, so PayStateTask can find it on either route.
							// The route is Google Play only when checkY equals FLAGYY and the hex
							// encoding of flag equals a fixed string. Anything else opens orderUrl
							// in the web view.
							DataCenter.getInstance().setOrderNo(orderNo);
							
							// 判断支付方式
							if (TextUtils.equals(checkY, FLAGYY)
									&& TextUtils.equals(SDKTools.encodeHex(flag), "307866663135")) {
								// google支付
								if (StringUtils.isEmpty(extension)) {
									// With an empty extension there is no product data, so only
									// the dialog is closed. The pay listener is not called.
									if (dialog != null) {
										dialog.dismiss();
									}
									Logger.e("---无法支付-----extension为空--没有google支付信息------");
								}else{
									JSONObject obj = new JSONObject(extension);
									// optString gives "" when channelProductId is absent, which
									// takes the else branch below.
									final String skuid = obj.optString("channelProductId");
									Logger.i("---skuid-- "+skuid);
									
									if(!StringUtils.isEmpty(skuid)){
										DataCenter.getInstance().runOnMainThread(new Runnable() {
											
											@Override
											public void run() {
												// On this route the dialog is passed to
												// purchaseInApp instead of being dismissed here.
												GooglePlay.getInstance().purchaseInApp(skuid, orderNo, dialog);
											}
										});
									}else{
										if (dialog != null) {
											dialog.dismiss();
										}
										Logger.e("google支付，skuid为空");
										}
									
								}
								
							} else {
								if (dialog != null) {
									dialog.dismiss();
								}
								// orderUrl is trimmed before use. The page title comes from the
								// xianyu_h5_pay string resource.
								XoSDK.startHWebViewActivity(orderUrl.trim(),
										"", 1, mContext.getString(ResourceUtils.getStringId(mContext, "xianyu_h5_pay")));
							}
						}
					} catch (Exception e) {
						// Any parse or routing error only logs and closes the dialog. The pay
						// listener gets no callback.
						e.printStackTrace();
						Logger.e("PayFKResDataBean 解析数据失败，err: "+e.toString());
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				} else if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onHttpFailure(String code, String errorMsg) {
				Logger.e("--PayFKTask--code: "+code+"   --errorMsg: "+errorMsg);
				super.onHttpFailure(code, errorMsg);
				if (dialog != null) {
					dialog.dismiss();
				}
				
				// A failure response reports onPaysFailure, while an HTTP exception reports
				// onPaysCancelOrError.
				PayListener payListener = DataCenter.getInstance().getPayListener();
				if (payListener != null) {
					payListener.onPaysFailure();
					}
				
			}

			@Override
			public void onHttpException(String msg) {
				Logger.e("--PayFKTask--  --errorMsg: "+msg);
				super.onHttpException(msg);
				if (dialog != null) {
					dialog.dismiss();
				}
				
				PayListener payListener = DataCenter.getInstance().getPayListener();
				if (payListener != null) {
					payListener.onPaysCancelOrError();
				}
			}
		});
	
	}
	

}
