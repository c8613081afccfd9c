/*
 * Pins the rules the SDK's calls rest on: the register form's check order and ValidateUtils'
 * formats, the codes a signed POST hands to HttpListener, the flags DataCenter derives from user
 * and bind state, its UDID cache, and Api method names and RSAUtils' block encryption. The post
 * helper turns one HttpUtils request into its result code by waiting for the listener to fill a
 * one-slot array.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Dialog;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.bean.UserBean;
import com.talvirio.overseas.center.sdk.dialog.LoginingDialog;
import com.talvirio.overseas.center.sdk.dialog.XianyuDialog;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.utils.AppCacheUtils;
import com.talvirio.overseas.center.sdk.utils.RSAUtils;
import com.talvirio.overseas.center.sdk.utils.ValidateUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules the SDK's calls rest on: input checks, request sign and failure codes, DataCenter, Api, RSA. */
public class SdkRulesTest extends SessionTestBase {

    @Test
    public void registerFormChecksFormatThenConfirmationThenAgreement() {
        XoSDK.doLogin();
        Dialog main = latestDialog();
        // agreement never accepted: each case shows the first check that fails
        String[][] cases = {
                {"abc", "123", "456", "xianyugame_verify_username_format_tip"},
                {"player01", "123", "456", "xianyugame_verify_password_format_tip"},
                {"player01", "secret1", "secret2", "xianyugame_verify_password_confirm_tip"},
                {"player01", "secret1", "secret1", null},
        };
        // Each case breaks the first rule it reaches: abc has 3 characters, 123 is too short,
        // secret1 and secret2 differ; the last passes every format check and stops at the
        // unchecked agreement.
        for (String[] c : cases) {
            ((EditText) view(main, "pj_main_regist_username")).setText(c[0]);
            ((EditText) view(main, "pj_main_regist_password")).setText(c[1]);
            ((EditText) view(main, "pj_main_regist_repassword")).setText(c[2]);
            ((CheckBox) view(main, "pj_main_regist_agreement")).setChecked(false);
            view(main, "pj_main_regist_entry").performClick();
            if (c[3] != null) {
                // A failed check opens a XianyuDialog whose message is that check's string; it is
                // dismissed so the next case's dialog is the latest.
                Dialog fail = latestDialog();
                assertTrue(fail instanceof XianyuDialog);
                assertEquals(string(c[3]), ((TextView) view(fail, "xianyugame_id_tv_message")).getText().toString());
                fail.dismiss();
            }
        }
        // The last case ends at a toast instead of a dialog, and no progress dialog opened, so no
        // register request started.
        assertEquals(string("xianyugame_verify_accepted_agreement_tip"), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoginingDialog));

