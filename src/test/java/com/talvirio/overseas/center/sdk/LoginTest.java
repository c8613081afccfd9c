/*
 * Drives the SDK's login entry, XoSDK.doLogin, on the test game activity and checks each way a
 * session starts: the MainDialog with its channel grid, a saved session that logs in with no
 * dialog, Google and Facebook sign-ins answered through activity results, and account register,
 * password and token login against the local backend server. Login finishes asynchronously, so
 * each test waits on the game's recorded callbacks, mostly by counting onAuthResult lines.
 * DataCenter is the shared state read after each step: login mode, merged id and token, and
 * whether a session is active.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookActivity;
import com.facebook.login.FacebookResults;
import com.google.android.gms.common.api.Status;
import com.sun.net.httpserver.HttpServer;
import com.talvirio.overseas.center.sdk.bean.LoginChannelBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.dialog.ADPopwindowDialog;
import com.talvirio.overseas.center.sdk.dialog.LoginingDialog;
import com.talvirio.overseas.center.sdk.dialog.MainDialog;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.listener.ILoginUIShowDismissListener;
import com.talvirio.overseas.center.sdk.task.AuthInitializeTask;
import com.talvirio.overseas.center.sdk.task.LoginTask;
import com.talvirio.overseas.center.sdk.utils.Ut;
import com.talvirio.overseas.center.sdk.utils.UtilTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import example.game.ExampleRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog, auto-login, Google, Facebook and account login. */
public class LoginTest extends SessionTestBase {

    @Test
    public void loginDialogShowsTheChannelsAndTellsShowAndDismiss() throws Exception {
        // Records the order of the listener's calls; XoSDK keeps the listener for every later
        // dialog, so the finally block sets it back to null.
        final List<String> ui = new ArrayList<>();
        XoSDK.setILoginUIShowDismiss(new ILoginUIShowDismissListener() {
            @Override
            public void onShowUi() {
                ui.add("show");
            }

            @Override
            public void onDismissUi() {
                ui.add("dismiss");
            }
        });
        try {
            XoSDK.doLogin();
            Dialog dialog = latestDialog();
            assertTrue(dialog instanceof MainDialog);
            GridView channels = view(dialog, "xianyugame_login_channels_only");
            // Two channels, Google at position 0 and Facebook at 1; the click tests below rely on
            // these positions.
            assertEquals(2, channels.getAdapter().getCount());
            assertEquals("Google", ((LoginChannelBean) channels.getAdapter().getItem(0)).getChannelName());
            assertEquals("Facebook", ((LoginChannelBean) channels.getAdapter().getItem(1)).getChannelName());
            assertEquals(Arrays.asList("show"), ui);
            // the dialog has no close of its own: a login closes it
            ExampleRun.googleSignIn(game, ExampleRun.googleAccount("g-3"));
            // Google sign-in reaches the SDK asynchronously, so the test waits for DataCenter to
            // report a session before checking that the dialog closed and that dismiss followed
            // show exactly once.
            await(() -> DataCenter.getInstance().isLogined());
            assertFalse(dialog.isShowing());
            assertEquals(Arrays.asList("show", "dismiss"), ui);
        } finally {
            XoSDK.setILoginUIShowDismiss(null);
        }
    }

    @Test
    public void savedSessionLogsInWithoutTheDialog() throws Exception {
        // what LoginCallback saves after a Google login
        Ut.setStringParam(game, "loginUserJson", "{\"uid\":\"g-7\",\"token\":\"id-token-g-7\","
                + "\"userName\":\"Player g-7\",\"loginMode\":1,\"flagLogin\":\"0\"}");
        // With loginUserJson saved, doLogin logs in from it directly: onAuthResult arrives, no
        // login dialog is counted, and the current login mode is Google, as the saved JSON gives.
        XoSDK.doLogin();
        await(() -> count("onAuthResult") == 1);
        assertEquals(0, loginDialogsShown());
        assertEquals(XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue(), DataCenter.getInstance().getCurrLoginMode());
    }

