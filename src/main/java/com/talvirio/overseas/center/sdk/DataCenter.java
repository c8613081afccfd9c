/*
 * Acts as a process-wide store for SDK state. It holds configuration copied from
 * AllocationCenter's parameters by initData, lazily computed device identifiers, and the current
 * user with the registration flags derived from it. It also holds bind state, dialogs, listeners
 * and payment info. Most members are plain getters and setters that other SDK classes use to pass
 * objects between screens and callbacks. initData depends on AllocationCenter having loaded its
 * parameters first, and the device lookups return empty strings until an application is registered
 * there. UI work goes to the main thread through a Handler bound to the main looper.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvirio.overseas.center.sdk.bean.BindUserBean;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.bean.PayInfoBean;
import com.talvirio.overseas.center.sdk.bean.UserBean;
import com.talvirio.overseas.center.sdk.dialog.LoginingDialog;
import com.talvirio.overseas.center.sdk.dialog.MainDialog;
import com.talvirio.overseas.center.sdk.listener.ILoginUIShowDismissListener;
import com.talvirio.overseas.center.sdk.listener.LoginUCListener;
import com.talvirio.overseas.center.sdk.listener.PayListener;
import com.talvirio.overseas.center.sdk.listener.ShowToGuestListener;
import com.talvirio.overseas.center.sdk.listener.VerifyListener;
import com.talvirio.overseas.center.sdk.utils.AppCacheUtils;
import com.talvirio.overseas.center.sdk.utils.EncryptUtils;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;
import com.talvirio.overseas.center.sdk.utils.XianYuParams;

/**
 * 数据接口类
 */
public class DataCenter {

    /**
     * Fallback target for runOnMainThread; callers set it through setActivity.
     */
    private Activity activity;
    private Handler mainThreadHandler;
    private InitalizeBean initalizeBean;
    private VerifyListener listener;

    private ILoginUIShowDismissListener mILoginUIShowDismissListener;

    /**
     * 区分登录模式
     */
    private int currLoginMode;

    private boolean isLogined;  //默认登陆状态为 未登陆状态
    private MainDialog mainDialog;
    private LoginingDialog loginingDialog;

    private PayInfoBean mPayInfoBean;
    private PayListener mPayListener;

    //注册用户信息
    private String orderNo;
    private LoginUCListener loginUCListener;
    private ShowToGuestListener showToGuestListener;
    private UserBean currUserBean;
    private boolean isGuestReg; // 是否游客注册
    private boolean isXianyuReg; // 是否闲鱼注册
    private boolean isPhoneReg; // 是否手机快速注册
    private String bindState;  //绑定账户状态，'1'-已绑定，'0'-未绑定
    private BindUserBean bindUserBean;  //绑定账户信息
    /**
     * The merge fields start as empty strings, so their getters return "" rather than null before
     * any merge data is set.
     */
    private String mergeXyid = "";
    private String mergeToken = "";

    private String ucShowName;

    /**
     * "0" and "1" follow the same convention as bindState and are exposed through getFALSE and
     * getTRUE.
     */
    private final String FALSE = "0";
    private final String TRUE = "1";

    //sdk参数
    private String mUDID;
    private String ip;
    private String cid;
    private String google_clientid;
    private String AF_DEV_KEY;
    private String channelSYID;// xhhd_sid_ychannelb
    private String advertisingId;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DataCenter mDataCenter;

