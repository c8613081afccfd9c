/*
 * Holds the server base address and the endpoint URLs built from it. XianYuDomain reads the base
 * from AllocationCenter's URL map and builds FuseUrl and BaseUrl, each only once; until it runs,
 * BASE_URL, mFuseUrl and mBaseUrl are null. getMethodName turns a full endpoint URL back into a
 * dotted name relative to the base.
 */
package com.talvirio.overseas.center.sdk.http;

import com.talvirio.overseas.center.sdk.AllocationCenter;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

/**
 * Api接口类
 */
@SuppressWarnings("ALL")
public class Api {
    public final static String USER_AGREEMENT = "https://sdk2.publisher.example/agreement.html";
    /**
     * 网络请求的baseUrl
     **/

    public  static String BASE_URL;

    /**
     * Built only on the first XianYuDomain call; later calls update BASE_URL but keep the objects
     * built from the earlier base.
     */
    public static FuseUrl mFuseUrl=null;
    public static BaseUrl mBaseUrl=null;
    /**
     * 初始化域名
     */
    public static void XianYuDomain() {
        try {
            // An exception here, such as a null URL map, is printed and leaves the earlier values
            // in place.
            BASE_URL = AllocationCenter.getInstance().getMapurl().get("XianYu_Domain");
            Logger.d("-BASE_URL- " + BASE_URL);
            if(mFuseUrl==null){
                mFuseUrl = new FuseUrl(BASE_URL);
            }
            if(mBaseUrl==null){
                mBaseUrl = new BaseUrl(BASE_URL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据url获取对应的方法名
     */
    public static String getMethodName(String url) {
        // Returns an empty string when the URL is empty or does not contain the base. For example,
        // base + "/ucenter/login/token" becomes "/ucenter/login/token", then
        // ".ucenter.login.token", then "ucenter.login.token".
        String str = "";
        // BASE_URL must already be set by XianYuDomain; String.contains throws
        // NullPointerException when given null.
        if (!StringUtils.isEmpty(url) && url.contains(BASE_URL)) {
            str += url.replace(BASE_URL, "").replaceAll("/", ".");
            if (!str.isEmpty() && str.charAt(0) == '.') {
                str = str.substring(1);
            }
        }
        return str;
    }

    /**
     * Endpoints for init, merged order, pay callback, bind and order status; each is the base
     * followed by a fixed path.
     */
    public static class FuseUrl {
        public String INIT;
        public String PAY_ORDER;
        public String PAY_CALLBACK;
        public String BIND;
        public String PAY_STATE;

        public FuseUrl(String BaseUrl) {
            // 初始化
            INIT = BaseUrl +"/init/sdk/init";
            // 支付下单
            PAY_ORDER = BaseUrl +"/merge/order";
            // 支付回调通知
            PAY_CALLBACK = BaseUrl +"/merge/callback";
            // 绑定
            BIND = BaseUrl +"/merge/bind";
            // 查询订单状态
            PAY_STATE = BaseUrl +"/merge/status";

        }
    }

    /**
     * User-center endpoints for guest registration, token check, registration and login, plus menu
     * init.
     */
    public static class BaseUrl {
        public String QUICK_LOGIN;
        public String TOKEN_VERIFY;
        public String REG;
        public String LOGIN;
        public String MENU_INIT;

        public BaseUrl(String BaseUrl) {
            //游客登录
            QUICK_LOGIN = BaseUrl +"/ucenter/reg/random";
            //验证token
            TOKEN_VERIFY = BaseUrl +"/ucenter/login/token";
            //普通用户注册
            REG = BaseUrl +"/ucenter/reg/general";
            //普通用户登录
            LOGIN = BaseUrl +"/ucenter/login/general";
            //菜单初始化
            MENU_INIT = BaseUrl +"/init/sdk/menuInit";

        }
    }

}
