/*
 * Wraps the AppsFlyer SDK in a lazily created singleton that starts tracking once and then sends
 * game and account actions as named AppsFlyer in-app events. initAF stores the Application,
 * initialises the library with the dev key and a conversion listener that only logs, passes device
 * identifiers from DataCenter, starts tracking and finally sets isinit. Nearly every reporting
 * method checks isinit first and, when it is false, logs an error and returns, so initAF must
 * succeed before any event goes out; the stored Application supplies the context for each
 * trackEvent call. setRole maps role data-type codes onto three of these events, while
 * getDeviceID, setCurrencyCode and deepLink call the library without the isinit check.
 */
package com.talvirio.overseas.center.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.appsflyer.AppsFlyerTrackingRequestListener;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.RoleInfo;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AFService {


    /**
     * Set by initAF and read by every trackEvent call through getApplicationContext(), so it must
     * be non-null whenever isinit is true.
     */
    private Application application;
    /**
     * Becomes true only as the last statement of initAF's try block; if init, the identifier
     * setters or startTracking throw, it stays false and every guarded method turns into a logged
     * no-op. Nothing in this class sets it back to false.
     */
    private boolean isinit=false;
    /**
     * Returns the holder's INSTANCE, which the JVM creates when AFServiceInstance is first
     * initialised, i.e. on the first call here; class initialisation runs once, so concurrent
     * first calls see the same object.
     */
    public static AFService getInstance() {
        return AFService.AFServiceInstance.INSTANCE;
    }

    /**
     * Holder class whose only job is to defer creating the singleton until getInstance touches it.
     */
    public static class AFServiceInstance {
        private static final AFService INSTANCE = new AFService();
    }

    /**
     * Private so that getInstance is the only way to obtain an instance and the isinit flag is
     * shared by all callers.
     */
    private AFService() {}

    /**
     * Passed to startTracking in initAF; it only writes the success or failure reason of each
     * tracking request to the log and changes no state.
     */
    private AppsFlyerTrackingRequestListener myListener = new AppsFlyerTrackingRequestListener() {
        @Override
        public void onTrackingRequestSuccess() {
            Logger.d("AppsFlyerTracking Success : Got 200 response from server");
        }

        @Override
        public void onTrackingRequestFailure(String s) {
            Logger.d("AppsFlyerTracking Failure : "+s);
        }
    };


    /**
     * Requires a non-null Application and a non-empty key; either missing logs an error and
     * returns with isinit left false. The key is trimmed before both init and startTracking, so "
     * abc " and "abc" behave the same. A second call runs the whole sequence again.
     */
    public void initAF(Application application,String AF_DEV_KEY) {
        this.application=application;
        if(application==null){
            Logger.e("application为空，AppsFlyer无法初始化");
            return;
        }
        if(StringUtils.isEmpty(AF_DEV_KEY)){
            Logger.e("AF_DEV_KEY为空，AppsFlyer无法初始化");
            return;
        }
        // Any exception from the listener setup or the library calls is printed and swallowed, so
        // a failed initialisation is visible only in the log and through isinit staying false.
        try{
            Logger.e("====initAF=======");
            // Install conversion data and app-open attribution maps are logged key by key; a null
            // map is skipped and failures log their message. Nothing here stores or forwards the
            // data.
            AppsFlyerConversionListener conversionListener=new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    if(map!=null)
                        for (String key : map.keySet()) {
                            Logger.d("onAppOpenAttribution----" + "key : " + key + "" +
                                    "     val : " + map.get(key));
                        }
                }

                @Override
                public void onInstallConversionFailure(String s) {
                    Logger.d("onInstallConversionFailure----"+s);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    if(map!=null)
                        for (String key : map.keySet()) {
                            Logger.d("onAppOpenAttribution----" + "key : " + key + "" +
                                    "     val : " + map.get(key));
                        }
                }

                @Override
                public void onAttributionFailure(String s) {
                    Logger.d("onAttributionFailure----"+s);
                }
            };
            // init takes the trimmed key, the listener and the application context; the IMEI and
            // UDID from DataCenter are handed over after init and before startTracking, and
            // startTracking receives the Application itself plus myListener.
            AppsFlyerLib.getInstance().init(AF_DEV_KEY.trim(), conversionListener,application.getApplicationContext());
            AppsFlyerLib.getInstance().setImeiData(DataCenter.getInstance().getIMEI());
            AppsFlyerLib.getInstance().setAndroidIdData(DataCenter.getInstance().getUDID());
            AppsFlyerLib.getInstance().startTracking(application,AF_DEV_KEY.trim(),myListener);
            // Debug logging follows Logger.IS_OPEN_DEBUG and is set after tracking has started.
            AppsFlyerLib.getInstance().setDebugLog(Logger.IS_OPEN_DEBUG);
            isinit=true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the event from roleInfo.getDataType(): 2 sends af_create_role, 4 sends
     * af_level_achieved through level_up, 6 sends af_tutorial_completion; any other code sends
     * nothing. Each branch uses DataCenter's merged id as the customer user id, and a null
     * roleInfo throws before the switch.
     */
    public void setRole(final RoleInfo roleInfo){
        switch (roleInfo.getDataType()){
            //创建角色 “af_create_role”  “af_success” true/false,“af_customer_user_id” uid
            case 2:{
                // For a merged id of "u1" the payload is {af_success: true, af_customer_user_id:
                // "u1"}, sent through submitCustomData so the isinit check still applies.
                Map<String, Object> map=new HashMap<>();
                map.put("af_success",true);
                map.put("af_customer_user_id", DataCenter.getInstance().getMergeXyid());
                AFService.getInstance().submitCustomData("af_create_role",map);
            }break;
            //角色等级提升 level_up af_level uid
            case 4:{
                AFService.getInstance().level_up(roleInfo.getRoleLevel(),DataCenter.getInstance().getMergeXyid());
            }break;
            //引导完成 “af_tutorial_completion” “af_success” true/false, “af_customer_user_id” 123456
            case 6:tutorial_compele(DataCenter.getInstance().getMergeXyid());break;

        }
    }

    /**
     * Generic sender: the event name and map go to trackEvent unchanged. Unlike uploadLogin there
     * is no try/catch, so exceptions from the library reach the caller.
     */
    public void submitCustomData(String event_name,Map<String, Object> valueMap){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(),event_name,valueMap);
    }
