/*
 * Drives a Facebook login through the shared LoginManager and turns its result into an ExtUserBean
 * plus a JSON string for a ReadProfileListener. doLogin forces web-view login, starts the
 * read-permission request, then registers the result callback on the CallbackManager given at
 * construction. The result arrives only once the hosting activity's result is fed into that
 * manager. onSuccess fills the bean from the access token and, when the ids match, from the cached
 * profile, then hands it to doCallBack. Cancel and error go straight to the listener.
 */
package com.talvirio.overseas.center.sdk.plugin.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.talvirio.overseas.center.sdk.bean.ExtUserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.listener.ReadProfileListener;
import com.talvirio.overseas.center.sdk.utils.Logger;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 类描述：Facebook登录
 */
public class FacebookLogin {
    /**
     * Activity passed to logInWithReadPermissions to launch the login screen.
     */
    private Activity mActivity;
    /**
     * FacebookManager gives the share code this same manager; the login callback is registered on
     * it and doCancel unregisters it.
     */
    private CallbackManager mCallbackManager;

    FacebookLogin(Activity activity, CallbackManager callbackManager) {
        mActivity = activity;
        this.mCallbackManager = callbackManager;
    }

    /**
     * 执行Facebook登录
     */
    public void doLogin(final ReadProfileListener mReadProfileListener) {
        // Forces the login through a web view instead of the installed Facebook app.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        // Asks only for public_profile and email; the call starts the login activity and returns
        // before the user acts.
        LoginManager.getInstance().logInWithReadPermissions(
                mActivity,
                Arrays.asList("public_profile", "email")
        );
        // Registering after starting the login still comes before the result, which only arrives
        // later through CallbackManager.onActivityResult. Each doLogin call registers again on the
        // same manager.
        registerCallback(mReadProfileListener);
    }

    /**
     * 执行Facebook登出
     */
    public void doLogout() {
        // With no active access token nothing is logged out and nothing is logged.
        if (isLogin()) {
            LoginManager.getInstance().logOut();
            Logger.i("facebook doLogout");
        }
    }

    /**
     * 执行Facebook 取消
     */
    public void doCancel() {
        // After this, a later login result no longer reaches the listener.
        if (mCallbackManager != null) {
            LoginManager.getInstance().unregisterCallback(mCallbackManager);
        }
    }

    /**
     * 回调
     * @param mReadProfileListener callback
     */
    private void registerCallback(final ReadProfileListener mReadProfileListener) {
        // 回调
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // A null result or token still yields an empty bean that is passed on.
                final ExtUserBean extUserBean = new ExtUserBean();
                if (loginResult != null) {
                    AccessToken accessToken = loginResult.getAccessToken();
                    if (accessToken != null) {
                        extUserBean.setExtUid(accessToken.getUserId());
                        extUserBean.setExtToken(accessToken.getToken());
                    }
                }
                // The profile the SDK already holds for this user gives the name now. One it still
                // has to load reaches the tracker below only after the callback.
                Profile profile = Profile.getCurrentProfile();
                // Takes the name only when the cached profile belongs to the token's user; e.g. a
                // cached profile for id 111 and a token for id 222 leave the name unset.
                if (profile != null && profile.getId() != null && profile.getId().equals(extUserBean.getExtUid())) {
                    extUserBean.setExtName(profile.getName());
                }

                // Facebook获取姓名、ID
                ProfileTracker mProfileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                        // Overwrites uid and token as well as name on the same bean object the
                        // listener was given.
                        if (newProfile != null) {
                            extUserBean.setExtName(newProfile.getName());
                            extUserBean.setExtUid(newProfile.getId());
                            extUserBean.setExtToken(AccessToken.getCurrentAccessToken().getToken());
                        }
                    }
                };
                Logger.i(" FacebookLogin registerCallback extUserBean: " + extUserBean.toString());
                doCallBack(extUserBean, mReadProfileListener);
            }

            @Override
            public void onCancel() {
                // A null listener makes cancel silent, and error produces only the log line.
                if (mReadProfileListener != null) {
                    mReadProfileListener.onReadProfileCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (mReadProfileListener != null) {
                    mReadProfileListener.onReadProfileError(error);
                }
                Logger.e(" FacebookLogin registerCallback onReadProfileError = " + error.getMessage());
            }
        });
    }

    private void doCallBack(ExtUserBean extUserBean, ReadProfileListener mReadProfileListener) {
        // org.json's put removes a key whose value is null, so a login with no matched profile
        // name yields JSON without userName.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", extUserBean.getExtUid());
            jsonObject.put("token", extUserBean.getExtToken());
            jsonObject.put("userName", extUserBean.getExtName());
            jsonObject.put("loginMode", XianyuType.UCLoginMode.FACEBOOK_LOGIN.getValue());
        } catch (Exception e) {
            // A failing put is only printed; the listener is still called with the keys added
            // before it.
            e.printStackTrace();
        }

        if (mReadProfileListener != null) {
            mReadProfileListener.onReadProfileSuccess(extUserBean, jsonObject.toString());
        }
    }

    /**
     * 判断当前AccessToken是否可用
     *
     * @return 可用为true
     */
    private boolean isLogin() {
        // True only when a current token exists and has not expired.
        return AccessToken.isCurrentAccessTokenActive();
    }
}
