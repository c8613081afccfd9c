package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * What FacebookActivity hands back after a login: LoginClient.Result is package-private, so it is
 * built here.
 */
public final class FacebookResults {

    private FacebookResults() {
    }

    /** The result intent of a successful login of the given Facebook user (sent with RESULT_OK). */
    public static Intent success(String userId) {
        Set<String> permissions = new HashSet<>(Arrays.asList("public_profile", "email"));
        String appId = FacebookSdk.getApplicationId();
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.WEB_VIEW_ONLY, permissions,
                DefaultAudience.FRIENDS, "rerequest", appId, "auth-" + userId);
        Date expires = new Date(System.currentTimeMillis() + 3600 * 1000L);
        AccessToken token = new AccessToken("fb-token-" + userId, appId, userId, permissions, null, null,
                AccessTokenSource.WEB_VIEW, expires, new Date(), expires);
        return new Intent().putExtra("com.facebook.LoginFragment:Result",
                LoginClient.Result.createTokenResult(request, token));
    }
}