/*
    “af_login”
    “af_success” true/false,
“af_customer_user_id” 123456
*/
    public void uploadLogin(String Xyid){
        // Sends af_login with af_success true and the given id as af_customer_user_id; exceptions
        // are printed and swallowed.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        try{
            Logger.e("====uploadLogin=====登录==");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            eventValue.put("af_customer_user_id", Xyid);
            AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_login", eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 注册
     */
    public void uploadRegister(String Xyid){
        // Same payload shape as uploadLogin, but the event name is af_complete_registration;
        // exceptions are printed and swallowed.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        try{
            Logger.e("====uploadRegister=====完成注册==");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            eventValue.put("af_customer_user_id", Xyid);
            AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_complete_registration", eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * The level is sent as the given string and af_score is always 100 whatever the level. For
     * level "35" and id "u1" the map is {af_success: true, af_level: "35", af_customer_user_id:
     * "u1", af_score: 100}, sent as af_level_achieved.
     */
    public void level_up(String level,String Xyid){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        try{
            Logger.e("====level_up=====上报角色等级==");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            eventValue.put("af_level", level);
            eventValue.put("af_customer_user_id", Xyid);
            eventValue.put("af_score", 100);
            AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_level_achieved", eventValue);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

//    af_add_payment_info 付款状态信息
    public void payment_info(){
        // Like crit, wishlist, checkout, rate, search, spent_credits, achievement_unlocked,
        // conent_view, travel_booking, update and subscription, this sends a fixed event whose
        // only value is af_success true, with no try/catch around trackEvent.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====payment_info=====付款状态信息==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_add_payment_info", eventValue);
    }
    //    af_add_to_cart 添加至购物车
    public void crit(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====crit=====添加至购物车==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_add_to_cart", eventValue);
    }
    //    af_add_to_wishlist 添加至愿望清单
    public void wishlist(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====wishlist=====添加至愿望清单==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_add_to_wishlist", eventValue);
    }
    //af_tutorial_completion 引导完成
    public void tutorial_compele(String Xyid){
        // Reached from setRole for data type 6; adds the caller's id as af_customer_user_id next
        // to af_success.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====tutorial_compele=====引导完成==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        eventValue.put("af_customer_user_id", Xyid);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_tutorial_completion", eventValue);
    }
    //af_initiated_checkout 用于跟踪结账事件
    public void checkout(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====checkout=====用于跟踪结账事件==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_initiated_checkout", eventValue);
    }
    // af_rate 用于跟踪应用/项目评级事件
        public void rate(){
            if(!isinit){
                Logger.e("====AppsFlyerLib失败=======");
                return;
            }
            Logger.e("====rate=====用于跟踪应用/项目评级事件==");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_success", true);
            AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_rate", eventValue);
        }
    //af_search 用于跟踪搜索事件
    public void search(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====search=====用于跟踪搜索事件==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_search", eventValue);
    }

    //af_spent_credits 消耗积分 信用等
    public void spent_credits(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====spent_credits=====消耗积分 信用等==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_spent_credits", eventValue);
    }
    //af_achievement_unlocked 成就解锁
    public void achievement_unlocked(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====achievement_unlocked=====成就解锁==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_achievement_unlocked", eventValue);
    }
    //af_content_view 用于跟踪内容视图事件
    public void conent_view(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====conent_view=====用于跟踪内容视图事件==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_content_view", eventValue);
    }
    //af_travel_booking 旅行预定
    public void travel_booking(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====travel_booking=====旅行预定==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_travel_booking", eventValue);
    }
    //af_share 用于跟踪共享事件（即，Facebook共享）
    public void share(String Xyid){
        // One of the few fixed events that also carries the user id; ad_click and ad_view build
        // the same two-entry map under their own event names.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====share=====分享==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        eventValue.put("af_customer_user_id", Xyid);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_share", eventValue);
    }

    //af_invite 用于跟踪邀请（社交）事件
    public void invite(){
        // Sends af_invite with an empty map; reengage, notification, start_trial and re_engage
        // also send no values at all, not even af_success.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====invite=====用于跟踪邀请（社交）事件==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_invite", eventValue);
    }
    //af_re_engage 回归
    public void reengage(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====reengage=====回归==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_re_engage", eventValue);
    }
    // af_opened_from_push_notification 用于跟踪推送通知事件中的应用程序打开
    public void notification(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====notification===用于跟踪推送通知事件中的应用程序打开==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_opened_from_push_notification", eventValue);
    }
    //af_update 更新
    public void update(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====update=====更新==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_update", eventValue);
    }
    //af_subscribe 用于跟踪付费订阅购买事件
    public void subscription(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====subscription=====用于跟踪付费订阅购买==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_subscribe", eventValue);
    }

    // af_start_trial 用于跟踪产品免费试用的开始
    public void start_trial(){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====start_trial=====用于跟踪产品免费试用的开始==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_start_trial", eventValue);
    }

    //   af_ad_click 广告点击
    public void ad_click(String Xyid){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====ad_click=====广告点击==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        eventValue.put("af_customer_user_id", Xyid);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_ad_click", eventValue);
    }

    // af_ad_view 广告视图用于跟踪应用中显示的广告的广告视图
    public void ad_view(String Xyid){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====ad_view=====广告视图 用于跟踪应用中显示的广告的广告视图==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_success", true);
        eventValue.put("af_customer_user_id", Xyid);
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_ad_view", eventValue);
    }
    //af_re_engage 用于跟踪用户重新参与事件
    public void re_engage(){
        // Sends the same event name, af_re_engage, with the same empty payload as reengage, so the
        // two calls are indistinguishable on the receiving side.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====re_engage=====用于跟踪用户重新参与事件==");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_re_engage", eventValue);
    }

    /**
     * Passes the id straight to the library's setCustomerUserId; before initAF succeeds the id is
     * dropped after logging, not queued.
     */
    public void setCustomerUserId(String Xyid){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====setCustomerUserId=====设置客户用户ID==");
        AppsFlyerLib.getInstance().setCustomerUserId(Xyid);
    }

    /**
     * af_purchase 跟踪成功购买的事件
     */
    public void purchase(String money_usd,String contentId,String description){
        // money_usd is sent unchanged as both af_revenue and af_price, with af_content_type fixed
        // to "category_a" and af_quantity fixed to 1. For ("4.99", "gem_pack", "60 gems") the map
        // is {af_revenue: "4.99", af_content_type: "category_a", af_content_id: "gem_pack",
        // af_description: "60 gems", af_price: "4.99", af_quantity: 1}. Exceptions are printed and
        // swallowed.
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        try{
            Logger.e("====purchase=====购买==");
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", money_usd);
            eventValue.put("af_content_type", "category_a");
            eventValue.put("af_content_id", contentId);
            eventValue.put("af_description", description);
            eventValue.put("af_price", money_usd);
            eventValue.put("af_quantity", 1);
            AppsFlyerLib.getInstance().trackEvent(application.getApplicationContext(), "af_purchase", eventValue);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getDeviceID(Context context) {
        // Reads the AppsFlyer UID for the caller's context without checking isinit, so it can be
        // called before initAF.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    /**
     * Guarded by isinit; the email goes to the library with the MD5 crypt type selected from
     * AppsFlyerProperties.
     */
    public void setUserEmails(String email){
        if(!isinit){
            Logger.e("====AppsFlyerLib失败=======");
            return;
        }
        Logger.e("====setUserEmails=====设置用户电子邮件==");
        AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.MD5,email);
    }
    public void setCurrencyCode(String curre){
        // Not guarded by isinit; the code is passed to the library unchanged and can be set before
        // initialisation.
        AppsFlyerLib.getInstance().setCurrencyCode(curre);
    }

    /**
     * 深度链接
     */
    public void deepLink(Activity activity){
        // Not guarded by isinit: it sends the activity's deep link data and then registers a
        // further listener that, like the one in initAF, only logs attribution maps and failures.
        // Every call registers a new listener object.
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
        AppsFlyerLib.getInstance().registerConversionListener(activity, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {
                if(map!=null)
                    for (String key : map.keySet()) {
                        Logger.d("onAppOpenAttribution----" + "key : " + key + "" +
                                "     val : " + map.get(key));
                    }
            }

            @Override
            public void onInstallConversionFailure(String s) {
                Logger.d("onInstallConversionFailure----"+s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                if(map!=null)
                    for (String key : map.keySet()) {
                        Logger.d("onAppOpenAttribution----" + "key : " + key + "" +
                                "     val : " + map.get(key));
                    }
            }

            @Override
            public void onAttributionFailure(String s) {
                Logger.d("onAttributionFailure----"+s);
            }
        });
    }

}
