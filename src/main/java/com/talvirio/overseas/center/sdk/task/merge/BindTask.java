/*
 * Posts a bind request. On success it marks the account as bound in DataCenter and asks the
 * listener to refresh its UI. On failure it reacts to only one error code. The constructor stores
 * every input, and start() sends one request with them.
 */
package com.talvirio.overseas.center.sdk.task.merge;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.UCRefreshListener;
import com.talvirio.overseas.center.sdk.task.BaseTask;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindTask implements BaseTask {

	private String url;
	private Map<String, String> params;
	private int bindState;
	private Context mContext;
	private UCRefreshListener ucRefreshListener;
	
	
	public BindTask(Context mContext,String url, Map<String, String> params, int bindState, UCRefreshListener ucRefreshListener) {
		this.mContext = mContext;
		this.url = url;
		this.params = params;
		this.bindState = bindState;
		this.ucRefreshListener = ucRefreshListener;
	}

	@Override
	public void start() {

		HttpUtils.postJson(url, params, new HttpListener() {
			@Override
			public void onHttpSuccess(JSONObject response, String msg)throws JSONException {
				// The bound flag is written with DataCenter's getTRUE() value. The refresh
				// listener is optional and is skipped when null.
				DataCenter.getInstance().setBindState(
						DataCenter.getInstance().getTRUE());
				if(ucRefreshListener != null){
					ucRefreshListener.onRefreshUI();
				}
			}

			@Override
			public void onHttpFailure(String errorCode, String errorMsg) {
				// Only error code "1011" shows a toast; any other code, or an empty one, is
				// ignored. bindState picks the message: the Google login value selects the Google
				// text, and every other value gets the Facebook text.
				if (!StringUtils.isEmpty(errorCode)
						&& TextUtils.equals(errorCode, "1011")) {
					String bindFailTips ="";
					if (bindState == XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue()) {
						 bindFailTips = DataCenter.getInstance().getActivity()
								.getString(ResourceUtils.getStringId(mContext, "xianyugame_bind_fall_gg"));
					} else {
						bindFailTips= DataCenter.getInstance().getActivity()
								.getString(ResourceUtils.getStringId(mContext, "xianyugame_bind_fall_fb"));
					}
					Toast.makeText(DataCenter.getInstance().getActivity(),
							bindFailTips, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

}
