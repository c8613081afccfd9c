// Stand-in (served 4.8.13 lacks AppsFlyerTrackingRequestListener and startTracking(Application, String,
// listener); later versions changed the conversion listener): own code written from its callers,
// plugin/AFService.java and plugin/AFNewFirebaseManager.java.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
