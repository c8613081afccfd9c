/*
 * Handles the outcome of the first login step and passes success on to a second login. onSuccess
 * receives the login JSON, copies its account and regSource into the current UserBean, and saves
 * the raw JSON under the key loginUserJson. It then starts a MergeLoginTask with that JSON as the
 * extension parameter, together with the advertising id. Cancel and failure both report code -2 to
 * the VerifyListener held by DataCenter, if one is set.
 */
package com.talvirio.overseas.center.sdk.task;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.UserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.listener.LoginUCListener;
import com.talvirio.overseas.center.sdk.listener.VerifyListener;
import com.talvirio.overseas.center.sdk.task.merge.MergeLoginTask;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.Ut;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginCallback extends LoginUCListener {
    @Override
    public void onSuccess(int loginMode, String jsonString) {
        Logger.i("---LoginCallback--extension-" + jsonString);
        Map<String, String> map = new HashMap<String, String>();
        // This path sends checkUpdate as 0 in every call.
        map.put("checkUpdate", "0");
        map.put("extension", jsonString);
        map.put("adId", DataCenter.getInstance().getAdvertisingId());
        // Runs before MergeLoginTask is created, so account and regSource are already set on the
        // current user when the second login starts.
        saveUCData(jsonString);
        //保存用户登录信息
        Ut.setStringParam(DataCenter.getInstance().getActivity(), "loginUserJson", jsonString);

        //登录后执行玩一家登录
        new MergeLoginTask(DataCenter.getInstance().getActivity(), map, loginMode).start();
    }

    //解析 account 与 regSource 并保存到当前用户
    private void saveUCData(String jsonString) {
        if (!StringUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optString does not throw on a missing key, so the setters below run for any JSON
                // object that parses.
                String account = jsonObject.optString("account");
                String regSource = jsonObject.optString("regSource");
                UserBean currUserBean = DataCenter.getInstance().getCurrUserBean();
                // With no current user, a new one of type TOKEN_LOGIN is created to hold the two
                // fields.
                if (currUserBean == null) {
                    currUserBean = new UserBean(XianyuType.UCTaskType.TOKEN_LOGIN);
                }
                currUserBean.setAccount(account);
                currUserBean.setRegSource(regSource);
                DataCenter.getInstance().setCurrUserBean(currUserBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel() {
        VerifyListener verifyListener = DataCenter.getInstance().getVerifyListener();

        if (verifyListener != null) {
            // Cancel and failure report the same code and text, so the VerifyListener cannot tell
            // them apart.
            verifyListener.onFailure("-2", "失败");
        }
    }

    @Override
    public void onFailure() {
        VerifyListener verifyListener = DataCenter.getInstance().getVerifyListener();

        if (verifyListener != null) {
            verifyListener.onFailure("-2", "失败");
        }
    }
}
