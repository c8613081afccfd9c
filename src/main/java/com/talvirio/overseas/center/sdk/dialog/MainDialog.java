/*
 * Builds the account dialog that offers username/password login, registration and third-party
 * sign-in through Google or Facebook. initView binds the layout views and their click listeners,
 * then initData decides which panel is visible, and the channel grid is filled from getChannels.
 * Each path ends either in a LoginTask (register, password login, quick login or token verify) or
 * in a GoogleLogin/FacebookManager call. The outcome of those calls returns through the
 * ReadProfileListener methods, which forward it to the LoginUCListener taken from DataCenter.
 * Before a login starts, the dialog registers itself with DataCenter through setMainDialog.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.ExtUserBean;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.bean.LoginChannelBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.dialog.adapter.LoginChannelAdapter;
import com.talvirio.overseas.center.sdk.dialog.adapter.LoginListAdapter;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.listener.ILoginUIShowDismissListener;
import com.talvirio.overseas.center.sdk.listener.LoginUCListener;
import com.talvirio.overseas.center.sdk.listener.ReadProfileListener;
import com.talvirio.overseas.center.sdk.listener.ShowToGuestListener;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookManager;
import com.talvirio.overseas.center.sdk.plugin.google.GoogleLogin;
import com.talvirio.overseas.center.sdk.task.LoginTask;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.ScreenshotUtil;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;
import com.talvirio.overseas.center.sdk.utils.ValidateUtils;
import com.talvirio.overseas.center.sdk.widget.H5WebViewActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 渠道选择页面弹窗：Google、Facebook
 */
