/*
 * Shows the user-center dialog, where a player sees their account name, logs out, or links a
 * Google or Facebook account to the current account. Construction finds the views first, then
 * fills in the account name and any stored bound-channel name from DataCenter. A tap on a bind row
 * checks the login mode and bind status. It then records the channel in bindState and mTvShowName
 * and starts that channel's sign-in, with this dialog as the ReadProfileListener. On profile
 * success the ext string goes out in a BindTask request, whose refresh callback writes the label
 * and stores a BindUserBean in DataCenter.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.XoSDK;
import com.talvirio.overseas.center.sdk.bean.BindUserBean;
import com.talvirio.overseas.center.sdk.bean.ExtUserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.listener.ReadProfileListener;
import com.talvirio.overseas.center.sdk.listener.UCRefreshListener;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookManager;
import com.talvirio.overseas.center.sdk.plugin.google.GoogleLogin;
import com.talvirio.overseas.center.sdk.task.merge.BindTask;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class CustomerCenterDialog extends BaseDialog implements View.OnClickListener, ReadProfileListener {

    private RelativeLayout mGoogleBindLayout;
    private RelativeLayout mFacebookBindLayout;

    private TextView mTvBack;
    private TextView mTvAccount;
    private TextView mTvGoogleName;
    private TextView mTvFacebookName;
    private View mTvGuestTip;
    private Button mBtnSwitch;

    /**
     * Label that receives the bound channel name. It points at either the Google or Facebook name
     * view, picked in initData from the stored bind mode or in bind from the tapped row, and stays
     * null until one of those picks it.
     */
    private TextView mTvShowName;

    private ProgressBar mProgressBar;

    private int bindState = -1;// 正在绑定的渠道登录方式，-1 表示未选择
    /**
     * Set when this dialog starts a channel sign-in and cleared after the first profile success,
     * so a profile result that arrives with no pending bind is ignored.
     */
    private boolean binding = false;

    /**
     * initView must run before initData, because initData writes to the views it finds.
     */
    public CustomerCenterDialog(Context context) {
        super(context, "xianyu_dialog_customer");
        initView();
        initData();
    }

    private void initData() {
        mTvAccount.setText(DataCenter.getInstance().getUCShowName());
        changBindUI();

        BindUserBean userBean = DataCenter.getInstance().getBindUserBean();
        if (userBean != null) {
            String bindKey = userBean.getBindState();
            // Skips the label when no bind mode is stored or the mode equals DataCenter's false
            // marker; otherwise the mode is parsed as a UCLoginMode integer value, so the Google
            // mode's value picks the Google label.
            if (!StringUtils.isEmpty(bindKey) && !DataCenter.getInstance().getFALSE().equals(bindKey)) {
                if (Integer.parseInt(bindKey) == XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue()) {
                    mTvShowName = mTvGoogleName;
                } else if (Integer.parseInt(bindKey) == XianyuType.UCLoginMode.FACEBOOK_LOGIN.getValue()) {
                    mTvShowName = mTvFacebookName;
                }

                String bindName = userBean.getChannelUserName();
                // An empty stored channel name falls back to the generic bind-success string.
                if (StringUtils.isEmpty(bindName)) {
                    bindName = mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_uc_bind_success"));
                }
                // A mode that is neither Google nor Facebook picks no label, so both stay as laid out.
                if (mTvShowName != null) {
                    mTvShowName.setText(bindName);
                }
            }
        }
    }

    private void changBindUI(){
        // The guest tip keeps its laid-out visibility only when the account is unbound and the
        // current login mode is XIANYU_LOGIN; any other case, such as a Google login or an
        // existing bind, hides it.
        if (!DataCenter.getInstance().isBind() && DataCenter.getInstance().getCurrLoginMode() == XianyuType.UCLoginMode.XIANYU_LOGIN.getValue()) {
        } else {
            mTvGuestTip.setVisibility(View.GONE);
        }
    }

    private void initView() {
        initID();
        initGoogleView();
        initFacebookView();
        mTvBack.setOnClickListener(this);
        mBtnSwitch.setOnClickListener(this);
    }

    private void initID() {
        mBtnSwitch = (Button) findViewById(ResourceUtils.getId(mContext,"xianyugame_id_button_switch"));
        mTvBack = (TextView) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_tv_back"));
        mTvAccount = (TextView) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_tv_account"));
        mTvGuestTip = findViewById(ResourceUtils.getId(mContext, "xianyugame_id_guest_tip"));
    }

    private void initGoogleView() {
        mGoogleBindLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_normal_bind_google"));
        mTvGoogleName = (TextView) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_tv_google_name"));
        mGoogleBindLayout.setOnClickListener(this);
    }

    private void initFacebookView() {
        mFacebookBindLayout = (RelativeLayout) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_normal_bind_facebook"));
        mTvFacebookName = (TextView) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_tv_facebook_name"));
        mFacebookBindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id is resolved by resource name on every click and compared in turn; a view
        // matching none of the four ids does nothing.
        if (v.getId() == ResourceUtils.getId(mContext, "xianyugame_id_tv_back")) {
            dismiss();
        } else if (v.getId() == ResourceUtils.getId(mContext, "xianyugame_id_button_switch")) {
            guestLogout();
        } else if (v.getId() == ResourceUtils.getId(mContext, "xianyugame_id_normal_bind_google")) {
            bind(XianyuType.UCLoginMode.GOOGLE_LOGIN);
        } else if (v.getId() == ResourceUtils.getId(mContext, "xianyugame_id_normal_bind_facebook")) {
            bind(XianyuType.UCLoginMode.FACEBOOK_LOGIN);
        }
    }

    private void guestLogout() {
        XoSDK.doLogout();
        dismiss();
    }

    /**
     * Binding is offered only to an account logged in with XIANYU_LOGIN that has no bind yet; each
     * refusal shows a warning and leaves binding, bindState and the label untouched.
     */
    private void bind(XianyuType.UCLoginMode loginMode) {
        if (DataCenter.getInstance().getCurrLoginMode() != XianyuType.UCLoginMode.XIANYU_LOGIN.getValue()) {
            showWarnDialog("xianyugame_uc_not_need_bind", null);
            return;
        }
        if (DataCenter.getInstance().isBind())//已经绑定
        {
            showWarnDialog("xianyugame_uc_bound_tip", null);
            return;
        }
        // State is set before sign-in starts because the listener callbacks on this dialog read
        // binding, and the later request and stored bean use bindState.
        binding = true;
        if (XianyuType.UCLoginMode.GOOGLE_LOGIN.equals(loginMode)) {
            mTvShowName = mTvGoogleName;
            bindState = XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue();
            GoogleLogin.getInstance().signIn(this);
        } else {
            mTvShowName = mTvFacebookName;
            bindState = XianyuType.UCLoginMode.FACEBOOK_LOGIN.getValue();
            FacebookManager.getInstance().login(this);
        }
    }

    @Override
    public void onReadProfileCancel() {
        Toast.makeText(mContext, ResourceUtils.getValueStringByResId(mContext,"xianyugame_toast_bind_fail"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReadProfileSuccess(final ExtUserBean extUserBean, String ext) {
        // The flag is cleared once the request has been started, not when the request finishes.
        if (binding) {
            bind(extUserBean, ext);
            binding = false;
        }
    }

    @Override
    public void onReadProfileError(FacebookException exception) {
        // Only bindState goes back to -1 here; binding stays as it was.
        bindState = -1;
        Logger.e("绑定失败,onReadProfileError:" + exception.getMessage());
        Toast.makeText(mContext, ResourceUtils.getValueStringByResId(mContext,"xianyugame_toast_bind_fail"), Toast.LENGTH_SHORT).show();
    }

    private void bind(final ExtUserBean extUserBean, String ext) {
        // The listener is handed to BindTask, which decides when onRefreshUI runs.
        requestBind(ext, new UCRefreshListener() {
            @Override
            public void onRefreshUI() {
                // The channel's ext name is shown, or the generic bind-success string when it is
                // empty; the same value is stored as the channel user name.
                String showNameTemp = extUserBean.getExtName();
                if (StringUtils.isEmpty(showNameTemp)) {
                    showNameTemp = mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_uc_bind_success"));
                }
                mTvShowName.setText(showNameTemp);
                // Rechecks DataCenter, so the guest tip is hidden if DataCenter now reports a
                // bind.
                changBindUI();
                Logger.e("绑定成功showName = " + showNameTemp);
                BindUserBean userBean = DataCenter.getInstance().getBindUserBean();
                // An existing bean is reused, so any fields not set below keep their values;
                // otherwise a new one is created.
                if (userBean == null) {
                    userBean = new BindUserBean();
                }
                // bindState is stored as its decimal string, the form initData later reads back
                // with Integer.parseInt.
                userBean.setBindState(String.valueOf(bindState));
                userBean.setChannelAccessToken(extUserBean.getExtToken());
                userBean.setChannelUserId(extUserBean.getExtUid());
                userBean.setChannelUserName(showNameTemp);
                DataCenter.getInstance().setBindUserBean(userBean);
            }
        });
    }

    private void requestBind(String ext, UCRefreshListener ucRefreshListener) {

        String url = Api.mFuseUrl.BIND;
        // Parameters are the method name derived from the bind URL, the channel ext payload,
        // checkUpdate fixed at "0", and the current xyid and token from DataCenter.
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", Api.getMethodName(url));
        map.put("extension", ext);
        map.put("checkUpdate", "0");
        map.put("xyid", DataCenter.getInstance().getXyid());
        map.put("token", DataCenter.getInstance().getToken());
        // bindState is passed along so BindTask knows which channel is being bound.
        new BindTask(mContext, url, map, bindState, ucRefreshListener).start();
    }
}
