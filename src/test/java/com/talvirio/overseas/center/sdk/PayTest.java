/*
 * Checks XoSDK.XoPay after a Google login on both pay routes: Google Play, where the billing
 * client answers with the static BillingClient.testPurchase, and the web route, which opens
 * H5WebViewActivity on the order page. Results are read from the game's pay callbacks, the order
 * state the backend server records, and the lines the billing client logs under the BillingClient
 * tag, which show each purchase's developer id and each consume call's token and payload.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Dialog;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.talvirio.overseas.center.sdk.dialog.LoadingDialog;
import com.talvirio.overseas.center.sdk.dialog.MainDialog;
import com.talvirio.overseas.center.sdk.plugin.google.GooglePlay;
import com.talvirio.overseas.center.sdk.widget.H5WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;

import example.game.ExampleRun;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** XoSDK.XoPay by Google Play and by the web pay page; PayStateTask's states. */
public class PayTest extends GameTestBase {

    @After
    public void clearPurchase() {
        // testPurchase is static, so it is cleared after each test or the next test's billing flow
        // would answer with it.
        BillingClient.testPurchase = null;
    }

    private boolean paid() {
        return game.callbacks.contains("onPaysSuccess");
    }

    @Test
    public void googlePlayFlowAnsweredUnpaidReportsFailure() throws Exception {
        loginWithGoogle();
        // With no test purchase the billing flow ends unpaid: onPaysFailure, and the server's
        // order stays created.
        XoSDK.XoPay(ExampleRun.payInfo("cp-g1"), game.payListener);
        await(() -> game.callbacks.contains("onPaysFailure"));
        assertEquals(BackendServer.ORDER_CREATED, server.getOrderState(server.getLatestOrderNo()));
        assertFalse(paid());
    }

    @Test
    public void paidPurchaseIsVerifiedThenConsumed() throws Exception {
        loginWithGoogle();
        BillingClient.testPurchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\","
                + "\"purchaseToken\":\"tok-paid\",\"acknowledged\":false}", "sig");
        XoSDK.XoPay(ExampleRun.payInfo("cp-g2"), game.payListener);
        await(this::paid);
        String orderNo = server.getLatestOrderNo();
        assertEquals(BackendServer.ORDER_PAID, server.getOrderState(orderNo));
        // Consuming is not tied to the success callback, so the test waits for the consume log
        // line whose payload is the order number.
        await(() -> ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(l -> l.msg.equals("consumeAsync token=tok-paid payload=" + orderNo)));

        // a purchase still waiting for its payment is neither verified nor consumed
        game.callbacks.clear();
        BillingClient.testPurchase = new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"coins_100\","
                + "\"purchaseToken\":\"tok-pending\",\"purchaseState\":2}", "sig");
        XoSDK.XoPay(ExampleRun.payInfo("cp-g3"), game.payListener);
        // Waits until the billing client has logged a purchase for a new order, different from the
        // first, then idles so any verify or consume work would have run before checking that
        // neither happened for purchaseState 2.
        await(() -> ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(l -> l.msg.endsWith("developerId=" + server.getLatestOrderNo()) && !orderNo.equals(server.getLatestOrderNo())));
        idle();
        assertEquals(BackendServer.ORDER_CREATED, server.getOrderState(server.getLatestOrderNo()));
        assertFalse(ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(l -> l.msg.startsWith("consumeAsync token=tok-pending")));
    }

    @Test
    public void paidSubscriptionIsVerifiedButNotConsumed() throws Exception {
        DataCenter.getInstance().setPayInfoBean(ExampleRun.payInfo("cp-s1"));
        BillingClient.testPurchase = new Purchase("{\"orderId\":\"GPA.2\",\"productId\":\"vip_month\","
                + "\"purchaseToken\":\"tok-subs\"}", "sig");
        // GooglePlay is called directly and without login, so the pay info is put on DataCenter
        // first.
        GooglePlay.getInstance().purchaseSubs("vip_month", "XY-subs", game.payListener);
        await(this::paid);
        idle();
        // After idling, no consume call for any token has been logged for the subscription.
        assertFalse(ShadowLog.getLogsForTag("BillingClient").stream().anyMatch(l -> l.msg.startsWith("consumeAsync")));
    }

    @Test
    public void webPageOrderIsReportedByItsStateWhenThePageCloses() throws Exception {
        loginWithGoogle();
        server.setPayRoute(BackendServer.ROUTE_WEB);

        // order page closed unpaid: state "1", no pay callback
        Intent page = payByWeb("cp-w1");
        // Closing the unpaid page makes the SDK query the order state behind a LoadingDialog; once
        // it closes, neither pay callback has been sent for state 1.
        closePage(page);
        Dialog query = latestDialog();
        assertTrue(query instanceof LoadingDialog);
        await(() -> !query.isShowing());
        assertFalse(paid());
        assertFalse(game.callbacks.contains("onPaysFailure"));

        // paid on the page: state "2", success
        page = payByWeb("cp-w2");
        // Fetching the page URL, as a browser would, moves this order to paid on the server, so
        // the next close reports success.
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            while (in.read() != -1) {
                // the player's browser reads the page
            }
        }
        closePage(page);
        await(this::paid);

        // states "3" (delivered to the game's server) and "4" (delivery failed)
        game.callbacks.clear();
        page = payByWeb("cp-w3");
        server.setOrderState(server.getLatestOrderNo(), "3");
        closePage(page);
        await(this::paid);
        page = payByWeb("cp-w4");
        server.setOrderState(server.getLatestOrderNo(), "4");
        closePage(page);
        await(() -> game.callbacks.contains("onPaysFailure"));
    }

    @Test
    public void payWithoutLoginStartsLoginInstead() throws Exception {
        XoSDK.XoPay(ExampleRun.payInfo("cp-n"), game.payListener);
        idle();
        assertTrue(latestDialog() instanceof MainDialog);
        assertTrue(latestDialog().isShowing());
        assertFalse(game.callbacks.stream().anyMatch(c -> c.startsWith("onPays")));
    }

    /** Pays by the web route and returns the order page's intent. */
    private Intent payByWeb(String cpOrderId) throws Exception {
        shadowOf(game).clearNextStartedActivities();
        XoSDK.XoPay(ExampleRun.payInfo(cpOrderId), game.payListener);
        // XoPay starts the page only after its order request, so the test waits for a started
        // activity before taking it.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(H5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/pay/page?orderNo=" + server.getLatestOrderNo(), page.getStringExtra("url"));
        return page;
    }

    private static void closePage(Intent page) {
        // The page runs from setup through destroy; this close is what makes the SDK check the
        // order.
        Robolectric.buildActivity(H5WebViewActivity.class, page).setup().pause().stop().destroy();
    }
}
