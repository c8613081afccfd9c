// Stand-in (served 4.8.13 lacks AppsFlyerTrackingRequestListener and startTracking(Application, String,
// listener); later versions changed the conversion listener): own code written from its callers,
// plugin/AFService.java and plugin/AFNewFirebaseManager.java.
// It sends nothing: it keeps what it is given (events in order, customer id, currency, e-mails,
// uninstall token) for the host to read through the getters, and logs it.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /**
     * 一条上报的事件：名称与参数。
     */
    public static class Event {
        private final String name;
        private final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getValues() {
            return values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private String devKey;
    private boolean tracking;
    private String customerUserId;
    private String currencyCode;
    private AppsFlyerProperties.EmailsCryptType emailsCryptType;
    private List<String> userEmails = new ArrayList<>();
    private String uninstallToken;
    private String appsFlyerUID;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Only the key is kept: the conversion listener never receives data, unlike the AppsFlyer SDK,
     * which delivers conversion results to it.
     */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        Log.i(TAG, "init devKey=" + key);
        return this;
    }

    public void setImeiData(String imei) {
        Log.i(TAG, "setImeiData " + imei);
    }

    public void setAndroidIdData(String androidId) {
        Log.i(TAG, "setAndroidIdData " + androidId);
    }

    public void startTracking(Application application, String key, AppsFlyerTrackingRequestListener listener) {
        synchronized (this) {
            devKey = key;
            tracking = true;
        }
        Log.i(TAG, "startTracking devKey=" + key);
        // Success is reported at once with no request sent, while the AppsFlyer SDK reports it
        // after its server answers.
        if (listener != null) {
            listener.onTrackingRequestSuccess();
        }
    }

    public void setDebugLog(boolean debug) {
        Log.i(TAG, "setDebugLog " + debug);
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> values = eventValues == null
                ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues);
        // Events are only stored in memory and logged, never sent to AppsFlyer.
        Event event = new Event(eventName, Collections.unmodifiableMap(values));
        events.add(event);
        Log.i(TAG, "trackEvent " + event);
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
        Log.i(TAG, "setCustomerUserId " + id);
    }

    /**
     * 设备标识：第一次调用时生成（时间 + 随机数），之后不变。
     */
    public synchronized String getAppsFlyerUID(Context context) {
        if (appsFlyerUID == null) {
            // Made fresh in each process, unlike the AppsFlyer SDK, which keeps its ID on the
            // device across launches.
            appsFlyerUID = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
        return appsFlyerUID;
    }

    public synchronized void setUserEmails(AppsFlyerProperties.EmailsCryptType cryptType, String... emails) {
        emailsCryptType = cryptType;
        userEmails = emails == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(emails));
        Log.i(TAG, "setUserEmails " + cryptType + " " + userEmails);
    }

    public synchronized void setCurrencyCode(String code) {
        currencyCode = code;
        Log.i(TAG, "setCurrencyCode " + code);
    }

    public void sendDeepLinkData(Activity activity) {
        Log.i(TAG, "sendDeepLinkData " + activity);
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        // The listener is dropped, so no attribution callback ever arrives.
        Log.i(TAG, "registerConversionListener");
    }

    public synchronized void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
        Log.i(TAG, "updateServerUninstallToken " + token);
    }

    // ---- read by the host ----

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    public synchronized String getCurrencyCode() {
        return currencyCode;
    }

    public synchronized AppsFlyerProperties.EmailsCryptType getEmailsCryptType() {
        return emailsCryptType;
    }

    public synchronized List<String> getUserEmails() {
        return new ArrayList<>(userEmails);
    }

    public synchronized String getUninstallToken() {
        return uninstallToken;
    }
}
