/*
 * Wraps an AppEventsLogger in a lazily created singleton that sends standard and custom app events
 * to Facebook. initFBUpload must run before any log method, since each of them uses
 * mAppEventsLogger, which stays null until then. Each log method packs its arguments into a Bundle
 * under fixed parameter keys and logs one named event. Where a method takes a price or credit
 * amount, it passes that as the event's value to sum. setRole maps role data types onto these
 * events, and setFbEventDebug controls the SDK's debug logging for app events.
 */
package com.talvirio.overseas.center.sdk.plugin.facebook;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.RoleInfo;
import com.talvirio.overseas.center.sdk.utils.Logger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 类描述：上传事件
 */
public class FacebookUpload {
    /**
     * Created on the first getInstance call and then reused.
     */
    private static FacebookUpload instance = null;
    /**
     * Set only by initFBUpload; every log method dereferences it, so calling one earlier throws a
     * NullPointerException.
     */
    private AppEventsLogger mAppEventsLogger = null;

    /**
     * The outer check skips the lock once the instance exists; the inner one keeps two threads
     * that both saw null from creating two instances.
     */
    public static FacebookUpload getInstance() {
        if (instance == null) {
            synchronized (FacebookUpload.class) {
                if (instance == null) {
                    instance = new FacebookUpload();
                }
            }
        }
        return instance;
    }

    private FacebookUpload() {
    }

    /**
     * 初始化
     *
     * @param mContext Application上下文
     */
    public void initFBUpload(Application mContext) {
        // Turned on before the logger is created, so the SDK's automatic events are recorded
        // alongside the manual ones logged here.
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        // Binds the logger to the application context.
        mAppEventsLogger = AppEventsLogger.newLogger(mContext.getApplicationContext());
    }

