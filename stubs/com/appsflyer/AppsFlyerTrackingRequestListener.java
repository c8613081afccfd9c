// Stand-in (served 4.8.13 lacks AppsFlyerTrackingRequestListener and startTracking(Application, String,
// listener); later versions changed the conversion listener): own code written from its callers,
// plugin/AFService.java and plugin/AFNewFirebaseManager.java.
package com.appsflyer;

public interface AppsFlyerTrackingRequestListener {

    void onTrackingRequestSuccess();

    void onTrackingRequestFailure(String error);
}