public class MainDialog extends BaseDialog implements Serializable, AdapterView.OnItemClickListener,
		ReadProfileListener {
	private View mTitleClose;
	private TextView mTitleText;
	private RadioButton mLoginButton;
	private RadioButton mRegistButton;
	private RelativeLayout mLoginLayout;
	private EditText mLoginUserName;
	private EditText mLoginPassword;
	private GridView mLoginChannelView;
	private TextView mLoginEntry;
	private TextView mLoginForget, mThirdPartTips;
	private ImageView mLoginExpand;
	private RelativeLayout mRegistLayout;
	private EditText mRegistUserName;
	private EditText mRegistPassword;
	private EditText mRegistRePassword;
	private CheckBox mRegistAgreenment;
	private TextView mRegistProtect;
	private Button mRegistEntry;
	private ListPopupWindow listpop;
	/**
	 * Saved account names loaded in initData and then cleared there. Its size picks the panel
	 * layout, and it backs both the history popup and the token-login check in the login button
	 * listener.
	 */
	private List<String> mHistoryUserNameList;
	private FrameLayout mFramePass_page;
	private LoginUCListener mLoginUCListener; // 登录回调
	/**
	 * Lets the expand button toggle the history popup; it is set back to false when an item is
	 * picked.
	 */
	private boolean isListPopWinShowing = false;
	/**
	 * Sent unchanged as the overseasRandom parameter of every token-verify request.
	 */
	private String overseasRandom = "1";
	private Context context;
	/**
	 * Set in onItemClick before the third-party call starts; onReadProfileSuccess reports its
	 * value, so a profile result is expected only after a channel click.
	 */
	private XianyuType.UCLoginMode mLoginMode;
	/**
	 * 关闭按钮
	 */
	private View.OnClickListener mTitleCloseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Goes through the overridden dismiss, so the history popup also closes and the
			// show/dismiss listener is told.
			dismiss();
		}

	};

	/**
	 * 登录Tab监听
	 */
	private View.OnClickListener mLoginButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tabs switch by visibility only, so text entered in the hidden panel is kept.
			mLoginLayout.setVisibility(View.VISIBLE);
			mRegistLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * 注册Tab监听
	 */
	private View.OnClickListener mRegistButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mLoginLayout.setVisibility(View.GONE);
			mRegistLayout.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 登录按钮监听
	 */
	private View.OnClickListener mLoginEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String username = mLoginUserName.getText().toString();
			String password = mLoginPassword.getText().toString();

			// The checks run in order and stop at the first failure with a short toast, so nothing
			// reaches the server until both fields pass.
			if (!ValidateUtils.checkUserName(username)) {
				Toast.makeText(
						mContext,
						ResourceUtils.getValueStringByResId(mContext, "xianyugame_verify_username_format_tip"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			if (!ValidateUtils.checkPassword(password)) {
				Toast.makeText(mContext,
						ResourceUtils.getValueStringByResId(mContext, "xianyugame_verify_password_format_tip"),
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The saved token is verified instead of sending a password only if three things hold:
			// the account is in the history, the password field still holds the placeholder
			// written by initData or the popup, and a token is stored. Any other case, including a
			// typed password for a saved account, does a normal login.
			String mToken = UtilTools.getTokenByAccount(username);
			if (mHistoryUserNameList.contains(username) && TextUtils.equals(password, "XHHDSDKPWD")
					&& !StringUtils.isEmpty(mToken)) {
				String mXyid = UtilTools.getXyidByAccount(username);
				doTokenVerify(username, mToken, mXyid);
			} else {
				doLogin(false, username, password);
			}
			// Runs after the task is started on either branch, so DataCenter knows which dialog is
			// driving the current login.
			DataCenter.getInstance().setMainDialog(MainDialog.this);
		}
	};

	/**
	 * 忘记密码的监听
	 */
	private View.OnClickListener mLoginForgetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Toast.makeText(context,
					ResourceUtils.getValueStringByResId(mContext, "xianyugame_main__contact_customer_service"),
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 显示下拉框
	 */
	private View.OnClickListener mLoginExpandListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A new popup is built on each click so it reflects the current history list.
			initListPop();
			if (isListPopWinShowing) {
				listpop.dismiss();
				isListPopWinShowing = false;
			} else {
				listpop.show();
				isListPopWinShowing = true;
				// Switches the arrow to the collapsed icon; the popup's dismiss listener switches
				// it back to the expanded one.
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext,
						"xianyu_collapse_large_holo_light"));
			}
		}
	};

	/**
	 * 注册按钮的监听
	 */
	private View.OnClickListener mRegistEntryListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Registration trims all three fields, unlike login, which takes the raw text.
			String username = mRegistUserName.getText().toString().trim();
			String password = mRegistPassword.getText().toString().trim();
			String repassword = mRegistRePassword.getText().toString().trim();

			if (!ValidateUtils.checkUserName(username)) {
				// Format failures here open a fail dialog keyed by the string resource; only the
				// agreement check uses a toast.
				showFailDialog("xianyugame_verify_username_format_tip", null);

				return;
			}

			if (!ValidateUtils.checkPassword(password)) {
				showFailDialog("xianyugame_verify_password_format_tip", null);

				return;
			}

			// Compared after trimming, so "abc123" and "abc123 " match, while "abc123" and
			// "abc124" stop here.
			if (!TextUtils.equals(repassword, password)) {
				showFailDialog("xianyugame_verify_password_confirm_tip", null);

				return;
			}

			if (!mRegistAgreenment.isChecked()) {
				Toast.makeText(mContext,
						ResourceUtils.getValueStringByResId(mContext, "xianyugame_verify_accepted_agreement_tip"),
						Toast.LENGTH_SHORT).show();

				return;
			}
			doRegister(username, password);
		}
	};

	// 注册条款跳转监听
	private View.OnClickListener mRegistProtectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, H5WebViewActivity.class);
			InitalizeBean initalizeBean = DataCenter.getInstance().getInitalizeBean();
			// Falls back to the fixed agreement page when init data is missing or has no agreement
			// URL.
			intent.putExtra("url",
					(initalizeBean != null) && !StringUtils.isEmpty(initalizeBean.getAgreementUrl()) ? initalizeBean
							.getAgreementUrl() : "https://agreement.example/agreement.html");
			intent.putExtra("url_type", 5);
			intent.putExtra("title", "用户协议");
			// The flag lets the activity start even when mContext is not an Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	};

	public MainDialog(Context context) {
		super(context, "xianyu_dialog_main");
		this.context = context;
		mLoginUCListener = DataCenter.getInstance().getLoginUCListener();

		// The back key is always consumed, so the dialog never closes on back; closing must come
		// from code or the close view.
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});

		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTitleText = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_title_text"));
		mTitleClose = findViewById(ResourceUtils.getId(mContext, "pj_main_title_close"));
		mLoginButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_login"));
		mRegistButton = (RadioButton) findViewById(ResourceUtils.getId(mContext, "pj_main_title_regist"));
		mLoginButton.setOnClickListener(mLoginButtonListener);
		mRegistButton.setOnClickListener(mRegistButtonListener);
		// 默认隐藏右上角的X按钮
		mTitleClose.setVisibility(View.INVISIBLE);
		mTitleText.setText(context.getString(ResourceUtils.getStringId(mContext, "xianyugame_main_bt_login")));

		View titleView = findViewById(ResourceUtils.getId(mContext, "pj_main_title"));
		titleView.setBackgroundResource(ResourceUtils.getDrawableId(context, "xianyu_tw_top_title_bg"));
		mLoginLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_login_layout"));
		mLoginUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_username"));
		mLoginExpand = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_expand"));
		mLoginPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_login_password"));
		mLoginEntry = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_entry"));
		mLoginForget = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_forget"));
		mFramePass_page = (FrameLayout) findViewById(ResourceUtils.getId(mContext, "fl_pass_page"));
		mThirdPartTips = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_login_third_tips"));
		mLoginChannelView = (GridView) findViewById(ResourceUtils.getId(mContext, "xianyugame_login_channels"));
		// The username cannot be typed; it is only filled from saved history or the popup.
		mLoginUserName.setEnabled(false);
		mLoginEntry.setOnClickListener(mLoginEntryListener);
		mLoginForget.setOnClickListener(mLoginForgetListener);
		mLoginExpand.setOnClickListener(mLoginExpandListener);
		mRegistLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_layout"));
		mRegistUserName = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_username"));
		mRegistPassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_password"));
		mRegistRePassword = (EditText) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_repassword"));
		mRegistAgreenment = (CheckBox) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_agreement"));
		mRegistProtect = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_protect"));
		mRegistEntry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_main_regist_entry"));
		mRegistEntry.setOnClickListener(mRegistEntryListener);
		mRegistProtect.setOnClickListener(mRegistProtectListener);
		// The short delay lets the view be laid out, so performClick runs the login tab listener
		// and the login panel shows by default.
		mLoginButton.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 默认为选中登录
				mLoginButton.performClick();
			}
		}, 50);

		// initData must run before the adapter is attached. In the no-history case it reassigns
		// mLoginChannelView to the channels-only grid, and the adapter and click listener then
		// attach to that grid.
		initData();
		LoginChannelAdapter adapter = new LoginChannelAdapter();
		adapter.setChannels(getChannels());
		mLoginChannelView.setAdapter(adapter);
		mLoginChannelView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mHistoryUserNameList = UtilTools.getAccountList();
		// 把保存的账号登录绑定取消
		mHistoryUserNameList.clear();

		// After the clear above, the list is empty, so the else branch runs. It hides the
		// login/register area and the password page and shows only the channel grid.
		if (mHistoryUserNameList.size() > 0) {
			// The first saved account fills the username. If a token is stored, the placeholder
			// password is put in so a login click goes through token verify.
			String mLastAccount = mHistoryUserNameList.get(0);
			mLoginExpand.setVisibility(View.VISIBLE);
			mLoginUserName.setText(mLastAccount);
			if (!StringUtils.isEmpty(UtilTools.getTokenByAccount(mLastAccount))) {
				mLoginPassword.setText("XHHDSDKPWD");
			}
			mLoginExpand.setVisibility(View.VISIBLE);
		} else {

			findViewById(ResourceUtils.getId(mContext, "xianyugame_main_login_reg")).setVisibility(View.GONE);
			findViewById(ResourceUtils.getId(mContext, "xianyugame_login_fl_channels_only"))
					.setVisibility(View.VISIBLE);
			mLoginChannelView = (GridView) findViewById(ResourceUtils.getId(mContext, "xianyugame_login_channels_only"));

			mLoginExpand.setVisibility(View.GONE);

			mRegistButton.setVisibility(View.GONE);
			mFramePass_page.setVisibility(View.GONE);
			mLoginEntry.setVisibility(View.GONE);

		}

		// Emptying the username also wipes the password, so the placeholder cannot be paired with
		// another account name.
		mLoginUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isEmpty(s.toString())) {
					mLoginPassword.setText("");
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// The popup is closed first so it does not outlive the dialog window.
		if (listpop != null) {
			listpop.dismiss();
		}
		super.dismiss();
		
		// The listener is told only after the window is gone.
		ILoginUIShowDismissListener l = DataCenter.getInstance().getILoginUIShowDismissListener();
		if(l!=null){
			l.onDismissUi();
		}
	}

	@Override
	public void show() {
		super.show();
		
		// The listener is told only after the window is shown.
		ILoginUIShowDismissListener l = DataCenter.getInstance().getILoginUIShowDismissListener();
		if(l!=null){
			l.onShowUi();
		}
	}

	private void initListPop() {
		final LoginListAdapter adapter = new LoginListAdapter(mHistoryUserNameList);
		listpop = new ListPopupWindow(mContext);
		listpop.setAdapter(adapter);
		listpop.setAnchorView(mLoginUserName);
		listpop.setModal(false);
		// More than 3 saved names caps the list at 400 pixels; with 3 or fewer the popup keeps its
		// default height.
		if (mHistoryUserNameList.size() > 3) {
			listpop.setHeight(400);
		}
		listpop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Mirrors initData: a stored token for the picked name fills the placeholder
				// password, otherwise the password is emptied.
				String mLastAccount = (String) parent.getItemAtPosition(position);
				mLoginUserName.setText(mLastAccount);
				if (!StringUtils.isEmpty(UtilTools.getTokenByAccount(mLastAccount))) {
					mLoginPassword.setText("XHHDSDKPWD");
				} else {
					mLoginPassword.setText("");
				}
				listpop.dismiss();
				isListPopWinShowing = false;
			}
		});
		listpop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mLoginExpand.setImageResource(ResourceUtils.getDrawableId(mContext,
						"xianyu_expand_large_holo_light"));
			}
		});
	}

	public void onfirstEdition() {
		// Hides the register tab and the password page, the same pieces the no-history branch of
		// initData hides.
		mRegistButton.setVisibility(View.GONE);
		mFramePass_page.setVisibility(View.GONE);
	}

	/**
	 * Clears only the password field; the username stays.
	 */
	public void cleanPassword() {
		if (mLoginPassword != null) {
			mLoginPassword.setText("");
		}
	}

	/**
	 * 渠道点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置是在getChannels时确定的
		switch (position) {
		// Positions follow the insertion order in getChannels, with 0 for Google and 1 for
		// Facebook. Other positions start nothing but still register the dialog.
		case 0:
			mLoginMode = XianyuType.UCLoginMode.GOOGLE_LOGIN;
			GoogleLogin.getInstance().signIn(this);
			 break;
		case 1:
			mLoginMode = XianyuType.UCLoginMode.FACEBOOK_LOGIN;
			FacebookManager.getInstance().login(this);
			break;
		default:
			break;
		}
		DataCenter.getInstance().setMainDialog(this);
	}

	private void showXianyuDialog() {
		XianyuDialog dialog = new XianyuDialog(mContext, XianyuDialog.DialogType.WARN,
				context.getString(ResourceUtils.getStringId(mContext, "xianyugame_login_guest_tip_to")),
				context.getString(ResourceUtils.getStringId(mContext, "xianyugame_login_guest")),
				new XianyuDialog.XianyuDialogCallback() {

					@Override
					public void onComfirm() {
						// Confirming starts a quick login with an empty account and password.
						doLogin(true, "", "");
					}
				});
		dialog.show();
	}

	private void doRegister(String username, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", username);
		map.put("password", password);
		// The task receives this dialog and the UC listener, and handles the server result itself.
		new LoginTask(mContext, Api.mBaseUrl.REG, map, mLoginUCListener, this, XianyuType.UCTaskType.REGISTER,
				username).start();
	}

	private void doLogin(boolean quickLogin, String username, String password) {
		String url = Api.mBaseUrl.LOGIN;
		Map<String, String> map = new HashMap<String, String>();
		// Quick login sends an empty map to QUICK_LOGIN, while password login sends account and
		// password to LOGIN. Both run with the LOGIN task type.
		if (quickLogin) {
			url = Api.mBaseUrl.QUICK_LOGIN;
		} else {
			map.put("account", username);
			map.put("password", password);
		}
		new LoginTask(context, url, map, mLoginUCListener, this, XianyuType.UCTaskType.LOGIN, username).start();
	}

	private void doTokenVerify(String accountName, String Token, String xyid) {
		Map<String, String> map = new HashMap<String, String>();
		String url = Api.mBaseUrl.TOKEN_VERIFY;
		map.put("token", Token);
		map.put("xyid", xyid);
		map.put("overseasRandom", overseasRandom);
		// The account name travels as a task argument, not in the request map.
		new LoginTask(mContext, url, map, mLoginUCListener, this, XianyuType.UCTaskType.TOKEN_LOGIN, accountName)
				.start();
	}

	private List<LoginChannelBean> getChannels() {
		List<LoginChannelBean> list = new LinkedList<LoginChannelBean>();

		LoginChannelBean fastReg = new LoginChannelBean();
		fastReg.setChannelName(context.getString(ResourceUtils.getStringId(mContext, "xianyugame_login_guest")));
		fastReg.setHot(false);
		fastReg.setBgId(ResourceUtils.getDrawableId(context, "xianyugame_icon_guest")); // unused
		
		LoginChannelBean googleLogin = new LoginChannelBean();
		googleLogin.setChannelName("Google");
		googleLogin.setHot(false);
		googleLogin.setBgId(ResourceUtils.getDrawableId(context, "xianyugame_icon_google"));
		
		LoginChannelBean facebookLogin = new LoginChannelBean();
		facebookLogin.setChannelName("Facebook");
		facebookLogin.setHot(false);
		facebookLogin.setBgId(ResourceUtils.getDrawableId(context, "xianyugame_icon_fb"));
		// Insertion order fixes the grid positions that onItemClick switches on, so reordering
		// these calls means changing that switch too.
		list.add(0, googleLogin);
		list.add(1, facebookLogin);
		return list;
	}

	@Override
	public void onReadProfileSuccess(ExtUserBean extUser, String thirdSessionToken) {
		// With no listener the result is dropped silently; the same holds for cancel and error.
		if (mLoginUCListener != null) {
			// The mode value tells the listener which provider issued the token.
			mLoginUCListener.onSuccess(mLoginMode.getValue(), thirdSessionToken);
		}
	}

	@Override
	public void onReadProfileCancel() {
		if (mLoginUCListener != null) {
			mLoginUCListener.onCancel();
		}
	}

	@Override
	public void onReadProfileError(FacebookException exception) {
		// Any provider error is reported as a plain failure; the exception is not passed on.
		if (mLoginUCListener != null) {
			mLoginUCListener.onFailure();
		}
	}

	/**
	 * Shows the guest account and password in a warning dialog whose confirm button takes a
	 * screenshot of it.
	 */
	private ShowToGuestListener showToGuestListener = new ShowToGuestListener() {

		private View decorView;

		@Override
		public void show() {
			// The format string is filled with the account first, then the password, both from
			// DataCenter.
			String message = String.format(
					mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_login_guest_tip_show")),
					DataCenter.getInstance().getAccount(), DataCenter.getInstance().getPassword());
			XianyuDialog dialog = new XianyuDialog(mContext, XianyuDialog.DialogType.WARN, message,
					mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_login_guest_screenshot")),
					new XianyuDialog.XianyuDialogCallback() {

						@Override
						public void onComfirm() {
							if (decorView != null) {
								ScreenshotUtil.screenshot(DataCenter.getInstance().getActivity(), decorView);
							} else {
								Logger.e("View is null in screenshot.");
							}
						}
					});
			// The decor view is captured before show so the confirm callback can screenshot this
			// dialog's window. If the window is null, confirming only logs an error.
			Window window = dialog.getWindow();
			if (window != null) {
				decorView = window.getDecorView();
			}
			dialog.show();
		}
	};
}
