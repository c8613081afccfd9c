// Stand-in (served 4.8.13 lacks AppsFlyerTrackingRequestListener and startTracking(Application, String,
// listener); later versions changed the conversion listener): own code written from its callers,
// plugin/AFService.java and plugin/AFNewFirebaseManager.java.
package com.appsflyer;

public class AppsFlyerProperties {

    public enum EmailsCryptType {
        NONE, SHA1, MD5
    }
}
