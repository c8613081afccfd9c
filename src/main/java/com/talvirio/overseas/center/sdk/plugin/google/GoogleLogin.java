/*
 * Wraps Google Sign-In behind one shared instance. init builds the sign-in options and client from
 * a client id, and signIn opens the Google sign-in screen; the host activity must pass its result
 * on to onLoginCall. onLoginCall and isLoginGoogle, which reuses an account Google kept from an
 * earlier sign-in, both hand the account to loginMessage. loginMessage copies it into an
 * ExtUserBean and gives it, with a JSON summary, to the listener stored by the last signIn call.
 * Consts.FLAG_LOGIN is set to "0" or "1" just before that hand-off so doCallBack can report which
 * path produced the login.
 */
package com.talvirio.overseas.center.sdk.plugin.google;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.ExtUserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.common.Consts;
import com.talvirio.overseas.center.sdk.listener.ReadProfileListener;
import com.talvirio.overseas.center.sdk.listener.VerifyListener;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import org.json.JSONObject;

public class GoogleLogin {

    /**
     * Set by init. Used to launch the sign-in screen, to read the cached account, and as the
     * lifecycle owner of the sign-out listeners.
     */
    private Activity activity;
    /**
     * Set only by signIn. An automatic login through isLoginGoogle reports to whatever listener
     * the last signIn left here, and to none if signIn was never called.
     */
    private ReadProfileListener mReadProfileListener;

    /**
     * Stays null until init gets a non-empty client id; signIn, signOut and revokeAccess log and
     * return while it is null.
     */
    private GoogleSignInClient mGoogleSignInClient ;
    private GoogleSignInOptions gso ;

    /**
     * onLoginCall compares against this to tell this module's sign-in result from other activity
     * results.
     */
    private static final int RC_SIGN_IN = 9009; //请求码
    //读取联系人
    private static final String CONTACTS_SCOPE = "https://www.googleapis.com/auth/contacts.readonly";

    /**
     * @param activity
     * @param clientId Google 登录的 client id
     */
    public void init(Activity activity, String clientId) {
        this.activity = activity;
        // With an empty client id nothing is built, so later calls that need the client stop at
        // their null check. isLoginGoogle still works because activity is set.
        if (!StringUtils.isEmpty(clientId)) {
            // Besides the default sign-in, asks for the Drive app-data scope and an ID token for
            // this client id, which is later sent as the token. It also asks for the email, passed
            // to AFService, and the id and profile used to fill the ExtUserBean.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .requestIdToken(clientId)
                    .requestEmail().requestId().requestProfile()
                    .build();

            mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        } else {
            Logger.e("google_clientid为空，请检查配置文件...");
        }
    }

