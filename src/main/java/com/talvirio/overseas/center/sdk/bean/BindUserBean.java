/*
 * Carries the channel account bound to a user: SDK id and token, channel user name, id and access
 * token, and bindState. bindState holds a UCLoginMode value, or "0" when nothing is bound.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 绑定的渠道账号信息
 */
public class BindUserBean {

    /**
     * xyid and token have getters but no setters, so callers cannot change them here.
     */
    private String xyid;
    private String token;
    private String channelUserName;
    /**
     * 绑定的登录方式（UCLoginMode 的值），"0" 表示未绑定
     */
    private String bindState;
    /**
     * channelUserId and channelAccessToken have setters but no getters, and toString is the only
     * method here that reads them.
     */
    private String channelUserId;
    private String channelAccessToken;

    public String getXyid() {
        return xyid;
    }

    public String getToken() {
        return token;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public String getBindState() {
        return bindState;
    }

    public void setBindState(String bindState) {
        this.bindState = bindState;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setChannelAccessToken(String channelAccessToken) {
        this.channelAccessToken = channelAccessToken;
    }

    @Override
    public String toString() {
        return "BindUserBean{" +
                "xyid='" + xyid + '\'' +
                ", token='" + token + '\'' +
                ", channelUserName='" + channelUserName + '\'' +
                ", bindState='" + bindState + '\'' +
                ", channelUserId='" + channelUserId + '\'' +
                ", channelAccessToken='" + channelAccessToken + '\'' +
                '}';
    }
}
