/*
 * Runs public SDK calls on the hosted game: role uploads, the onStart login with a remembered
 * Google account, the back-press quit dialog, and GooglePlay's direct billing calls. Outcomes are
 * read from several places: AppsFlyer's event list, the Facebook event log, the game's callbacks,
 * the BillingClient log and the backend's order state. The test that stores a Google account and
 * owned purchases removes both in a finally block, so later tests start without them.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.talvirio.overseas.center.sdk.bean.RoleInfo;
import com.talvirio.overseas.center.sdk.dialog.XianyuDialog;
import com.talvirio.overseas.center.sdk.listener.UploadPlayInfoListener;
import com.talvirio.overseas.center.sdk.plugin.google.GooglePlay;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.Ut;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import example.game.ExampleRun;
import standin.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Role upload, onStart, back press, GooglePlay's public calls. */
public class GameCallsTest extends GameTestBase {

    /**
     * True once any onPays callback has reached the game.
     */
    private boolean payCallback() {
        return game.callbacks.stream().anyMatch(c -> c.startsWith("onPays"));
    }

    @Test
    public void roleEventsGoToAppsFlyerAndMissingRoleFails() throws Exception {
        loginWithGoogle();
        String xyid = DataCenter.getInstance().getMergeXyid();
        int before = AppsFlyerLib.getInstance().getEvents().size();
        String log = facebookEventsCreatedBy(() -> {
            // Data types 2, 4 and 6 each add one AppsFlyer event, in the order create_role,
            // level_achieved, tutorial_completion; no listener is passed.
            for (int type : new int[]{2, 4, 6}) {
                RoleInfo role = new RoleInfo();
                role.setDataType(type);
                role.setRoleID("role-1");
                role.setRoleLevel("7");
                XoSDK.uploadPlayInfo(role, null);
            }
        });
        // the channel login has no user name: Facebook's tutorial event still gets a valid fb_content
        assertTrue(log, log.contains("\"_eventName\":\"fb_mobile_tutorial_completion\""));
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().getEvents();
        events = events.subList(before, events.size());
        assertEquals(3, events.size());
        assertEquals("af_create_role", events.get(0).getName());
        assertEquals("af_level_achieved", events.get(1).getName());
        assertEquals("7", events.get(1).getValues().get("af_level"));
        assertEquals("af_tutorial_completion", events.get(2).getName());
        for (AppsFlyerLib.Event event : events) {
            // Every role event carries the merge xyid as the AppsFlyer customer user id.
            assertEquals(xyid, event.getValues().get("af_customer_user_id"));
        }

        final List<String> failures = new ArrayList<>();
        // A null role is reported once through the listener's onFailure.
        XoSDK.uploadPlayInfo(null, new UploadPlayInfoListener() {
            @Override
            public void onFailure(String msg) {
                failures.add(msg);
            }
        });
        assertEquals(1, failures.size());
    }

    @Test
    public void onStartLogsInWithTheLastGoogleAccount() throws Exception {
        loginWithGoogle();
        // an order paid in the store whose verification never ran: the game was killed, and with
        // it the pay info and listener
        XoSDK.XoPay(ExampleRun.payInfo("cp-k1"), game.payListener);
        await(() -> game.callbacks.contains("onPaysFailure"));
        DataCenter.getInstance().setPayInfoBean(null);
        DataCenter.getInstance().setPayListener(null);
        // Logging out and clearing callbacks lets the restart's onAuthResult be told apart from
        // the first login.
        XoSDK.doLogout();
        game.callbacks.clear();
        // Play services keep the last signed-in account; the SDK finds it when the game starts again
        BillingClient.testOwnedPurchases.add(new Purchase("{\"orderId\":\"GPA.9\",\"productId\":\"coins_100\","
                + "\"purchaseToken\":\"tok-owned\",\"acknowledged\":false}", "sig"));
        zzp.zzd(game).zzc(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa(ExampleRun.googleAccount("g-2")));
        try {
            // Pause, stop and restart run onStart again on the same activity without recreating
            // it.
            controller.pause().stop().restart();
            await(() -> game.callbacks.stream().anyMatch(c -> c.startsWith("onAuthResult")));
            assertTrue(DataCenter.getInstance().isLogined());
            String saved = Ut.getStringParam(game, "loginUserJson", "");
            // The saved login JSON holds uid g-2 and flagLogin "1".
            assertTrue(saved, saved.contains("\"uid\":\"g-2\"") && saved.contains("\"flagLogin\":\"1\""));
            // the purchase query of onStart verifies and consumes what the store holds unacknowledged
            await(() -> ShadowLog.getLogsForTag("BillingClient").stream()
                    .anyMatch(l -> l.msg.startsWith("consumeAsync token=tok-owned")));
            await(() -> BackendServer.ORDER_PAID.equals(server.getOrderState(server.getLatestOrderNo())));
            // With no pay listener left, the verified order reaches the game through no pay
            // callback.
            assertFalse(payCallback());
        } finally {
            zzp.zzd(game).clear();
            BillingClient.testOwnedPurchases.clear();
        }
    }

    @Test
    public void backPressAsksToQuitAndConfirmCallsTheGame() throws Exception {
        // The back press opens a XianyuDialog with the quit tip and a visible cancel button.
        game.onBackPressed();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof XianyuDialog);
        assertEquals(string("xianyugame_quit_game_tip_content"),
                ((TextView) view(dialog, "xianyugame_id_tv_message")).getText().toString());
        assertEquals(View.VISIBLE, view(dialog, "xianyugame_id_button_cancel").getVisibility());
        assertFalse(game.callbacks.contains("quit confirmed"));
        view(dialog, "xianyugame_id_button_confirm").performClick();
        // Confirming calls the game, closes the dialog and finishes the activity.
        assertTrue(game.callbacks.contains("quit confirmed"));
        assertFalse(dialog.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void googlePlayPublicCalls() throws Exception {
        GooglePlay play = GooglePlay.getInstance();
        // The billing connection comes up asynchronously, so readiness is polled first.
        await(play::isReady);
        assertTrue(play.areSubscriptionsSupported());

        // a subscription the stand-in answers unpaid reaches the PayListener it is given
        play.purchaseSubs("vip_month", "XY-sub-1", game.payListener);
        await(() -> game.callbacks.contains("onPaysFailure"));

        // the purchase history is only read
        game.callbacks.clear();
        play.CheckBoughtPurchased();
        // Idling drains any work the history read posted before checking that no pay callback
        // arrived.
        idle();
        assertFalse(payCallback());

        play.endConnection();
        // After endConnection the client reports not ready.
        assertFalse(play.isReady());
    }

    /**
     * Resolves a string resource by name through ResourceUtils.
     */
    private String string(String name) {
        return game.getString(ResourceUtils.getStringId(game, name));
    }
}
