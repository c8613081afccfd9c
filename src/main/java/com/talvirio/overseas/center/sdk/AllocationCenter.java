/*
 * Holds the host application and the SDK configuration read from the context, and drives SDK
 * startup. The host must call onAppAttachBaseContext before onAppCreate. The first call fills the
 * parameter, metadata and URL fields, and onAppCreate then has DataCenter read those parameters
 * before the AF key is taken from it. Other classes reach this shared state through getInstance.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookUpload;
import com.talvirio.overseas.center.sdk.task.AuthInitializeTask;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.PluginFactory;
import com.talvirio.overseas.center.sdk.utils.XianYuParams;

import java.util.Map;

public class AllocationCenter {

    private Application application;
    private Bundle metaData;
    private Map<String, String> mapurl;
    private XianYuParams developInfo;

    private AllocationCenter() {
    }

    public static AllocationCenter getInstance() {

        return AllocationCenterInstance.INSTANCE;
    }

    /**
     * The nested holder creates the single instance on the first call to getInstance, and class
     * initialization makes that creation thread-safe.
     */
    public static class AllocationCenterInstance {
        private static final AllocationCenter INSTANCE = new AllocationCenter();
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        if (application == null || context == null) {
            Logger.e("请确认是否按文档接入Application");
            return;
        }
        this.application = application;
        // The lookups run in order inside one try, so a failure leaves every later field with its
        // previous value.
        try {
            developInfo = PluginFactory.getInstance().getSDKParams(context);
            metaData = PluginFactory.getInstance().getMetaData(context);
            mapurl = PluginFactory.getInstance().getSDKUrl();
            Logger.d("---developInfo--[" + developInfo.toString() + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onAppCreate(Application application) {
        if (application == null) {
            Logger.e("请确认是否按文档接入Application");
            return;
        }
        this.application = application;
        // initData must run before the next line reads the AF key, or getAF_DEV_KEY returns an
        // unset value.
        Api.XianYuDomain();
        DataCenter.getInstance().initData();
        AFService.getInstance().initAF(application, DataCenter.getInstance().getAF_DEV_KEY());
        FacebookUpload.getInstance().initFBUpload(application);
        new AuthInitializeTask(application).start();
    }

    /**
     * Returns null when the URL map was never loaded, instead of failing.
     */
    public String getAuth() {
        if (null == mapurl)
            return null;
        return mapurl.get("XianYu_AUTH_URL");
    }

    public Map<String, String> getMapurl() {
        return mapurl;
    }

    public Application getApplication() {
        return application;
    }

    public XianYuParams getXianYuParams() {
        return developInfo;
    }

}