    /**
     * 角色相关
     *
     * @param mRoleInfo 角色相关参数
     * @see RoleInfo 角色实体类
     */
    public void setRole(RoleInfo mRoleInfo) {
        // Data types other than 2, 4 and 6 log nothing; e.g. type 4 with level "10" and role id
        // "r1" sends fb_mobile_level_achieved with fb_level 10 and fb_content_id r1.
        switch (mRoleInfo.getDataType()) {
            case 2:
                // 角色创建
                logFb_create_roleEvent(DataCenter.getInstance().getMergeXyid());
                break;
            case 4:
                // 玩家升级
                logAchievedLevelEvent(mRoleInfo.getRoleLevel(), mRoleInfo.getRoleID());
                break;
            case 6:
                // 完成新手教程
                logFb_tutorial_completionEvent(DataCenter.getInstance().getMergeXyid());
                logCompletedTutorialEvent(DataCenter.getInstance().getUserName(), DataCenter.getInstance().getMergeXyid(), true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置debug，通常是自定义事件，可查看log，区分正式事件和自定义事件
     *
     * @param mIsDebug 正式环境为false，调试环境为true
     */
    public void setFbEventDebug(boolean mIsDebug) {
        FacebookSdk.setIsDebugEnabled(mIsDebug);
        // Adds the APP_EVENTS logging behavior on every call, whatever the flag's value.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    /**
     * Logs an event with no parameters and no value under whatever name the caller gives.
     */
    public void logCustomEvent(String eventName) {
        // 自定义事件
        mAppEventsLogger.logEvent(eventName);
    }

    /**
     * 记录升级事件
     *
     * @param roleLevel 角色等级
     * @param roleId    角色id
     */
    public void logAchievedLevelEvent(String roleLevel, String roleId) {
        Bundle params = new Bundle();
        // Level and role id are sent as strings, so level "10" stays text rather than a number.
        params.putString("fb_level", roleLevel);
        params.putString("fb_content_id", roleId);
        mAppEventsLogger.logEvent("fb_mobile_level_achieved", params);
    }

    /**
     * 记录添加支付事件
     *
     * @param success 支付结果
     */
    public void logAddedPaymentInfoEvent(boolean success) {
        Bundle params = new Bundle();
        // True becomes 1 and false 0; every success or availability flag in this class uses the
        // same mapping.
        params.putInt("fb_success", success ? 1 : 0);
        mAppEventsLogger.logEvent("fb_mobile_add_payment_info", params);
    }

    /**
     * 记录添加至购物车事件
     *
     * @param content     内容
     * @param contentId   id
     * @param contentType type
     * @param currency    货币标识
     * @param itemPrice   价格
     */
    public void logAddedToCartEvent(String content, String contentId, String contentType, String currency, double itemPrice) {
        Bundle params = new Bundle();
        params.putString("fb_content", content);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putString("fb_currency", currency);
        // itemPrice is the event's value to sum, while the currency code rides along only as a
        // string parameter; e.g. 4.99 with "USD" logs value 4.99 and fb_currency USD.
        mAppEventsLogger.logEvent("fb_mobile_add_to_cart", itemPrice, params);
    }

    /**
     * 记录添加至愿望单事件
     *
     * @param content     内容
     * @param contentId   id
     * @param contentType type
     * @param currency    货币标识
     * @param itemPrice   价格
     */
    public void logAddedToWishlistEvent(
            String content,
            String contentId,
            String contentType,
            String currency,
            double itemPrice) {
        Bundle params = new Bundle();
        params.putString("fb_content", content);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putString("fb_currency", currency);
        // Same layout as the add-to-cart event; only the event name differs.
        mAppEventsLogger.logEvent("fb_mobile_add_to_wishlist", itemPrice, params);
    }

    /**
     * 记录完成注册事件
     *
     * @param registrationMethod 注册方法
     */
    public void logCompletedRegistrationEvent(String registrationMethod) {
        Logger.d("-完成注册--logCompletedRegistrationEvent--");
        Bundle params = new Bundle();
        params.putString("fb_registration_method", registrationMethod);
        // Carries only the registration method as a parameter.
        mAppEventsLogger.logEvent("fb_mobile_complete_registration", params);
    }

    /**
     * 记录完成教程事件
     *
     * @param content   内容
     * @param contentId 教程id
     * @param success   是否成功
     */
    public void logCompletedTutorialEvent(String content, String contentId, boolean success) {
        Logger.d("-完成教程--logCompletedTutorialEvent--");
        Bundle params = new Bundle();
        params.putString("fb_content", content);
        params.putString("fb_content_id", contentId);
        params.putInt("fb_success", success ? 1 : 0);
        // setRole calls this with the user name as content and the xyid as content id.
        mAppEventsLogger.logEvent("fb_mobile_tutorial_completion", params);
    }

    /**
     * Records the start of a checkout: item count and payment-info flag go in as ints, and
     * totalPrice is the value to sum.
     */
    public void logInitiatedCheckoutEvent(
            String content,
            String contentId,
            String contentType,
            int numItems,
            boolean paymentInfoAvailable,
            String currency,
            double totalPrice) {
        Bundle params = new Bundle();
        params.putString("fb_content", content);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        params.putInt("fb_num_items", numItems);
        params.putInt("fb_payment_info_available",
                paymentInfoAvailable ? 1 : 0);
        params.putString("fb_currency", currency);
        mAppEventsLogger.logEvent("fb_mobile_initiated_checkout", totalPrice, params);
    }

    /**
     * 记录购买事件
     *
     * @param mNumItems  产品数量
     * @param mItemType  类型
     * @param productId  产品id
     * @param mCurrency  货币标识
     * @param totalPrice 总价
     */
    public void logPurchase(
            int mNumItems,
            String mItemType,
            String productId,
            String mCurrency,
            double totalPrice) {
        Logger.d("-购买--logPurchase--");
        Bundle params = new Bundle();
        params.putInt("fb_num_items", mNumItems);
        params.putString("fb_content_type", mItemType);
        params.putString("fb_content_id", productId);
        params.putString("fb_currency", mCurrency);
        // The amount is built from the double's exact binary value, so 0.1 yields a long decimal
        // just above 0.1 rather than exactly 0.1.
        BigDecimal purchaseAmount = new BigDecimal(totalPrice);
        // mCurrency must be an ISO 4217 code such as "USD"; Currency.getInstance throws for an
        // unknown code or null, and then no purchase is logged. The same code also travels as
        // fb_currency.
        Currency currency = Currency.getInstance(mCurrency);
        mAppEventsLogger.logPurchase(purchaseAmount, currency, params);
    }

    /**
     * 记录评分事件
     *
     * @param contentType    类型
     * @param contentData    数据
     * @param contentId      id
     * @param maxRatingValue 最大评分
     * @param totalPrice     总价
     */
    public void logRatedEvent(String contentType, String contentData, String contentId, int maxRatingValue, double totalPrice) {
        Bundle params = new Bundle();
        params.putString("fb_content_type", contentType);
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", contentId);
        params.putInt("fb_max_rating_value", maxRatingValue);
        // totalPrice is the value to sum, and maxRatingValue is sent as an int parameter.
        mAppEventsLogger.logEvent("fb_mobile_rate", totalPrice, params);
    }

    /**
     * 记录搜索事件
     *
     * @param contentType  类型
     * @param contentData  数据
     * @param contentId    id
     * @param searchString 搜索内容
     * @param success      成功与否
     */
    public void logSearchedEvent(String contentType, String contentData, String contentId, String searchString, boolean success) {
        Bundle params = new Bundle();
        params.putString("fb_content_type", contentType);
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", contentId);
        params.putString("fb_search_string", searchString);
        // success is sent as 1 or 0 alongside the search text.
        params.putInt("fb_success", success ? 1 : 0);
        mAppEventsLogger.logEvent("fb_mobile_search", params);
    }

    /**
     * 记录消费积分事件
     *
     * @param contentData 数据
     * @param contentId   id
     * @param contentType 类型
     * @param credits     积分
     */
    public void logSpentCreditsEvent(String contentData, String contentId, String contentType, double credits) {
        Bundle params = new Bundle();
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", contentId);
        params.putString("fb_content_type", contentType);
        // credits is the value to sum; no currency parameter is sent with this event.
        mAppEventsLogger.logEvent("fb_mobile_spent_credits", credits, params);
    }

    /**
     * 记录获取成就事件
     *
     * @param description 成就描述
     */
    public void logUnlockedAchievementEvent(String description) {
        Bundle params = new Bundle();
        params.putString("fb_description", description);
        mAppEventsLogger.logEvent("fb_mobile_achievement_unlocked", params);
    }

    /**
     * 记录浏览事件
     *
     * @param contentType 类型
     * @param contentData 数据
     * @param contentId   id
     * @param currency    货币标识
     * @param price       价格
     */
    public void logViewedContentEvent(String contentType, String contentData, String contentId, String currency, double price) {
        Bundle params = new Bundle();
        params.putString("fb_content_type", contentType);
        params.putString("fb_content", contentData);
        params.putString("fb_content_id", contentId);
        params.putString("fb_currency", currency);
        // price is the value to sum for the view, and currency is only a parameter.
        mAppEventsLogger.logEvent("fb_mobile_content_view", price, params);
    }

    /**
     * 记录订阅事件
     *
     * @param orderId   订单id
     * @param currency  货币标识
     * @param itemPrice 价格
     */
    public void logSubscribeEvent(String orderId, String currency, double itemPrice) {
        Bundle params = new Bundle();
        params.putString("fb_order_id", orderId);
        params.putString("fb_currency", currency);
        // Subscribe and StartTrial use names without the fb_mobile_ prefix and put the order id
        // under fb_order_id, with itemPrice as the value to sum.
        mAppEventsLogger.logEvent("Subscribe", itemPrice, params);
    }

    /**
     * 记录开始试用事件
     *
     * @param orderId   订单id
     * @param currency  货币标识
     * @param itemPrice 价格
     */
    public void logStartTrialEvent(String orderId, String currency, double itemPrice) {
        Bundle params = new Bundle();
        params.putString("fb_order_id", orderId);
        params.putString("fb_currency", currency);
        mAppEventsLogger.logEvent("StartTrial", itemPrice, params);
    }

    /**
     * 记录联系事件
     */
    public void logContactEvent() {
        // Contact, FindLocation, Schedule and CustomizeProduct are logged by name alone, with no
        // parameters and no value.
        mAppEventsLogger.logEvent("Contact");
    }

    /**
     * 记录发现位置事件
     */
    public void logFindLocationEvent() {
        mAppEventsLogger.logEvent("FindLocation");
    }

    /**
     * 记录广告点击事件
     *
     * @param type 点击广告类型
     */
    public void logAdClickEvent(String type) {
        Bundle params = new Bundle();
        params.putString("ad_type", type);
        // The ad type goes under the plain key ad_type, not an fb_-prefixed one; the impression
        // event uses the same key.
        mAppEventsLogger.logEvent("AdClick", params);
    }

    /**
     * 记录预约事件
     */
    public void logScheduleEvent() {
        mAppEventsLogger.logEvent("Schedule");
    }

    /**
     * 记录广告显示事件
     *
     * @param type 显示广告类型
     */
    public void logAdImpressionEvent(String type) {
        Bundle params = new Bundle();
        params.putString("ad_type", type);
        mAppEventsLogger.logEvent("AdImpression", params);
    }

    /**
     * 自定义产品事件
     */
    public void logCustomizeProductEvent() {
        mAppEventsLogger.logEvent("CustomizeProduct");
    }

    //=========

    /**
     * 自定义-教程完成
     */
    public void logFb_tutorial_completionEvent(String mXyid) {
        // These three custom events carry only the xyid under the key xyid instead of
        // fb_content_id; setRole passes the merge xyid from DataCenter.
        Logger.d("---logFb_tutorial_completionEvent--");
        Bundle params = new Bundle();
        params.putString("xyid", mXyid);
        mAppEventsLogger.logEvent("fb_tutorial_completion", params);
    }

    /**
     * 自定义-角色创建
     */
    public void logFb_create_roleEvent(String mXyid) {
        Logger.d("---logFb_create_roleEvent--");
        Bundle params = new Bundle();
        params.putString("xyid", mXyid);
        // Sent by setRole for data type 2.
        mAppEventsLogger.logEvent("fb_create_role", params);
    }

    /**
     * 自定义-登录
     */
    public void logFb_login(String xyid) {
        Logger.d("---logFb_login--");
        Bundle params = new Bundle();
        params.putString("xyid", xyid);
        // Takes whatever xyid the caller passes; nothing in this class calls it.
        mAppEventsLogger.logEvent("fb_login", params);
    }
}
