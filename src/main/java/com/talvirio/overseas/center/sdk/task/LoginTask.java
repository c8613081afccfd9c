/*
 * Sends an account login request and reports the result to a LoginUCListener. start adds the
 * method name to the caller's params map and posts it. When the request starts, a LoginingDialog
 * is shown over mDialog and registered in DataCenter. A reply whose data parses into a UserBean
 * makes that bean the current user and passes it on as JSON with uid, token, userName, loginMode,
 * account and regSource. Any other reply, an HTTP failure or an exception calls onFailure, clears
 * the stored token and id, marks the user logged out and closes the progress dialogs.
 */
package com.talvirio.overseas.center.sdk.task;

import android.content.Context;
import android.widget.Toast;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.UserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.dialog.BaseDialog;
import com.talvirio.overseas.center.sdk.dialog.LoginingDialog;
import com.talvirio.overseas.center.sdk.dialog.MainDialog;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.LoginUCListener;
import com.talvirio.overseas.center.sdk.utils.GsonUtil;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask implements BaseTask {

    private Context mContext;
    private String url;
    /**
     * Supplied by the caller and changed in place, because doLogin adds the method key to this
     * same map.
     */
    private Map<String, String> params;
    private LoginUCListener loginUCListener;
    /**
     * May be null; then no LoginingDialog is shown, and on failure only DataCenter's dismiss call
     * runs.
     */
    private BaseDialog mDialog;//关闭自动登录窗口用，立即显示登录中...
    private XianyuType.UCTaskType type;//UCTaskType
    /**
     * Fallback account, shown in the logining dialog and used when the server reply has no
     * account.
     */
    private String mAccount;

    public LoginTask(Context context, String url, Map<String, String> params
            , LoginUCListener loginUCListener, BaseDialog mDialog, XianyuType.UCTaskType type, String account) {
        this.mContext = context;
        this.url = url;
        this.params = params;
        this.loginUCListener = loginUCListener;
        this.mDialog = mDialog;
        this.type = type;
        this.mAccount = account;
    }

    /**
     * 登录
     */
    private void doLogin() {
        String method = Api.getMethodName(url);
        params.put("method", method);
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onHttpStart() {
                if (mDialog != null) {
                    // Built on mDialog's context and kept in DataCenter, so that dismiss can close
                    // it later from the failure path.
                    LoginingDialog loginingDialog = new LoginingDialog(mDialog.getContext(), LoginTask.this.mAccount);
                    mDialog.buildProgressDialog(loginingDialog).show();
                    DataCenter.getInstance().setLoginingDialog(loginingDialog);
                }
            }

            @Override
            public void onHttpSuccess(JSONObject jsonObject, String message) throws JSONException {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // doParseLoginRltInfo returns null if parsing fails.
                UserBean bean = dataObject == null ? null : doParseLoginRltInfo(dataObject);
                if (bean != null) {
                    doSucLogin(bean);
                } else {
                    // A response without data, or with data that is no user, takes the same path
                    // as an HTTP failure, with code -1.
                    onHttpFailure("-1", ResourceUtils.getValueStringByResId(mContext, "xianyugame_net_server_error"));
                }
            }

            @Override
            public void onHttpFailure(String code, String message) {
                if (loginUCListener != null) {
                    loginUCListener.onFailure();
                }
                cleanUserInfo();
                dismiss();

                Toast.makeText(mContext, ResourceUtils.getValueStringByResId(mContext, "xianyugame_net_error"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHttpException(String message) {
                if (loginUCListener != null) {
                    loginUCListener.onFailure();
                }
                cleanUserInfo();
                dismiss();
            }

            @Override
            public void onHttpFinish() {

            }
        });
    }

    /**
     * Closes both the progress dialog on mDialog and the one kept in DataCenter; the DataCenter
     * call runs even when mDialog is null.
     */
    private void dismiss() {
        if (mDialog != null) {
            mDialog.dismissProgressDialog();
        }
        DataCenter.getInstance().dismissLoginingDialog();
    }

    @Override
    public void start() {
        doLogin();
    }

    /**
     * 数据解析
     */
    private UserBean doParseLoginRltInfo(JSONObject jsonObject) {
        UserBean bean = null;
        try {
            bean = GsonUtil.parseJsonWithGson(jsonObject.toString(), UserBean.class);
            if (bean != null) {
                // If type is null, the NullPointerException is caught below and the parsed bean is
                // still returned, without its type or account fallback.
                bean.setType(type.getValue());
                // Example: a reply with no account, on a task built with mAccount user1, gives a
                // bean whose account is user1.
                if (StringUtils.isEmpty(bean.getAccount())) {
                    bean.setAccount(mAccount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 请求玩一家登录成功后回调成功状态
     */
    private void doSucLogin(UserBean bean) {
        // The bean becomes the current user even when no listener is set.
        DataCenter.getInstance().setCurrUserBean(bean);
        if (loginUCListener != null) {
            // The mode sent to the listener is always XIANYU_LOGIN, whatever type the task was
            // built with.
            XianyuType.UCLoginMode mode = XianyuType.UCLoginMode.XIANYU_LOGIN;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", bean.getXyid());
                jsonObject.put("token", bean.getToken());
                jsonObject.put("userName", bean.getUserName());
                jsonObject.put("loginMode", mode.getValue());
                jsonObject.put("account", bean.getAccount());
                jsonObject.put("regSource", bean.getRegSource());

                loginUCListener.onSuccess(mode.getValue(), jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                loginUCListener.onFailure();
            }
        }
    }

    private void cleanUserInfo() {
        // Uses DataCenter's account, not mAccount, to choose which saved token and id to remove.
        UtilTools.removeUserTokenAndXyid(DataCenter.getInstance().getAccount());
        DataCenter.getInstance().setLogined(false);
        // Only a MainDialog also has its password cleared.
        if (mDialog instanceof MainDialog) {
            ((MainDialog) mDialog).cleanPassword();
        }
    }
}