    @Test
    public void googleSignInReachesTheGame() throws Exception {
        // the init config asks for the ad popup: fetched again by the app start's task
        server.setAdStatus(1);
        // The app start's init config was read before adStatus was set, so the task is run again
        // and the test waits until the bean holds the new status.
        new AuthInitializeTask(game.getApplication()).start();
        await(() -> DataCenter.getInstance().getInitalizeBean().getAdStatus() == 1);
        // The number of events so far is the index of the first event this login adds, so the get
        // below reads that login's event whatever came before.
        int events = AppsFlyerLib.getInstance().getEvents().size();

        loginWithGoogle();
        await(() -> count("onAuthResult") == 1);
        String uid = DataCenter.getInstance().getMergeXyid();
        assertTrue(game.callbacks.contains("onAuthResult " + uid + " " + DataCenter.getInstance().getMergeToken()));
        AppsFlyerLib.Event event = AppsFlyerLib.getInstance().getEvents().get(events);
        // Either event name passes; the event must carry the merged id as the customer user id.
        assertTrue(Arrays.asList("af_login", "af_complete_registration").contains(event.getName()));
        assertEquals(uid, event.getValues().get("af_customer_user_id"));
        // After login the float view is shown and, with adStatus 1, the latest dialog is the
        // showing ad popup.
        assertEquals(View.VISIBLE, floatView().getVisibility());
        assertTrue(latestDialog() instanceof ADPopwindowDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void failedGoogleSignInReachesOnFailure() {
        XoSDK.doLogin();
        // Cleared so the next started activity read below is the sign-in intent from clicking
        // position 0.
        shadowOf(game).clearNextStartedActivities();
        ((GridView) view(latestDialog(), "xianyugame_login_channels_only")).performItemClick(null, 0, 0);
        Intent signIn = shadowOf(game).getNextStartedActivity();
        // The sign-in is answered as cancelled with a Status extra; the game gets an onFailure
        // with code -3 and no session starts.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(12501)));
        assertTrue(game.callbacks.stream().anyMatch(c -> c.startsWith("onFailure -3")));
        assertFalse(DataCenter.getInstance().isLogined());
    }

    @Test
    public void facebookSignInFromTheDialog() throws Exception {
        XoSDK.doLogin();
        GridView channels = view(latestDialog(), "xianyugame_login_channels_only");
        shadowOf(game).clearNextStartedActivities();
        channels.performItemClick(null, 1, 1);
        // The Facebook click starts FacebookActivity for a result with request code 64206;
        // answering it cancelled gives onFailure -2 with the failure text.
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(64206, login.requestCode);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(game.callbacks.contains("onFailure -2 失败"));

        // The dialog stays usable after the failure, so the same grid is clicked again and
        // answered with a successful result for fb-1, which logs in with the Facebook login mode.
        channels.performItemClick(null, 1, 1);
        login = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(login.intent, Activity.RESULT_OK, FacebookResults.success("fb-1"));
        await(() -> count("onAuthResult") == 1);
        assertEquals(XianyuType.UCLoginMode.FACEBOOK_LOGIN.getValue(), DataCenter.getInstance().getCurrLoginMode());
    }

    @Test
    public void accountRegisterLoginAndTokenLogin() throws Exception {
        // The account is user plus at most eight digits from the clock, e.g. a time ending
        // 12345678 gives user12345678, so runs started at different times register different
        // names.
        String account = "user" + System.currentTimeMillis() % 100000000;
        XoSDK.doLogin();
        MainDialog dialog = (MainDialog) latestDialog();

        // register through the (hidden) register form
        ((EditText) view(dialog, "pj_main_regist_username")).setText(account);
        ((EditText) view(dialog, "pj_main_regist_password")).setText("secret1");
        ((EditText) view(dialog, "pj_main_regist_repassword")).setText("secret1");
        ((CheckBox) view(dialog, "pj_main_regist_agreement")).setChecked(true);
        view(dialog, "pj_main_regist_entry").performClick();
        // The progress dialog is shown as soon as the register request starts, before any reply.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginingDialog));
        await(() -> count("onAuthResult") == 1);
        String uid = DataCenter.getInstance().getMergeXyid();
        assertEquals(account, DataCenter.getInstance().getAccount());
        // Registering also logs in: the account name and the registered-by-account flag are set.
        assertTrue(DataCenter.getInstance().isXianyuReg());

        // login with it through the (hidden) login form
        ((EditText) view(dialog, "pj_main_login_username")).setText(account);
        ((EditText) view(dialog, "pj_main_login_password")).setText("secret1");
        view(dialog, "pj_main_login_entry").performClick();
        await(() -> count("onAuthResult") == 2);
        assertFalse(dialog.isShowing());

        // token login, as MainDialog starts it for a saved account
        Map<String, String> map = new HashMap<>();
        // Token and id are looked up by account name from what the earlier logins left, and the
        // task gets the dialog and the SDK's login listener as MainDialog passes them.
        map.put("token", UtilTools.getTokenByAccount(account));
        map.put("xyid", UtilTools.getXyidByAccount(account));
        map.put("overseasRandom", "1");
        new LoginTask(game, Api.mBaseUrl.TOKEN_VERIFY, map, DataCenter.getInstance().getLoginUCListener(), dialog,
                XianyuType.UCTaskType.TOKEN_LOGIN, account).start();
        await(() -> count("onAuthResult") == 3);
        // All three results, register, password login and token login, name the same merged id.
        assertEquals(3, game.callbacks.stream().filter(c -> c.startsWith("onAuthResult " + uid + " ")).count());

        // a wrong password is refused
        ((EditText) view(dialog, "pj_main_login_password")).setText("wrong99");
        // A refused password gives onFailure -2, the network error toast, no progress dialog left
        // and no active session, even though this account was logged in a moment before.
        view(dialog, "pj_main_login_entry").performClick();
        await(() -> game.callbacks.contains("onFailure -2 失败"));
        assertEquals(string("xianyugame_net_error"), ShadowToast.getTextOfLatestToast());
        assertNull(DataCenter.getInstance().getLoginingDialog());
        assertFalse(DataCenter.getInstance().isLogined());

        // an answer whose data is no user fails the same way, closing the progress dialog
        game.callbacks.clear();
        // Port 0 lets the system pick a free port, read back through getAddress to build the
        // task's URL.
        HttpServer unreadable = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        unreadable.createContext("/", exchange -> {
            // A success code whose data carries no user fields; the task reports it as the same
            // failed login.
            byte[] body = "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"type\":\"account\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unreadable.start();
        try {
            new LoginTask(game, "http://127.0.0.1:" + unreadable.getAddress().getPort() + "/ucenter/login/general", map,
                    DataCenter.getInstance().getLoginUCListener(), dialog, XianyuType.UCTaskType.LOGIN, account).start();
            await(() -> game.callbacks.contains("onFailure -2 失败"));
            assertNull(DataCenter.getInstance().getLoginingDialog());
        } finally {
            // Stopped with no delay inside finally, so the port is freed even when an assertion
            // fails.
            unreadable.stop(0);
        }
    }
}
