/*
 * Static entry point through which a host game drives the SDK. initialize stores the activity and
 * listeners, checks the app id and key held by DataCenter, and sets up Google Play billing, Google
 * and Facebook sign-in and the floating view. doLogin first enforces a forced update, then tries
 * to replay a saved login JSON, and otherwise opens the main login dialog. Payment and role upload
 * call doLogin when DataCenter reports no logged-in user, and lifecycle and activity-result hooks
 * forward to the Google and Facebook plugins, so initialize must run before the other calls.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.bean.PayInfoBean;
import com.talvirio.overseas.center.sdk.bean.RoleInfo;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.common.Consts;
import com.talvirio.overseas.center.sdk.dialog.MainDialog;
import com.talvirio.overseas.center.sdk.dialog.SplashDialog;
import com.talvirio.overseas.center.sdk.dialog.UpdateDialog;
import com.talvirio.overseas.center.sdk.dialog.XianyuDialog;
import com.talvirio.overseas.center.sdk.listener.ILoginUIShowDismissListener;
import com.talvirio.overseas.center.sdk.listener.InitializeListener;
import com.talvirio.overseas.center.sdk.listener.LoginUCListener;
import com.talvirio.overseas.center.sdk.listener.LogoutListener;
import com.talvirio.overseas.center.sdk.listener.PayListener;
import com.talvirio.overseas.center.sdk.listener.SplashListener;
import com.talvirio.overseas.center.sdk.listener.UploadPlayInfoListener;
import com.talvirio.overseas.center.sdk.listener.VerifyListener;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookManager;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookUpload;
import com.talvirio.overseas.center.sdk.plugin.google.GoogleLogin;
import com.talvirio.overseas.center.sdk.plugin.google.GooglePlay;
import com.talvirio.overseas.center.sdk.task.LoginCallback;
import com.talvirio.overseas.center.sdk.task.merge.PayFKTask;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.PermissionUtils;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.SDKTools;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.Ut;
import com.talvirio.overseas.center.sdk.utils.UtilTools;
import com.talvirio.overseas.center.sdk.widget.FloatViewManager;
import com.talvirio.overseas.center.sdk.widget.H5WebViewActivity;

import org.json.JSONObject;

public class XoSDK {

    /**
     * Instance returned by initialize; it is created once, cleared by destroy, and doLogin stops
     * while it is null.
     */
    private static XoSDK mXoSDK;

    /**
     * Activity from the latest initialize call, used for dialogs, saved preferences and intents;
     * destroy does not clear it.
     */
    private static Activity mContext;
    /**
     * Set only when the credential check passes; it gates the Google queries in onStart, and
     * destroy never resets it.
     */
    private static boolean initSuc = false;
    private static InitializeListener mInitializeListener;
    private static LogoutListener mLogoutListener;
    private static SplashListener mSplashListener;
    public static boolean mShowSplash;

    /**
     * Request code passed with the storage permission request in initialize.
     */
    public static final int REQUEST_PERMISSION_CODE = 1000;
    private static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";


    /**
     * 初始化接口
     */
    public static XoSDK initialize(Activity activity, boolean showSplash, InitializeListener initializeListener) {
        // Any exception during setup reports code 1 to the listener, while the success path
        // reports 0.
        try {
            if (mXoSDK == null) {
                mXoSDK = new XoSDK();
            }
            // DataCenter gets the activity and a LoginCallback first, so autoLogin later finds a
            // listener through getLoginUCListener.
            DataCenter.getInstance().setActivity(activity);
            DataCenter.getInstance().setLoginUCListener(new LoginCallback());
            // The permission result is not awaited; setup continues at once.
            PermissionUtils.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
            mInitializeListener = initializeListener;
            mContext = activity;
            Logger.i("AAA mXoSDK " + mXoSDK);
            Logger.i("AAA mContext " + mContext);
            mShowSplash = showSplash;
            Logger.i("AAA showSplash " + mShowSplash);

            // Setup fails only when the key is empty and the id is 0 together, and this branch
            // fires no callback. With id 5 and an empty key it passes here, but doLogin checks
            // each value alone and will stop.
            if (StringUtils.isEmpty(DataCenter.getInstance().getAppKey()) && DataCenter.getInstance().getAppId() == 0) {
                Logger.e("AAA APPID or APPKEY 为空，初始化失败");
            } else {
                initSuc = true;

                GooglePlay.getInstance().init(mContext);
                GoogleLogin.getInstance().init(mContext, DataCenter.getInstance().getGoogle_clientid());
                FacebookManager.getInstance().init(mContext);

                InitalizeBean initalizeBean = DataCenter.getInstance().getInitalizeBean();
                // The floating view is set up when no server config is loaded yet or its status is
                // 0.
                if (initalizeBean == null || initalizeBean.getFloatingWindowStatus() == 0) {
                    FloatViewManager.getInstance().init(mContext);
                }
                if (mShowSplash) {
                    // The splash dialog is shown for 2000 ms.
                    new SplashDialog(mContext).show(2000L);
                }
                if (mInitializeListener != null) {
                    mInitializeListener.initback(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mInitializeListener != null) {
                mInitializeListener.initback(1);
            }
        } finally {
            try {
                // Runs whether setup succeeded or failed, and its exceptions are swallowed. If an
                // exception came before mContext was assigned, this uses the activity from an
                // earlier call.
                SDKTools.getGoogleID(mContext);
            } catch (Exception e) {

            }
        }
        return mXoSDK;
    }

    public static void setVerifyListener(VerifyListener verifyListener) {
        DataCenter.getInstance().setVerifyListener(verifyListener);
    }

    /**
     * Returns silently unless initialize has stored an activity, the app id is non-zero, the key
     * is non-empty and the instance exists.
     */
    public static void doLogin() {
        if (mContext == null) {
            return;
        }
        if (DataCenter.getInstance().getAppId() == 0) {
            Logger.e("AppID错误，值为：" + DataCenter.getInstance().getAppId());
            return;
        }
        if (StringUtils.isEmpty(DataCenter.getInstance().getAppKey())) {
            Logger.e("请输入AppKey");
            return;
        }

        if (mXoSDK == null) {
            return;
        }

        InitalizeBean initalizeBean = DataCenter.getInstance().getInitalizeBean();
        if (initalizeBean != null) {
            // A forced update (flag 1 with update data) shows the update dialog and ends the call,
            // so the user cannot log in.
            if (initalizeBean.getUpdateForceApp() == 1
                    && initalizeBean.getUpdateData() != null) {
                InitalizeBean.UpdateDataBean updateDataBean = initalizeBean.getUpdateData();
                if (updateDataBean != null) {
                    new UpdateDialog(mContext, updateDataBean.getUpdateLog()).show();
                    return;
                }
            }
        }

        // A replayed saved session skips the login dialog entirely.
        if (autoLogin(DataCenter.getInstance().getLoginUCListener())) {
            return;
        }
        MainDialog mainDialog = new MainDialog(mContext);
        mainDialog.show();
        mainDialog.onfirstEdition();
    }

    /**
     * 登录框弹出和隐藏时的回调
     */
    public static void setILoginUIShowDismiss(ILoginUIShowDismissListener iLoginUIShowDismissListener) {
        DataCenter.getInstance().setILoginUIShowDismissListener(iLoginUIShowDismissListener);
    }

    /**
     * 登出接口
     */
    public static void doLogout() {
        Logger.e("登出");
        // Clearing the saved login JSON makes the next doLogin show the dialog instead of logging
        // in automatically.
        Ut.setStringParam(DataCenter.getInstance().getActivity(), "loginUserJson", "");
        // Only the provider that matches the current login mode is signed out.
        if (DataCenter.getInstance().getCurrLoginMode() == XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue()) {
            GoogleLogin.getInstance().signOut();
        }
        if (DataCenter.getInstance().getCurrLoginMode() == XianyuType.UCLoginMode.FACEBOOK_LOGIN.getValue()) {
            FacebookManager.getInstance().logout();
        }

        DataCenter.getInstance().setLogined(false);
        DataCenter.getInstance().setCurrUserBean(null);
        FloatViewManager.getInstance().hideFloatingView();
        UtilTools.closeAllActivity();
        // The host listener is told last, after login state is cleared and all activities are
        // closed.
        LogoutListener logoutListener = getLogoutListener();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * 自动登录
     */
    private static boolean autoLogin(LoginUCListener listener) {
        // Returns true only when a saved JSON exists, parses, and a listener is present. An empty
        // string returns false without touching the listener. A parse error calls onFailure and
        // returns false, so doLogin still opens the dialog.
        boolean success = false;
        String extension = Ut.getStringParam(mContext, "loginUserJson", "");
        Logger.i("autoLogin extension = " + extension);

        if (!StringUtils.isEmpty(extension)) {
            try {
                JSONObject extJson = new JSONObject(extension);
                // optInt yields 0 when the saved JSON has no loginMode.
                int loginMode = extJson.optInt("loginMode");
                if (listener != null) {
                    // The shared flag is set to "1" and copied into the payload as flagLogin
                    // before onSuccess receives it with the saved mode.
                    Consts.FLAG_LOGIN = "1";
                    extJson.put("flagLogin", Consts.FLAG_LOGIN);
                    listener.onSuccess(loginMode, extJson.toString());
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailure();
                }
            }
        }
        return success;
    }

    /**
     * 支付接口
     *
     * @param payInfoBean:      支付信息bean
     * @param payResultListener 支付结果的Listener
     */
    public static void XoPay(PayInfoBean payInfoBean, PayListener payResultListener) {
        Logger.d("======>>>" + 1);
        // With no logged-in user this starts login and returns without paying; the caller must
        // call again.
        if (!DataCenter.getInstance().isLogined()) {
            doLogin();
            return;
        } else {
            Logger.d("======>>>" + 2);
            if (payInfoBean == null) {
                Logger.e("Pay payInfoBean is " + "NULL");
                return;
            }
            Logger.d("======>>>" + 4);
            if (payResultListener == null) {
                Logger.e("PayListener is null");
                return;
            }
            Logger.d("======>>>" + 5 + payResultListener);

            // Stored in DataCenter for the payment flow; each call overwrites the previous bean
            // and listener.
            DataCenter.getInstance().setPayInfoBean(payInfoBean);
            DataCenter.getInstance().setPayListener(payResultListener);

            AFService.getInstance().setCurrencyCode(payInfoBean.getCurrency());
            try {
                // The extension JSON carries the merged uid, token and current login mode, e.g.
                // {"uid":…,"token":…,"loginMode":…}, and is set on the bean before it is
                // serialized.
                JSONObject extension = new JSONObject();
                extension.put("uid", DataCenter.getInstance().getMergeXyid());
                extension.put("token", DataCenter.getInstance().getMergeToken());
                extension.put("loginMode", DataCenter.getInstance().getCurrLoginMode());
                payInfoBean.setExtension(extension.toString());
                // Errors here are only printed; the pay listener is not informed.
                new PayFKTask(mContext, payInfoBean.report(payInfoBean.toString()), null).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the web view activity in a new task; mContext must already be set by initialize.
     */
    public static void startHWebViewActivity(String url, String params, int urlType, String title) {
        Intent intent = new Intent(mContext, H5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("params", params);
        intent.putExtra("url_type", urlType);
        intent.putExtra("title", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * 设置登出监听
     */
    public static void setLogoutListener(LogoutListener mLogoutListener) {
        XoSDK.mLogoutListener = mLogoutListener;
    }

    public static LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    public static void setSplashListener(SplashListener mSplashListener) {
        XoSDK.mSplashListener = mSplashListener;
    }

    public static SplashListener getSplashListener() {
        return mSplashListener;
    }

    /**
     * Clears the login flag and the instance but keeps mContext, listeners, initSuc and the saved
     * login JSON. doLogin returns early until initialize runs again, and then it logs in
     * automatically.
     */
    public static void destroy() {
        Logger.d("sdk执行destroy");
        DataCenter.getInstance().setLogined(false);
        UtilTools.closeAllActivity();
        mXoSDK = null;
        FloatViewManager.getInstance().destroy();
    }

    /**
     * 上传玩家信息
     */
    public static void uploadPlayInfo(RoleInfo roleInfo, UploadPlayInfoListener uploadPlayInfoListener) {
        // On success no listener callback is made; only a missing role is reported through
        // onFailure.
        if (!DataCenter.getInstance().isLogined()) {
            doLogin();
            return;
        } else {
            if (roleInfo == null) {
                Logger.e("--uploadPlayInfo-缺少玩家信息");
                if (uploadPlayInfoListener != null) {
                    uploadPlayInfoListener.onFailure("缺少玩家信息");
                }
                return;
            }
            // The same role is handed to both the AppsFlyer and Facebook reporting plugins.
            AFService.getInstance().setRole(roleInfo);
            FacebookUpload.getInstance().setRole(roleInfo);
        }
    }

    /**
     * 权限授权回调
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    public static void onCreate(Bundle savedInstanceState) {

    }

    public static void onStart() {
        // After a successful initialize, checks the Google sign-in state and queries "inapp"
        // purchases each time the host activity starts.
        if (initSuc) {
            GoogleLogin.getInstance().isLoginGoogle();
            GooglePlay.getInstance().queryPurchases("inapp");
        }
    }

    public static void onResume() {

    }

    public static void onPause() {

    }

    public static void onStop() {

    }

    public static void onDestroy() {

    }

    public static void onRestart() {

    }

    public static void onNewIntent(Intent intent) {

    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to both plugins, whatever its request code.
        GoogleLogin.getInstance().onLoginCall(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed(XianyuDialog.XianyuDialogCallback xianyuDialogCallback) {
        if (mContext == null) {
            return;
        }
        // Builds a warning dialog from the quit prompt and confirm label string resources; the
        // host callback handles the user's choice.
        XianyuDialog xianyuDialog = new XianyuDialog(mContext, XianyuDialog.DialogType.WARN,
                mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_quit_game_tip_content")),
                mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_text_confirm")), xianyuDialogCallback);
        xianyuDialog.show();
    }
}
