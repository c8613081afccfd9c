/*
 * Holds the outer code and msg of an API response and leaves the data part for each caller to read
 * itself.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 接口返回的外层结构 {"code":"200","msg":"...","data":...}
 * data 有时是对象有时是字符串，由各任务用 JSONObject 自己读取，这里不声明。
 */
public class BaseResBean {

    private static final String CODE_SUCCESS = "200";

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * code 为 "200" 时成功
     */
    public boolean isSuc() {
        // The constant is the receiver, so a missing (null) code gives false instead of throwing.
        return CODE_SUCCESS.equals(code);
    }

    @Override
    public String toString() {
        return "BaseResBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
