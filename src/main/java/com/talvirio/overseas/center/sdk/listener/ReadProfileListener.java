package com.talvirio.overseas.center.sdk.listener;

import com.facebook.FacebookException;
import com.talvirio.overseas.center.sdk.bean.ExtUserBean;

/**
 * 第三方（Google / Facebook）账号信息读取回调
 */
public interface ReadProfileListener {

    /**
     * @param extUserBean 第三方账号信息
     * @param json        发给登录认证的 extension（uid, token, userName, loginMode ...）
     */
    void onReadProfileSuccess(ExtUserBean extUserBean, String json);

    void onReadProfileCancel();

    void onReadProfileError(FacebookException exception);
}
