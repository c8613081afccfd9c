/*
 * Checks the calls that AFService and FacebookUpload make to the analytics SDKs. AppsFlyerLib
 * keeps one list of sent events for the whole run. Each test therefore records its size first and
 * inspects only the entries added after that point. Facebook events are read from the SDK's debug
 * log through facebookEventsCreatedBy. One test builds a separate AFService through its private
 * constructor, showing that events are dropped until initAF gets a non-blank key.
 */
package com.talvirio.overseas.center.sdk;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.talvirio.overseas.center.sdk.bean.RoleInfo;
import com.talvirio.overseas.center.sdk.plugin.AFNewFirebaseManager;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookUpload;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Analytics calls to AppsFlyer and Facebook, the push token handed to AppsFlyer. */
public class AnalyticsTest extends GameTestBase {

    /**
     * Formats each event from index from onward as "name values"; with from 3 and five events it
     * returns the entries at indexes 3 and 4.
     */
    private static List<String> eventsSince(int from) {
        List<String> names = new ArrayList<>();
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getEvents();
        for (AppsFlyerLib.Event event : events.subList(from, events.size())) {
            names.add(event.getName() + " " + event.getValues());
        }
        return names;
    }

    @Test
    public void appsFlyerCallsAreTracked() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        int from = af.getEvents().size();
        AFService service = AFService.getInstance();
        service.uploadLogin("x1");
        service.level_up("5", "x1");
        service.purchase("0.99", "coins_100", "100 coins");
        service.rate();
        RoleInfo role = new RoleInfo();
        role.setDataType(6);
        // A role of data type 6 is what produces af_tutorial_completion here.
        service.setRole(role);
        List<String> events = eventsSince(from);
        // Five calls give five events in call order, so each index below matches one call.
        assertEquals(5, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("af_login "));
        assertTrue(events.get(0), events.get(0).contains("af_customer_user_id=x1"));
        assertTrue(events.get(1), events.get(1).startsWith("af_level_achieved ") && events.get(1).contains("af_level=5"));
        assertTrue(events.get(2), events.get(2).startsWith("af_purchase ") && events.get(2).contains("af_revenue=0.99"));
        assertTrue(events.get(3).startsWith("af_rate "));
        assertTrue(events.get(4).startsWith("af_tutorial_completion "));

        service.setCustomerUserId("x1");
        service.setUserEmails("p@example.com");
        service.setCurrencyCode("USD");
        assertEquals("x1", af.getCustomerUserId());
        assertEquals(Collections.singletonList("p@example.com"), af.getUserEmails());
        // The emails are recorded together with the MD5 crypt type.
        assertEquals(AppsFlyerProperties.EmailsCryptType.MD5, af.getEmailsCryptType());
        assertEquals("USD", af.getCurrencyCode());

        // Starts the messaging service and hands it a new push token, which must reach AppsFlyer
        // as the uninstall token.
        Robolectric.setupService(AFNewFirebaseManager.class).onNewToken("push-token-1");
        assertEquals("push-token-1", af.getUninstallToken());
    }

    @Test
    public void nothingIsSentBeforeInitAF() throws Exception {
        Constructor<AFService> constructor = AFService.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        // A new instance, so the already initialised singleton's state does not hide the
        // uninitialised behaviour.
        AFService fresh = constructor.newInstance();
        int from = AppsFlyerLib.getInstance().getEvents().size();
        fresh.uploadLogin("x1");
        // An empty key leaves the service uninitialised, so neither the earlier login nor this
        // share sends anything.
        fresh.initAF(RuntimeEnvironment.getApplication(), "");
        fresh.share("x1");
        assertEquals(0, eventsSince(from).size());
        // a key with spaces around it is trimmed
        fresh.initAF(RuntimeEnvironment.getApplication(), " exampleAfDevKey ");
        fresh.share("x1");
        assertEquals("exampleAfDevKey", AppsFlyerLib.getInstance().getDevKey());
        // Only the share after init counts: the uploadLogin sent before init is not replayed.
        assertEquals(1, eventsSince(from).size());
    }

    @Test
    public void facebookEventsAreLogged() {
        FacebookUpload upload = FacebookUpload.getInstance();
        String log = facebookEventsCreatedBy(() -> {
            upload.logCustomEvent("boss_defeated");
            upload.logPurchase(1, "coins", "coins_100", "USD", 0.99);
            upload.logAchievedLevelEvent("5", "role-1");
            upload.logFb_login("x1");
            RoleInfo role = new RoleInfo();
            // Data type 2 is what gives fb_create_role in the log.
            role.setDataType(2);
            upload.setRole(role);
        });
        for (String name : new String[]{"boss_defeated", "fb_mobile_purchase", "fb_mobile_level_achieved",
                "fb_login", "fb_create_role"}) {
            // Each name is matched as a JSON fragment of the logged event.
            assertTrue(name + " in\n" + log, log.contains("\"_eventName\":\"" + name + "\""));
        }
        assertTrue(log, log.contains("\"fb_level\":\"5\""));
    }
}