    /**
     * Turns a null or empty id into "" and stores it, so callers never receive null.
     */
    public String getAdvertisingId() {
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = "";
        }
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    /**
     * The unsynchronized check avoids locking once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static DataCenter getInstance() {
        if (mDataCenter == null) {
            synchronized (DataCenter.class) {
                if (mDataCenter == null) {
                    mDataCenter = new DataCenter();
                }
            }
        }
        return mDataCenter;
    }

    /**
     * The handler is bound to the main looper at construction, so a runnable posted from any
     * thread runs on the UI thread.
     */
    public DataCenter() {
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    //sdk参数
    private int mAppId;
    private String mAppKey;

    /**
     * Reads the keys from AllocationCenter's parameters in order. If the parameters are null or a
     * lookup throws, the exception is printed, and that field and all fields after it keep their
     * previous values, which are zero or null on the first call.
     */
    public void initData() {
        try {
            XianYuParams developInfo = AllocationCenter.getInstance().getXianYuParams();
            mAppId = developInfo.getInt("XianYu_APPID");
            mAppKey = developInfo.getString("XianYu_APPKEY");
            cid = developInfo.getString("XianYu_Channel");
            google_clientid = developInfo.getString("google_clientid");
            AF_DEV_KEY = developInfo.getString("XianYu_AF_DEV_KEY");
            channelSYID = developInfo.getString("XHHD_SID_YCHANNELB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper's queue, so a runnable runs later rather than inline, even when
     * this is called on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * milSeconds is the delay in milliseconds handed to postDelayed.
     */
    public void runOnMainThread(Runnable runnable, int milSeconds) {
        if (mainThreadHandler != null) {
            mainThreadHandler.postDelayed(runnable, milSeconds);
        } else if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public void setILoginUIShowDismissListener(ILoginUIShowDismissListener ILoginUIShowDismissListener) {
        mILoginUIShowDismissListener = ILoginUIShowDismissListener;
    }

    public ILoginUIShowDismissListener getILoginUIShowDismissListener() {
        return mILoginUIShowDismissListener;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 区分登录模式
     *
     * @return int
     */
    public int getCurrLoginMode() {
        return currLoginMode;
    }

    public void setCurrLoginMode(int currLoginMode) {
        this.currLoginMode = currLoginMode;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    public MainDialog getMainDialog() {
        return mainDialog;
    }

    public void setMainDialog(MainDialog mainDialog) {
        this.mainDialog = mainDialog;
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing.
     */
    public void dismissMainDialog() {
        if (mainDialog != null) {
            mainDialog.dismiss();
            mainDialog = null;
        }
    }

    public void setLoginingDialog(LoginingDialog LoginingDialog) {
        loginingDialog = LoginingDialog;
    }

    public LoginingDialog getLoginingDialog() {
        return loginingDialog;
    }

    public void dismissLoginingDialog() {
        if (loginingDialog != null) {
            loginingDialog.dismiss();
            loginingDialog = null;
        }
    }

    public void setPayInfoBean(PayInfoBean payInfoBean) {
        mPayInfoBean = payInfoBean;
    }

    public PayInfoBean getPayInfoBean() {
        return mPayInfoBean;
    }

    public void setPayListener(PayListener payListener) {
        mPayListener = payListener;
    }

    public PayListener getPayListener() {
        return mPayListener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void setInitalizeBean(InitalizeBean initalizeBean) {
        this.initalizeBean = initalizeBean;
    }

    public InitalizeBean getInitalizeBean() {
        return initalizeBean;
    }

    public void setVerifyListener(VerifyListener listener) {
        this.listener = listener;
    }

    public VerifyListener getVerifyListener() {
        return listener;
    }

    public String getGoogle_clientid() {
        return google_clientid;
    }

    public String getAF_DEV_KEY() {
        return AF_DEV_KEY;
    }

    /**
     * XianYu_Channel
     */
    public String getChannelId() {
        return cid;
    }

    /**
     * XianYu_APPID
     */
    public int getAppId() {
        return mAppId;
    }

    /**
     * XianYu_APPKEY
     */
    public String getAppKey() {
        return mAppKey;
    }


    /**
     * XHHD_SID_YCHANNELB
     */
    public String getChannelSYID() {
        return channelSYID;
    }

    /**
     * Falls back to "1.0" when no application is registered, whereas getAppVersionName falls back
     * to "".
     */
    public String getAppVersion() {
        if (AllocationCenter.getInstance().getApplication() == null) {
            return "1.0";
        }
        return UtilTools.getVersionName(AllocationCenter.getInstance().getApplication());
    }

    public String getAppVersionName() {
        if (AllocationCenter.getInstance().getApplication() == null) {
            return "";
        }
        return UtilTools.getVersionName(AllocationCenter.getInstance().getApplication());
    }

    /**
     * Returns "" without caching when no application is registered. Otherwise it computes the id
     * once and reuses it, retrying on later calls only while the cached value is empty.
     */
    public String getUDID() {
        if (AllocationCenter.getInstance().getApplication() == null) {
            return "";
        }
        if (StringUtils.isEmpty(mUDID)) {
            initUDID();
        }

        return mUDID;
    }

    /**
     * A stored "udid" is accepted only if its length is 8 to 16 characters. For example, a cached
     * 20-character value, or no value at all, is replaced by a fresh UtilTools value that is
     * written back to the cache. Exceptions are printed, and mUDID is never left null.
     */
    private void initUDID() {
        String udid = "";
        try {
            udid = AppCacheUtils.get(AllocationCenter.getInstance().getApplication()).getString("udid");
            if (StringUtils.isEmpty(udid) || udid.length() < 8 || udid.length() > 16) {
                udid = UtilTools.getUDID(AllocationCenter.getInstance().getApplication());
                AppCacheUtils.get(AllocationCenter.getInstance().getApplication()).put("udid", udid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUDID = udid == null ? "" : udid;
    }

    public String getIMEI() {
        if (AllocationCenter.getInstance().getApplication() == null) {
            return "";
        }
        // Maps a null result to "" so callers always get a string.
        String imei = UtilTools.getIMEI(AllocationCenter.getInstance().getApplication());
        return imei == null ? "" : imei;
    }

    public String getMAC() {
        if (AllocationCenter.getInstance().getApplication() == null) {
            return "";
        }
        String mac = EncryptUtils.getMAC(AllocationCenter.getInstance().getApplication());
        return mac == null ? "" : mac;
    }

    public void setLoginUCListener(LoginUCListener loginUCListener) {
        this.loginUCListener = loginUCListener;
    }

    public LoginUCListener getLoginUCListener() {
        return loginUCListener;
    }

    public ShowToGuestListener getShowToGuestListener() {
        return showToGuestListener;
    }

    public void setShowToGuestListener(ShowToGuestListener showToGuestListener) {
        this.showToGuestListener = showToGuestListener;
    }

    public UserBean getCurrUserBean() {
        return currUserBean;
    }

    /**
     * Setting the user also recomputes the registration flags, so they match the current bean;
     * passing null clears all three.
     */
    public void setCurrUserBean(UserBean userBean) {
        this.currUserBean = userBean;
        parseUserState(userBean);
    }

    public String getXyid() {
        if (currUserBean != null)
            return currUserBean.getXyid();
        return "";
    }

    public String getToken() {
        if (currUserBean != null)
            return currUserBean.getToken();
        return "";
    }

    /**
     * Unlike the neighbouring getters, this one also turns a null user name into "".
     */
    public String getUserName() {
        if (currUserBean != null && currUserBean.getUserName() != null)
            return currUserBean.getUserName();
        return "";
    }

    public String getAccount() {
        if (currUserBean != null)
            return currUserBean.getAccount();
        return "";
    }

    public String getPassword() {
        if (currUserBean != null)
            return currUserBean.getPassword();
        return "";
    }

    /**
     * All three flags are reset first, so at most one is true after parsing, and a null user
     * leaves all three false.
     */
    private void parseUserState(UserBean userBean) {
        isGuestReg = false;
        isXianyuReg = false;
        isPhoneReg = false;
        if (userBean != null) {
            String regSource = userBean.getRegSource();
            // A null or empty regSource becomes "" because switching on a null String throws
            // NullPointerException. It then falls to default like any unexpected value, which logs
            // it and leaves all flags false.
            switch (StringUtils.isEmpty(regSource) ? "" : regSource) {
                case "0"://regSource:0,游客注册
                    isGuestReg = true;
                    break;
                case "1"://regSource:1,闲鱼、快速登录注册
                    isXianyuReg = true;
                    break;
                case "2"://regSource:2,手机注册、绑定账号
                    isPhoneReg = true;
                    break;
                default:
                    Logger.e("regSource is not expected,regSource:" + regSource);
            }
        }
    }

    public boolean isGuestReg() {
        return isGuestReg;
    }

    public boolean isXianyuReg() {
        return isXianyuReg;
    }

    public boolean isPhoneReg() {
        return isPhoneReg;
    }

    public void setBindState(String bindState) {
        this.bindState = bindState;
    }

    /**
     * 绑定状态
     *
     * @return boolean
     */
    public boolean isBind() {
        // Any non-empty value except "0" counts as bound: "1" or "2" gives true, while "0", "" or
        // null gives false.
        return !StringUtils.isEmpty(bindState) && isTrue(bindState);
    }

    public String getUCShowName() {
        return ucShowName;
    }

    public void setUCShowName(String ucShowName) {
        this.ucShowName = ucShowName;
    }

    private boolean isTrue(String tag) {
        return !(StringUtils.isEmpty(tag) || "0".equals(tag));
    }

    public BindUserBean getBindUserBean() {
        return bindUserBean;
    }

    public void setBindUserBean(BindUserBean bindUserBean) {
        this.bindUserBean = bindUserBean;
    }

    public String getMergeXyid() {
        return mergeXyid;
    }

    public void setMergeXyid(String mergeXyid) {
        this.mergeXyid = mergeXyid;
    }

    public String getMergeToken() {
        return mergeToken;
    }

    public void setMergeToken(String mergeToken) {
        this.mergeToken = mergeToken;
    }

    /**
     * The IP is fetched once and cached, but an empty result is fetched again on the next call.
     * Every call logs the value.
     */
    public String getIp() {
        if (StringUtils.isEmpty(ip)) {
            ip = EncryptUtils.getIp();
        }
        Logger.i("getIp = " + ip);
        return ip;
    }

    public String getFALSE() {
        return FALSE;
    }

    public String getTRUE() {
        return TRUE;
    }

}