    public void signIn(ReadProfileListener readProfileListener) {
        if(mGoogleSignInClient == null){
            Logger.e("-----------没有初始化------------");
            return;
        }
        // Stored before the launch so the asynchronous result, routed back through onLoginCall,
        // reaches this caller.
        this.mReadProfileListener = readProfileListener;
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result arrives in the activity's onActivityResult, which must forward it to
        // onLoginCall; nothing here receives it directly.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void signOut() {
        if(mGoogleSignInClient == null){
            Logger.e("-----------没有初始化------------");
            return;
        }
        // Revoking runs inside the sign-out completion so the two requests happen in order. The
        // task result is not checked, so revoking follows whether sign-out succeeded or not.
        try {
            //退出登录后再断开应用授权
            mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    revokeAccess();
                    Logger.e("google  退出成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于自动登录(当前账号是否登录了)
     * @return
     */
    public  boolean isLoginGoogle() {
        // Returns false before init, because the cached-account lookup needs the activity.
        if (activity == null) {
            Logger.e("activity为空，初始化失败，请检查配置文件...");
            return false;
        }
        // An SDK session that is already logged in skips the automatic login, so false here means
        // nothing was done, not that Google is signed out.
        if (DataCenter.getInstance().isLogined()){
            Logger.e("--已经 login 成功了--");
            return false;
        }
        try {
            // Reads the account Google Play services kept from an earlier sign-in on this device,
            // without showing any UI; null means no one is signed in.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account != null) {
                Logger.i("--isLoginGoogle--" + account.toString());
                //flag_login 0: 正常登录成功   1：自动登录成功
                Consts.FLAG_LOGIN="1";
                // Sends the cached account through the same callback path as an interactive
                // sign-in.
                loginMessage(account);
            } else {
                return false;
            }
            // Once an account was found, true is returned whether or not this scope is held.
            if (GoogleSignIn.hasPermissions(account, new Scope(CONTACTS_SCOPE))) {
                Logger.e("=============isLoginGoogle========================");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void onLoginCall(int requestCode, int resultCode, Intent data) {
        try {
            //判断是否是 Google 登录的回调
            Logger.i("google onLoginCall resultCode==" + resultCode + "; requestCode==" + requestCode + "; data = " + data);
            // Results with another request code, or with no data, return here without notifying
            // the verify listener.
            if (requestCode != RC_SIGN_IN || data == null) {
                Logger.e("Google onLoginCall fail.");
                return;
            }
            //获取当前已登录的用户信息
            Task<GoogleSignInAccount> task = GoogleSignIn
                    .getSignedInAccountFromIntent(data);
            // getResult throws ApiException when the sign-in task failed; the catch below turns
            // that into a "-3" failure for the verify listener.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            //flag_login 0: 正常登录成功   1：自动登录成功
            Consts.FLAG_LOGIN="0";
            loginMessage(account);
        } catch (Exception e) {
            Logger.e("Google onLoginCall error : " + e.toString());
            VerifyListener verifyListener = DataCenter.getInstance().getVerifyListener();
            if (verifyListener != null)
                verifyListener.onFailure("-3","Google登录失败");
        }

    }

    private void loginMessage(GoogleSignInAccount account){
        if (account != null) {
            ExtUserBean extUserBean = new ExtUserBean();
            // Concatenating with "" turns a missing photo Uri into the text "null" instead of a
            // null value.
            extUserBean.setPhotoUrl(account.getPhotoUrl()+"");
            extUserBean.setExtUid(account.getId());
            extUserBean.setExtToken(account.getIdToken());
            extUserBean.setExtName(account.getDisplayName());
            extUserBean.setServerAuthCode(account.getServerAuthCode());

            Logger.i("GoogleSignInAccount profile ="+ extUserBean.toString());
            //回调
            doCallBack(extUserBean);
            AFService.getInstance().setUserEmails(account.getEmail());
        }else{
            Logger.e("GoogleSignInAccount is null,loginCall fail.");
        }
    }

    private void doCallBack(ExtUserBean extUserBean) {
        // The JSON carries the uid, ID token, display name, Google login mode and FLAG_LOGIN, so
        // the flag must be set before loginMessage is called.
        JSONObject jsonObject = new JSONObject();
        //uid token UserName
        try {
            jsonObject.put("uid",extUserBean.getExtUid());
            jsonObject.put("token",extUserBean.getExtToken());
            jsonObject.put("userName",extUserBean.getExtName());
            jsonObject.put("loginMode", XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue());
            jsonObject.put("flagLogin",Consts.FLAG_LOGIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no stored listener the result is dropped.
        if (mReadProfileListener != null) {
            mReadProfileListener.onReadProfileSuccess(extUserBean, jsonObject.toString());
        }
    }

    /**
     * 断开 Google 账户与应用的授权
     */
    private void revokeAccess() {
        // Reached only from the sign-out completion, after signOut has already checked the client.
        if(mGoogleSignInClient == null){
            Logger.e("-----------没有初始化------------");
            return;
        }
        try {
            //断开连接
            mGoogleSignInClient.revokeAccess().addOnCompleteListener(activity,
                    new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Logger.e("Google 账户与应用程序断开连接成功");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class loads on the first call, so the single instance is created lazily, and JVM
     * class initialisation creates it only once.
     */
    public static GoogleLogin getInstance() {
        return GoogleLoginInstance.INSTANCE;
    }

    private GoogleLogin() {

    }

    //单例模式-内部类方式
    private static class GoogleLoginInstance {
        private static final GoogleLogin INSTANCE = new GoogleLogin();
    }
}
