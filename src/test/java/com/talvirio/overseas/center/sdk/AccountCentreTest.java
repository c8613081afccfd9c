/*
 * Drives the account centre on the hosted game. Each test logs in, either through the Google
 * channel or by registering an account, then taps the float view to open CustomerCenterDialog and
 * clicks its rows. With a channel login, the bind rows only show a warning. With an account login,
 * the rows start Google or Facebook sign-in, and the test answers that activity through the game's
 * activity result so the SDK binds with the backend. Binding is checked both in DataCenter and in
 * the dialog's name rows, on the fresh game and session GameTestBase gives each test.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.FacebookResults;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.talvirio.overseas.center.sdk.bean.BindUserBean;
import com.talvirio.overseas.center.sdk.bean.XianyuType;
import com.talvirio.overseas.center.sdk.dialog.CustomerCenterDialog;
import com.talvirio.overseas.center.sdk.dialog.XianyuDialog;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.task.LoginTask;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import example.game.ExampleRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account centre opened from the float view; binding and its warnings. */
public class AccountCentreTest extends GameTestBase {

    @Test
    public void floatViewOpensAccountCentreWhichSwitchesAccount() throws Exception {
        loginWithGoogle();
        // a stored bind state of no channel leaves both rows as laid out
        BindUserBean unknown = new BindUserBean();
        unknown.setBindState("-1");
        DataCenter.getInstance().setBindUserBean(unknown);
        Dialog centre = openAccountCentre();
        // The account row is "Player" joined straight to the merge xyid with no space, unlike the
        // bound Google name later read as "Player g-bind".
        assertEquals("Player" + DataCenter.getInstance().getMergeXyid(), text(centre, "xianyugame_id_tv_account"));
        assertEquals(string("xianyugame_uc_not_bound"), text(centre, "xianyugame_id_tv_google_name"));

        // Switching account logs out: the game receives onLogout, DataCenter drops the login and
        // the centre closes itself.
        view(centre, "xianyugame_id_button_switch").performClick();
        assertTrue(game.callbacks.contains("onLogout"));
        assertFalse(DataCenter.getInstance().isLogined());
        assertFalse(centre.isShowing());
    }

    @Test
    public void channelLoginNeedsNoBinding() throws Exception {
        loginWithGoogle();
        Dialog centre = openAccountCentre();
        for (String row : new String[]{"xianyugame_id_normal_bind_google", "xianyugame_id_normal_bind_facebook"}) {
            // Cleared on each pass so the null check below sees only what this row's click
            // started, not an earlier sign-in intent.
            shadowOf(game).clearNextStartedActivities();
            view(centre, row).performClick();
            assertWarning("xianyugame_uc_not_need_bind");
            assertEquals(null, shadowOf(game).getNextStartedActivity());
        }
    }

    @Test
    public void accountLoginBindsGoogle() throws Exception {
        accountLogin();
        Dialog centre = openAccountCentre();
        View bindGoogle = view(centre, "xianyugame_id_normal_bind_google");

        // the Google account is bound to another game account: code 1011
        server.setBindTaken(true);
        // The first bind must fail and leave isBind false; the same account then binds once the
        // backend stops reporting it taken, so a failed bind does not block a retry.
        bindGoogle.performClick();
        deliverGoogleSignIn("g-bind");
        // The bind answer comes back asynchronously from the backend, so the toast is polled for
        // rather than read at once.
        await(() -> string("xianyugame_bind_fall_gg").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DataCenter.getInstance().isBind());

        server.setBindTaken(false);
        bindGoogle.performClick();
        deliverGoogleSignIn("g-bind");
        await(() -> DataCenter.getInstance().isBind());
        assertEquals("Player g-bind", text(centre, "xianyugame_id_tv_google_name"));
        // The bind state is stored as the decimal string of the channel's UCLoginMode value.
        assertEquals(String.valueOf(XianyuType.UCLoginMode.GOOGLE_LOGIN.getValue()),
                DataCenter.getInstance().getBindUserBean().getBindState());

        // With one channel bound, the other row warns with the bound tip and starts no sign-in.
        view(centre, "xianyugame_id_normal_bind_facebook").performClick();
        assertWarning("xianyugame_uc_bound_tip");
    }

    @Test
    public void accountLoginBindsFacebookWithItsProfileName() throws Exception {
        accountLogin();
        Dialog centre = openAccountCentre();
        shadowOf(game).clearNextStartedActivities();
        view(centre, "xianyugame_id_normal_bind_facebook").performClick();
        // the Facebook SDK already holds this user's profile
        Profile.setCurrentProfile(new Profile("fb-bind", "Ann", null, "Lee", "Ann Lee", null));
        // The click started Facebook login for a result; that same intent is answered with
        // RESULT_OK and the token intent from FacebookResults.
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, FacebookResults.success("fb-bind"));
        await(() -> DataCenter.getInstance().isBind());
        assertEquals("Ann Lee", text(centre, "xianyugame_id_tv_facebook_name"));
    }

    /** Registers a new account with LoginTask and waits for the merge login. */
    private void accountLogin() throws Exception {
        Map<String, String> params = new HashMap<>();
        // nanoTime modulo 100000000 keeps at most eight digits, e.g. 123456789012 gives
        // "acct56789012", so each run registers a new name.
        String account = "acct" + System.nanoTime() % 100000000;
        params.put("account", account);
        params.put("password", "secret1");
        // Registration reports to DataCenter's login listener, so a new account reaches the game
        // by the same path as a normal login.
        new LoginTask(game, Api.mBaseUrl.REG, params, DataCenter.getInstance().getLoginUCListener(), null,
                XianyuType.UCTaskType.REGISTER, account).start();
        await(() -> DataCenter.getInstance().isLogined());
        // Waiting for onAuthResult as well as the login flag means the merge login has reached the
        // game before the centre is opened.
        await(() -> game.callbacks.stream().anyMatch(c -> c.startsWith("onAuthResult")));
    }

    /** Taps the float view the SDK put on the game's content. */
    private Dialog openAccountCentre() {
        // Idling the main looper lets the SDK add the float view before it is searched for.
        idle();
        ArrayList<View> found = new ArrayList<>();
        ((ViewGroup) game.findViewById(android.R.id.content)).findViewsWithText(found,
                string("xianyugame_float_account_center"), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The float view is found by its content description; exactly one must exist and be
        // visible.
        assertEquals(1, found.size());
        assertEquals(View.VISIBLE, found.get(0).getVisibility());
        found.get(0).performClick();
        Dialog centre = latestDialog();
        assertTrue(centre instanceof CustomerCenterDialog);
        assertTrue(centre.isShowing());
        return centre;
    }

    private void deliverGoogleSignIn(String id) throws Exception {
        // Takes the sign-in intent the click started and answers it with RESULT_OK and an account
        // under "googleSignInAccount" built from the given id.
        Intent signIn = shadowOf(game).getNextStartedActivity();
        Intent result = new Intent();
        result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(ExampleRun.googleAccount(id)));
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, result);
    }

    private void assertWarning(String name) {
        Dialog warning = latestDialog();
        assertTrue(warning instanceof XianyuDialog);
        assertTrue(warning.isShowing());
        assertEquals(string(name), text(warning, "xianyugame_id_tv_message"));
        // Dismissed so the next latestDialog call cannot return this warning again.
        warning.dismiss();
    }

    private static String text(Dialog dialog, String idName) {
        return ((TextView) view(dialog, idName)).getText().toString();
    }

    private String string(String name) {
        return game.getString(ResourceUtils.getStringId(game, name));
    }
}
