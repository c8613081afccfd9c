/*
 * Exercises FacebookManager's share calls with the Facebook SDK running inside Robolectric. Each
 * share starts an activity on the game; the test answers it with a protocol result intent, so the
 * outcome reaches FBShareListener through the game's onActivityResult. The listener appends each
 * outcome to got in order. Before each test the access token and started activities are cleared,
 * so no session carries over. Without the Facebook app, link shares go to FacebookActivity and
 * media shares fail. One test registers the app's package, version provider and platform activity
 * so a photo share goes to that app, then removes them again.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;
import com.talvirio.overseas.center.sdk.listener.FBShareListener;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookManager;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook sharing, its result through the game's onActivityResult. */
public class FacebookShareTest extends GameTestBase {

    /**
     * Outcomes in the order received, e.g. "success", "cancel" or "fail " followed by the message.
     */
    private final List<String> got = new ArrayList<>();
    private final FBShareListener listener = new FBShareListener() {
        @Override
        public void onSuccess() {
            got.add("success");
        }

        @Override
        public void onCancel() {
            got.add("cancel");
        }

        @Override
        public void onFail(String errorMessage) {
            got.add("fail " + errorMessage);
        }
    };

    @Before
    public void noFacebookSession() {
        // No current token means the SDK has no session for its web photo dialog.
        AccessToken.setCurrentAccessToken(null);
        // Cleared so shareDialog reads only intents started by this test.
        shadowOf(game).clearNextStartedActivities();
    }

    /** The share dialog the Facebook SDK started on the game. */
    private Intent shareDialog() {
        Intent dialog = shadowOf(game).getNextStartedActivity();
        // Fails the test unless the share went to the SDK's own FacebookActivity.
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        return dialog;
    }

    private static Bundle dialogParams(Intent dialog) {
        // The share's fields sit in a "params" bundle inside the method arguments the SDK put on
        // the intent.
        return NativeProtocol.getMethodArgumentsFromIntent(dialog).getBundle("params");
    }

    @Test
    public void linkShareReportsSuccessAndCancel() {
        // Event count before sharing, so exactly one added event can be checked.
        int events = AppsFlyerLib.getInstance().getEvents().size();
        FacebookManager.getInstance().fbShareLink("https://example.com/game", listener);
        Intent dialog = shareDialog();
        assertEquals("https://example.com/game", dialogParams(dialog).getString("link"));
        // the web dialog answers with the post id
        Bundle results = new Bundle();
        results.putString("post_id", "post-1");
        shadowOf(game).receiveResult(dialog, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(dialog, results, null));
        assertEquals(Collections.singletonList("success"), got);
        List<AppsFlyerLib.Event> sent = AppsFlyerLib.getInstance().getEvents();
        assertEquals(events + 1, sent.size());
        // A successful share adds exactly one event, af_share.
        assertEquals("af_share", sent.get(events).getName());

        // the player closes the dialog: cancel, and no share event
        FacebookManager.getInstance().fbShareLink("https://example.com/game", "#xianyu", listener);
        dialog = shareDialog();
        assertEquals("#xianyu", dialogParams(dialog).getString("hashtag"));
        shadowOf(game).receiveResult(dialog, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(dialog, null, new FacebookOperationCanceledException()));
        assertEquals("cancel", got.get(1));
        // A cancelled share calls onCancel and adds no AppsFlyer event.
        assertEquals(events + 1, AppsFlyerLib.getInstance().getEvents().size());
    }

    @Test
    public void mediaSharesWithoutFacebookAppReportFailure() {
        // without the Facebook app (and no session for the web photo dialog) the SDK's own
        // FacebookActivity answers each share with an error
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String video = "/sdcard/clip.mp4";
        FacebookManager share = FacebookManager.getInstance();
        share.fbSharePhoto(photo, listener);
        // Each share is answered before the next one starts, because shareDialog takes the next
        // started activity and would otherwise mix them up.
        deliverFacebookActivityResult();
        share.fbSharePhoto(photo, "#xianyu", listener);
        deliverFacebookActivityResult();
        share.fbShareVideo(video, listener);
        deliverFacebookActivityResult();
        share.fbShareVideo(video, "#xianyu", listener);
        deliverFacebookActivityResult();
        share.fbShareMedia(Collections.singletonList(photo), Collections.singletonList(video), listener);
        deliverFacebookActivityResult();
        share.fbShareMedia(Collections.singletonList(photo), null, "#xianyu", listener);
        deliverFacebookActivityResult();
        // Six shares, six listener calls, each a failure whose message starts with "Unable to
        // show".
        assertEquals(6, got.size());
        for (String result : got) {
            assertTrue(result, result.startsWith("fail Unable to show"));
        }
    }

