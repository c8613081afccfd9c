/*
 * Covers the SDK's life around a session: what the app start reads and keeps, initialize with its
 * splash, a config without app id and key, logout and destroy. Timed steps advance Robolectric's
 * main looper clock, and work posted by logout and destroy is run with idle before anything is
 * checked.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.appsflyer.AppsFlyerLib;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.dialog.SplashDialog;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.utils.Ut;
import com.talvirio.overseas.center.sdk.utils.XianYuParams;
import com.talvirio.overseas.center.sdk.widget.FloatViewManager;
import com.talvirio.overseas.center.sdk.widget.H5WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import example.game.GameActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, initialize, logout, destroy. */
public class SdkLifecycleTest extends SessionTestBase {

    @Test
    public void appStartReadsTheConfigStartsAnalyticsAndKeepsTheInitConfig() {
        DataCenter data = DataCenter.getInstance();
        // These values are what the app start read into DataCenter and AllocationCenter; the base
        // and auth URLs point at the test server.
        assertEquals(1001, data.getAppId());
        assertEquals("example-app-key", data.getAppKey());
        assertEquals("1", data.getChannelId());
        assertEquals("google", data.getChannelSYID());
        assertEquals("example-client-id.apps.googleusercontent.com", data.getGoogle_clientid());
        assertEquals(server.getBaseUrl(), Api.BASE_URL);
        assertEquals(server.getAuthUrl(), AllocationCenter.getInstance().getAuth());

        // Analytics tracking is already running with the configured dev key.
        assertTrue(AppsFlyerLib.getInstance().isTracking());
        assertEquals("exampleAfDevKey", AppsFlyerLib.getInstance().getDevKey());

        // The init config fetched at start is kept, its URLs built on the server base.
        InitalizeBean init = data.getInitalizeBean();
        assertEquals(server.getBaseUrl() + "/agreement", init.getAgreementUrl());
        assertEquals(server.getBaseUrl() + "/ad.png", init.getAdData().getAdvImage());
    }

    @Test
    public void initializeShowsTheSplashForTwoSecondsAndReportsInit() {
        assertEquals("initback 0", game.callbacks.get(0));
        Dialog splash = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof SplashDialog).findFirst().get();
        assertTrue(splash.isShowing());
        // At 1900 ms the splash is still up with no onSplashComplete; the further 100 ms reaches
        // 2000 ms, when the callback arrives and the splash closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(game.callbacks.contains("onSplashComplete"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(game.callbacks.contains("onSplashComplete"));
        assertFalse(splash.isShowing());

        // the float view is set up on the game's activity
        FloatViewManager.getInstance().showFloatingView();
        assertEquals(View.VISIBLE, floatView().getVisibility());
    }

    @Test
    public void withoutAppIdAndKeyInitializeAndLoginOnlyLog() throws Exception {
        // Runs the first game's splash out so its timer has fired before the second game starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the first game's splash
        // a config without XianYu_APPID / XianYu_APPKEY, as initData leaves it
        setField(AllocationCenter.getInstance(), "developInfo", new XianYuParams(null));
        // initData reloads DataCenter from the emptied params, so the second activity's initialize
        // sees no app id or key.
        DataCenter.getInstance().initData();
        ShadowLog.clear();
        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds covers a full splash, yet the second game gets no callback at all; only a
        // log line under XianyuSDK names the missing values.
        assertTrue(second.callbacks.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("XianyuSDK").stream().anyMatch(l -> l.msg.contains("APPID or APPKEY")));

        XoSDK.doLogin();
        // Login likewise shows no dialog.
        assertEquals(0, loginDialogsShown());
    }

    @Test
    public void logoutClearsTheSessionHidesTheFloatViewAndClosesSdkPages() throws Exception {
        loginWithGoogle();
        assertFalse(Ut.getStringParam(game, "loginUserJson", "").isEmpty());
        H5WebViewActivity page = openSdkPage();

        XoSDK.doLogout();
        idle();
        assertEquals("", Ut.getStringParam(game, "loginUserJson", ""));
        assertFalse(DataCenter.getInstance().isLogined());
        assertNull(DataCenter.getInstance().getCurrUserBean());
        assertEquals(View.GONE, floatView().getVisibility());
        assertTrue(page.isFinishing());
        assertEquals("onLogout", game.callbacks.get(game.callbacks.size() - 1));

        // no saved session: the next login asks again
        long dialogs = loginDialogsShown();
        XoSDK.doLogin();
        assertEquals(dialogs + 1, loginDialogsShown());
    }

    @Test
    public void destroyLogsOutClosesPagesAndRemovesTheFloatViewUntilInitialize() throws Exception {
        loginWithGoogle();
        // The saved session is cleared so that the doLogin after the new initialize shows a dialog
        // instead of logging in from it.
        Ut.setStringParam(game, "loginUserJson", "");
        H5WebViewActivity page = openSdkPage();

        XoSDK.destroy();
        idle();
        assertFalse(DataCenter.getInstance().isLogined());
        assertTrue(page.isFinishing());
        // After destroy the float view is gone, not just hidden, and doLogin shows nothing until
        // initialize runs again.
        assertNull(floatView());

        long dialogs = loginDialogsShown();
        XoSDK.doLogin();
        assertEquals(dialogs, loginDialogsShown());
        XoSDK.initialize(game, false, null);
        XoSDK.doLogin();
        assertEquals(dialogs + 1, loginDialogsShown());
    }

    private H5WebViewActivity openSdkPage() {
        // An SDK page open on the agreement URL, to check that logout and destroy finish it.
        Intent intent = new Intent(game, H5WebViewActivity.class).putExtra("url", server.getBaseUrl() + "/agreement");
        return Robolectric.buildActivity(H5WebViewActivity.class, intent).setup().get();
    }
}
