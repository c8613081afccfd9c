/*
 * Firebase messaging service that, whenever Firebase issues a new push token, logs it and passes
 * it to AppsFlyer as the uninstall-tracking token for this app's context.
 */
package com.talvirio.overseas.center.sdk.plugin;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.talvirio.overseas.center.sdk.utils.Logger;

public class AFNewFirebaseManager extends FirebaseMessagingService {

    public AFNewFirebaseManager() {
    }

    // 当 token 发生变化时执行
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.e("--AFNewFirebaseManager-- token : " + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }
}
