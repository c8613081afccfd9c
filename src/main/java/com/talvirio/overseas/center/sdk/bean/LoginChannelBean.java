/*
 * Describes one login option shown in the login dialog: its display name, a hot flag and a
 * background drawable resource id.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 登录框中的登录渠道
 */
public class LoginChannelBean {

    private String channelName;
    private boolean hot;
    /**
     * 背景图资源 id
     */
    private int bgId;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public int getBgId() {
        return bgId;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }
}
