/*
 * The user from an account login. The Gson annotation lets xyid be filled from either an "xyid" or
 * a "uid" key. type holds a UCTaskType value as an int.
 */
package com.talvirio.overseas.center.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 账号登录用户信息
 */
public class UserBean {

    /**
     * 服务器返回 xyid；SDK 自己保存的登录信息里写的是 uid，两者都读到这里
     */
    @SerializedName(value = "xyid", alternate = {"uid"})
    private String xyid;
    private String token;
    private String userName;
    private String account;
    private String password;
    /**
     * 注册来源：0 游客，1 账号，2 手机
     */
    private String regSource;
    /**
     * UCTaskType 的值
     */
    private int type;

    public UserBean() {
    }

    /**
     * Stores the enum's int, e.g. TOKEN_LOGIN gives 3. A null taskType throws NullPointerException
     * here. The no-arg constructor leaves type at 0, which matches no UCTaskType.
     */
    public UserBean(XianyuType.UCTaskType taskType) {
        this.type = taskType.getValue();
    }

    /**
     * The raw setter accepts any int, not only the 1 to 3 of UCTaskType.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getXyid() {
        return xyid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public String getRegSource() {
        return regSource;
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }
}
