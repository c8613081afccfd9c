/*
 * Holds the data of the login response, with getters only. extension and bindUser are JSON text
 * that must be parsed again, bindUser into a BindUserBean. A state of "1" marks a new
 * registration.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 登录认证接口返回的 data
 */
public class MergeLoginResDataBean {

    private String xyid;
    private String token;
    /**
     * 渠道用户信息，JSON 字符串
     */
    private String extension;
    /**
     * "1" 新注册，其他为登录
     */
    private String state;
    private String bindState;
    /**
     * 绑定账号信息，JSON 字符串（BindUserBean）
     */
    private String bindUser;

    public String getXyid() {
        return xyid;
    }

    public String getToken() {
        return token;
    }

    public String getExtension() {
        return extension;
    }

    public String getState() {
        return state;
    }

    public String getBindState() {
        return bindState;
    }

    public String getBindUser() {
        return bindUser;
    }
}