        // ValidateUtils: user name 6-16 of [A-Za-z0-9,_@.], password 6-30 of [A-Za-z0-9~!@#$%^*?], trimmed
        assertTrue(ValidateUtils.checkUserName("a_b@c.d,1"));
        assertTrue(ValidateUtils.checkUserName(" player01 "));
        assertFalse(ValidateUtils.checkUserName(""));
        // abc12 has 5 characters and abcdefghij1234567 has 17, outside 6-16; player-01 has a dash.
        assertFalse(ValidateUtils.checkUserName("abc12"));
        assertFalse(ValidateUtils.checkUserName("abcdefghij1234567"));
        assertFalse(ValidateUtils.checkUserName("player-01"));
        assertTrue(ValidateUtils.checkPassword("Ab1~!@#$%^*?"));
        assertFalse(ValidateUtils.checkPassword(null));
        // 12345 has 5 characters and the long one 31, outside 6-30; & is not an allowed character.
        assertFalse(ValidateUtils.checkPassword("12345"));
        assertFalse(ValidateUtils.checkPassword("1234567890123456789012345678901"));
        assertFalse(ValidateUtils.checkPassword("secret&1"));
    }

    @Test
    public void signedRequestsAndFailureCodesReachTheHttpListener() throws Exception {
        // the stand-in accepts the sign and refuses the account
        assertEquals("1001", post(Api.mBaseUrl.LOGIN, "nobody01", "secret1"));
        assertEquals("Fail.", ShadowToast.getTextOfLatestToast());
        // a wrong app key makes a wrong sign
        setField(DataCenter.getInstance(), "mAppKey", "wrong-key");
        assertEquals("1002", post(Api.mBaseUrl.LOGIN, "nobody01", "secret1"));
        // no reply body
        assertEquals("-1", post(server.getBaseUrl() + "/no/such/path", "nobody01", "secret1"));
    }

    private String post(String url, String account, String password) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("method", Api.getMethodName(url));
        // The listener fills this slot, 200 on success or the failure code, and the await below
        // polls until it is set.
        final String[] code = {null};
        HttpUtils.post(url, params, new HttpListener() {
            @Override
            public void onHttpSuccess(JSONObject json, String message) {
                code[0] = "200";
            }

            @Override
            public void onHttpFailure(String failure, String message) {
                // super runs first so the listener's default failure handling happens as it would
                // for the SDK's own calls.
                super.onHttpFailure(failure, message);
                code[0] = failure;
            }
        });
        await(() -> code[0] != null);
        return code[0];
    }

    @Test
    public void dataCenterFlagsBindStateAndUdid() throws Exception {
        DataCenter data = DataCenter.getInstance();
        UserBean user = new UserBean();
        // regSource 0, 1 and 2 set exactly one of guest, account and phone registration; an empty
        // or unknown source such as 9 sets none.
        String[] sources = {"0", "1", "2", "", "9"};
        boolean[][] flags = {{true, false, false}, {false, true, false}, {false, false, true},
                {false, false, false}, {false, false, false}};
        for (int i = 0; i < sources.length; i++) {
            user.setRegSource(sources[i]);
            data.setCurrUserBean(user);
            assertEquals(flags[i][0], data.isGuestReg());
            assertEquals(flags[i][1], data.isXianyuReg());
            assertEquals(flags[i][2], data.isPhoneReg());
        }
        // Without a user the account flag is false.
        data.setCurrUserBean(null);
        assertFalse(data.isXianyuReg());

        // Bind state null or 0 is unbound, 1 and 2 bound; it is put back to null so later tests
        // start unbound.
        data.setBindState(null);
        assertFalse(data.isBind());
        data.setBindState("0");
        assertFalse(data.isBind());
        data.setBindState("1");
        assertTrue(data.isBind());
        data.setBindState("2");
        assertTrue(data.isBind());
        data.setBindState(null);

        // a cached UDID is kept only at 8-16 characters
        AppCacheUtils cache = AppCacheUtils.get(game);
        setField(data, "mUDID", "");
        // A cached 20-character UDID is over 16, so getUDID makes a new one within 8-16 and writes
        // it back to the cache; an 8-character one is returned as cached.
        cache.put("udid", "0123456789abcdef0123");
        String udid = data.getUDID();
        assertTrue(udid.length() >= 8 && udid.length() <= 16);
        assertNotEquals("0123456789abcdef0123", udid);
        assertEquals(udid, cache.getString("udid"));
        setField(data, "mUDID", "");
        cache.put("udid", "abcdef12");
        assertEquals("abcdef12", data.getUDID());
        // Reset so later tests do not get this UDID.
        setField(data, "mUDID", "");
    }

    @Test
    public void methodNamesAndRsaBlocks() throws Exception {
        assertEquals("merge.order", Api.getMethodName(Api.mFuseUrl.PAY_ORDER));
        assertEquals("ucenter.login.general", Api.getMethodName(Api.mBaseUrl.LOGIN));
        // A URL on another host and an empty URL both give an empty name.
        assertEquals("", Api.getMethodName("http://elsewhere.invalid/merge/order"));
        assertEquals("", Api.getMethodName(""));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding leaves 117 plaintext bytes per
        // block. The text is 30 copies of two 3-byte characters, a number and a space: 180 + 10 +
        // 40 + 30 = 260 UTF-8 bytes, so (260 + 116) / 117 = 3 blocks, 384 sealed bytes.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("玩家").append(i).append(' ');
        }
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        byte[] sealed = Base64.decode(RSAUtils.encrypt(publicKey, text.toString()), Base64.DEFAULT);
        int plainLength = text.toString().getBytes("UTF-8").length;
        assertEquals((plainLength + 116) / 117 * 128, sealed.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Blocks are decrypted one by one and their bytes joined before UTF-8 decoding, so a
        // character split across two blocks still comes back whole.
        for (int offset = 0; offset < sealed.length; offset += 128) {
            plain.write(cipher.doFinal(sealed, offset, 128));
        }
        assertEquals(text.toString(), plain.toString("UTF-8"));
    }
}