    @Test
    public void photoShareGoesToTheFacebookApp() throws Exception {
        // the Facebook app, as on an emulator running a debuggable game (the context the Facebook SDK keeps)
        ShadowBuild.setBrand("generic");
        FacebookSdk.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ProviderInfo versions = new ProviderInfo();
        // The authority the SDK queries for the protocol versions an installed app supports.
        versions.authority = "com.facebook.katana.provider.PlatformProvider";
        versions.packageName = "com.facebook.katana";
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = versions.packageName;
        facebookApp.providers = new ProviderInfo[]{versions};
        shadowOf(game.getPackageManager()).installPackage(facebookApp);
        ShadowContentResolver.registerProviderInternal(versions.authority, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Two versions are listed, PROTOCOL_VERSION_20140204 and the latest known one, so
                // the lookup below finds a supported version.
                MatrixCursor cursor = new MatrixCursor(new String[]{"version"});
                cursor.addRow(new Object[]{NativeProtocol.PROTOCOL_VERSION_20140204});
                cursor.addRow(new Object[]{NativeProtocol.getLatestKnownVersion()});
                return cursor;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // The platform activity intent the SDK resolves in the app's package; the ResolveInfo
        // makes it resolvable.
        Intent platform = new Intent("com.facebook.platform.PLATFORM_ACTIVITY")
                .setPackage(versions.packageName).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo activity = new ResolveInfo();
        activity.activityInfo = new ActivityInfo();
        activity.activityInfo.packageName = versions.packageName;
        activity.activityInfo.name = "com.facebook.katana.PlatformActivity";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(platform, activity);
        // The refresh runs asynchronously, so the version lookup is polled until it reports a
        // version above zero.
        NativeProtocol.updateAllAvailableProtocolVersionsAsync();
        await(() -> NativeProtocol.getLatestAvailableProtocolVersionForService(NativeProtocol.PROTOCOL_VERSION_20140204) > 0);
        try {
            FacebookManager.getInstance().fbSharePhoto(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), listener);
            Intent dialog = shadowOf(game).getNextStartedActivity();
            // The dialog targets the app's package rather than FacebookActivity.
            assertEquals(versions.packageName, dialog.getPackage());
            // the photo is handed over through the game's own FacebookContentProvider
            String photo = NativeProtocol.getMethodArgumentsFromIntent(dialog).getStringArrayList("PHOTOS").get(0);
            assertTrue(photo, photo.startsWith("content://com.facebook.app.FacebookContentProvider"
                    + game.getString(ResourceUtils.getStringId(game, "facebook_app_id")) + "/"));
            // RESULT_OK with an empty results bundle counts as success.
            shadowOf(game).receiveResult(dialog, Activity.RESULT_OK,
                    NativeProtocol.createProtocolResultIntent(dialog, new Bundle(), null));
            assertEquals(Collections.singletonList("success"), got);
        } finally {
            // later tests have no Facebook app again
            shadowOf(game.getPackageManager()).deletePackage(versions.packageName);
            // NativeProtocol's version cache is static, so it is refreshed and polled until no
            // version is found; otherwise later shares would still go to the removed app.
            NativeProtocol.updateAllAvailableProtocolVersionsAsync();
            await(() -> NativeProtocol.getLatestAvailableProtocolVersionForService(NativeProtocol.PROTOCOL_VERSION_20140204) < 0);
        }
    }

    private void deliverFacebookActivityResult() {
        Intent dialog = shareDialog();
        // Creates FacebookActivity with the share intent; the SDK sets its result there, and that
        // result code and intent are passed to the game unchanged.
        Activity facebook = Robolectric.buildActivity(FacebookActivity.class, dialog).create().get();
        shadowOf(game).receiveResult(dialog, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
    }
}
