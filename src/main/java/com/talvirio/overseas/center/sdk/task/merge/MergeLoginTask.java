/*
 * Sends login auth parameters and parses the response into a user id, a token, bind info and a
 * display name. The result then goes to DataCenter, the game's VerifyListener and AF/Facebook
 * reporting. start() only calls auth(), whose success callback calls parseDataBean, which runs
 * parseExtensionInfo before parseBindUserInfo. These steps share state through the userid, token,
 * state and extName fields. The verify listener is read from DataCenter once, in the constructor,
 * so this task does not see a listener set later.
 */
package com.talvirio.overseas.center.sdk.task.merge;

import android.content.Context;
import android.text.TextUtils;

import com.talvirio.overseas.center.sdk.AllocationCenter;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.BindUserBean;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.bean.MergeLoginResDataBean;
import com.talvirio.overseas.center.sdk.bean.UserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.dialog.ADPopwindowDialog;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.ShowToGuestListener;
import com.talvirio.overseas.center.sdk.listener.VerifyListener;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookUpload;
import com.talvirio.overseas.center.sdk.task.BaseTask;
import com.talvirio.overseas.center.sdk.utils.GsonUtil;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;
import com.talvirio.overseas.center.sdk.widget.FloatViewManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeLoginTask implements BaseTask {

	private Context mContext;
	private Map<String, String> params;
	/**
	 * Holds a XianyuType.UCLoginMode value. It decides how the extension JSON is read and whether
	 * the bound user's ids replace this login's own.
	 */
	private int mLoginMode;
	/**
	 * Defaults to "0", so unless the response sets it to "1", a login rather than a registration
	 * is reported.
	 */
	private String state = "0";
	private String userid;
	private String token;
	private String extName;
	private VerifyListener mVerifyListener;

	public MergeLoginTask(Context mContext, Map<String, String> params, int mLoginMode) {
		this.params = params;
		this.mLoginMode = mLoginMode;
		this.mContext = mContext;
		mVerifyListener = DataCenter.getInstance().getVerifyListener();
	}

	private void auth() {
		HttpUtils.postJson(AllocationCenter.getInstance().getAuth(), params,
				new HttpListener() {

					@Override
					public void onHttpStart() {
						// The inherited start handling runs only when no logining dialog is
						// already present.
						if (DataCenter.getInstance().getLoginingDialog() == null) {
							super.onHttpStart();
						}
					}

					@Override
					public void onHttpSuccess(JSONObject response, String msg)
							throws JSONException {
						// The logged-in flag and mode are set before parsing, so they stay set
						// even when the data is missing or fails to parse.
						DataCenter.getInstance().setLogined(true);
						DataCenter.getInstance().setCurrLoginMode(mLoginMode);
						JSONObject dataObject = response.optJSONObject("data");
						// Saving ids, the game callback, reporting, the floating view and the ad
						// popup all need a data object and a parse that did not throw. Otherwise
						// the callback ends after setting the login flag.
						if (dataObject != null && parseDataBean(dataObject)) {
							// 设置本次登录的 用户信息
							DataCenter.getInstance().setMergeXyid(userid);
							DataCenter.getInstance().setMergeToken(token);
							// 本次登录后上报

							if (mVerifyListener != null) {
								// onAuthResult is posted to the main thread. Because userid and
								// token are fields, it delivers whatever values they hold when the
								// Runnable runs.
								DataCenter.getInstance().runOnMainThread(
										new Runnable() {
											@Override
											public void run() {
												Logger.d("---登录成功,回调给CP---");
												mVerifyListener.onAuthResult(userid, token);
											}
										});
							}
							
							// A state of "1" reports a registration to AF and Facebook. Any other
							// value, including null, reports a login.
							if (TextUtils.equals(state, "1")) {
								Logger.d("--AF,FB---上报注册----");
								AFService.getInstance().uploadRegister(userid);
								FacebookUpload.getInstance()
										.logCompletedRegistrationEvent("mobile");
							} else {
								Logger.d("--AF,FB---上报login----");
								AFService.getInstance().uploadLogin(userid);
								FacebookUpload.getInstance().logFb_login(userid);
							}
							DataCenter.getInstance().dismissMainDialog();
							FloatViewManager.getInstance().showFloatingView();
							// 设置 CustomerUserId
							AFService.getInstance().setCustomerUserId(userid);
							// 广告弹框
							InitalizeBean initalizeBean = DataCenter.getInstance()
									.getInitalizeBean();
							// The ad popup shows only when an initialize bean exists and its ad
							// status is exactly 1.
							if (initalizeBean != null
									&& initalizeBean.getAdStatus() == 1) {
								new ADPopwindowDialog(
										mContext,
										initalizeBean.getAdData()).show();
							}
						}
					}

					@Override
					public void onHttpFailure(final String errorCode, final String errorMsg) {
						super.onHttpFailure(errorCode, errorMsg);
						Logger.d("----onHttpFailure--------code-"
								+ errorCode + "--errorMsg" + errorMsg);
						if (mVerifyListener != null) {
							mVerifyListener.onFailure(errorCode, errorMsg);
						}
					}

					@Override
					public void onHttpException(final String errorMsg) {
						super.onHttpException(errorMsg);
						Logger.d("----onHttpException--------errorMsg-"
								+ errorMsg);
						if (mVerifyListener != null) {
							mVerifyListener.onException(errorMsg);
						}

					}

					@Override
					public void onHttpFinish() {
						super.onHttpFinish();
						// The logining dialog is closed in this callback rather than in the
						// success or failure branches.
						DataCenter.getInstance().dismissLoginingDialog();

					}
				});

	}

	/**
	 * Maps the data object through Gson into the userid, token and state fields and stores the
	 * bind state. It returns true whenever nothing throws. Any exception, including one from the
	 * two helpers, is sent to the listener as "auth parse info error." and makes the result false.
	 */
	private boolean parseDataBean(JSONObject jsonObject) {
		boolean result = false;
		try {
			MergeLoginResDataBean bean = GsonUtil.parseJsonWithGson(jsonObject.toString(), MergeLoginResDataBean.class);
			if(bean != null){
				userid = bean.getXyid();
				token = bean.getToken();
				String extension = bean.getExtension();
				state = bean.getState();
				String bindState = bean.getBindState();
				String bindUser = bean.getBindUser();
				// Stored before parseBindUserInfo runs its isBind() check on DataCenter.
				DataCenter.getInstance().setBindState(bindState);
				// Must run before parseBindUserInfo, because it sets extName, which that method
				// copies into the bound user's channel name.
				parseExtensionInfo(extension);
				parseBindUserInfo(bindUser);
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (mVerifyListener != null) {
				mVerifyListener.onException("auth parse info error.");
			}
			Logger.e("auth parse info error: "+e.toString());
		}
		return result;
	}

	private void parseBindUserInfo(String jsonStr) throws Exception {

		// Needs a non-empty bind-user string and isBind() to be true. Otherwise any stored bind
		// user bean is replaced with null.
		if (!StringUtils.isEmpty(jsonStr) && DataCenter.getInstance().isBind()) {
			// 解析绑定用户信息列表
			BindUserBean bindUserBean = GsonUtil.parseJsonWithGson(jsonStr, BindUserBean.class);
			// For non-Xianyu logins, the bound user's id and token overwrite this login's, so the
			// ids saved and passed to onAuthResult are the linked account's. A Xianyu login keeps
			// its own ids.
			if (mLoginMode != XianyuType.UCLoginMode.XIANYU_LOGIN.getValue()) {
				String oldShowname = bindUserBean.getChannelUserName();
				bindUserBean.setChannelUserName(extName);
				Logger.e("ShowName = " + oldShowname + "；extName = " + extName);

				userid = bindUserBean.getXyid();
				token = bindUserBean.getToken();
				Logger.e("非游客登录，返回所关联的游客信息userid：" + userid + "; token = "+ token);
			}
			DataCenter.getInstance().setBindUserBean(bindUserBean);
			Logger.e("parseBindUserInfo bindUserBean = " + bindUserBean);
		} else {
			DataCenter.getInstance().setBindUserBean(null);
		}

	}

	private void parseExtensionInfo(String extension) throws Exception {

		if (!StringUtils.isEmpty(extension)) {
			JSONObject jsonObject = new JSONObject(extension);

			// Google and Facebook logins take the display name from the extension's "name" key,
			// which optString turns into "" when absent. A Xianyu login parses the extension as a
			// UserBean instead. Any other mode leaves extName unset.
			if (mLoginMode == XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue()) {
				Logger.i("google登录成功");
				extName = jsonObject.optString("name");
				DataCenter.getInstance().setUCShowName(extName);
			} else if (mLoginMode == XianyuType.UCLoginMode.FACEBOOK_LOGIN.getValue()) {
				Logger.i("facebook登录成功");
				extName = jsonObject.optString("name");
				DataCenter.getInstance().setUCShowName(extName);
			}
			// 本地登录数据保存
			else if (mLoginMode == XianyuType.UCLoginMode.XIANYU_LOGIN.getValue()) {
				Logger.i("xianyu登录成功");
				UserBean userBean = GsonUtil.parseJsonWithGson(extension,
						UserBean.class);
				// saveLoginInfo and showToGuest run first. Then DataCenter's account is set on
				// userBean before it is stored as the current user.
				saveLoginInfo(userBean);
				// 游客注册
				showToGuest();

				DataCenter.getInstance().setUCShowName(DataCenter.getInstance().getAccount());
				// 设置当前用户信息
				userBean.setAccount(DataCenter.getInstance().getAccount());
				DataCenter.getInstance().setCurrUserBean(userBean);
			}
		}

	}

	// 本地登录成功后保存本地登录信息
	private void saveLoginInfo(UserBean userBean) {

		// 登录用户信息
		String account = DataCenter.getInstance().getAccount();
		// With no stored account, nothing is cached and the account list is not updated.
		if (StringUtils.isEmpty(account)) {
			return;
		}
		String cacheToken = UtilTools.getTokenByAccount(account);

		Logger.d("updateAccountList : " + account);
		UtilTools.updateAccountList(account);

		// The token is written only when none is cached or the cached one differs. For example,
		// cached "abc" with a new "abc" skips the write.
		if (StringUtils.isEmpty(cacheToken)
				|| !TextUtils.equals(userBean.getToken(), cacheToken)) {// 保存登录信息
			UtilTools.saveUserTokenAndXyid(account, userBean.getToken(),
					userBean.getXyid());
		}

	}

	/**
	 * 游客注册
	 * 
	 */
	private void showToGuest() {

		// The guest listener is cleared after one call, so each listener that is set triggers the
		// prompt at most once.
		if (DataCenter.getInstance().isGuestReg()) {
			// 提示游客注册
			ShowToGuestListener showToGuestListener = DataCenter
					.getInstance().getShowToGuestListener();
			if (showToGuestListener != null) {
				showToGuestListener.show();
				DataCenter.getInstance().setShowToGuestListener(null);
			}
		}

	}

	@Override
	public void start() {
		auth();
	}

}
