package com.talvirio.overseas.center.sdk.common;

/**
 * 全局常量
 */
public class Consts {

    /**
     * 登录标记："0" 正常登录，"1" 自动登录
     */
    public static String FLAG_LOGIN = "0";
}
