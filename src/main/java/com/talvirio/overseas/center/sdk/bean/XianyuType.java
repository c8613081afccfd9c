/*
 * Each enum keeps an explicit int, set in its constructor and read through getValue, instead of
 * using ordinal(). The numbers sent to the server therefore stay the same if constants are
 * reordered or added.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * SDK 内部使用的类型定义
 */
public class XianyuType {

    /**
     * 登录方式。值会作为 loginMode 发给服务器并保存为绑定状态，
     * 所以不能是 0（未绑定）或 -1（未选择）。
     */
    public enum UCLoginMode {
        GOOGLE_LOGIN(1),
        FACEBOOK_LOGIN(2),
        XIANYU_LOGIN(3);

        private final int value;

        UCLoginMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 账号请求类型：注册、账号密码登录、token 登录
     */
    public enum UCTaskType {
        /**
         * Values 1 to 3, the same ints that UserBean stores in its type field.
         */
        REGISTER(1),
        LOGIN(2),
        TOKEN_LOGIN(3);

        private final int value;

        UCTaskType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
