/*
 * Exercises the SDK's smaller helpers against the game activity and the local test server: the
 * in-app web page, the ad query task, file download and install, the gallery screenshot, the
 * typing text widget, input checks, stored preferences and the saved account list. Each async step
 * (ad task, download, printer animation) is read only after await sees a listener field or the
 * view's text change, so every assertion reads state the callbacks have already written. Started
 * activities, broadcasts and toasts are read from Robolectric shadows of the game. assertPage
 * replays a captured intent into a real H5WebViewActivity to check what the page shows.
 */
package com.talvirio.overseas.center.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.bean.UserBean;
import com.talvirio.overseas.center.sdk.http.DownloadListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.ADShowListener;
import com.talvirio.overseas.center.sdk.task.ADShowTask;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.ScreenshotUtil;
import com.talvirio.overseas.center.sdk.utils.Ut;
import com.talvirio.overseas.center.sdk.utils.UtilTools;
import com.talvirio.overseas.center.sdk.utils.ValidateUtils;
import com.talvirio.overseas.center.sdk.widget.H5WebViewActivity;
import com.talvirio.overseas.center.sdk.widget.TextViewPrinter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web page, ad query, download, screenshot, text widget, validation, stored accounts. */
public class UtilitiesTest extends GameTestBase {

    /** Opens the page the game started and checks its title and loaded URL. */
    private void assertPage(Intent started, String title, String url) {
        // The intent must name H5WebViewActivity before it is replayed, because building that
        // activity from the same intent is how the title and URL given to the SDK reach the page
        // checked below.
        assertEquals(H5WebViewActivity.class.getName(), started.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its views exist and the
        // WebView has been asked to load before the shadow is read.
        Activity page = Robolectric.buildActivity(H5WebViewActivity.class, started).setup().get();
        TextView tvTitle = page.findViewById(ResourceUtils.getId(page, "xianyugame_h5_tv_title"));
        WebView webView = page.findViewById(ResourceUtils.getId(page, "xianyugame_h5_webview"));
        assertEquals(title, tvTitle.getText().toString());
        // Robolectric fetches nothing here; getLastLoadedUrl only reports the URL the page asked
        // the WebView to load.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webPagesOpenWithTitle() {
        // Clearing first makes the next getNextStartedActivity return the page launched on the
        // following line, not an activity queued during earlier setup.
        shadowOf(game).clearNextStartedActivities();
        XoSDK.startHWebViewActivity(server.getBaseUrl() + "/adv/page", null, 0, "Event");
        assertPage(shadowOf(game).getNextStartedActivity(), "Event", server.getBaseUrl() + "/adv/page");

        // the agreement link of the register form opens the agreement URL of the init config
        XoSDK.doLogin();
        // The click must start the page, and the expected title is the app's Chinese title for the
        // user agreement, not the one passed in the first case.
        view(latestDialog(), "pj_main_regist_protect").performClick();
        assertPage(shadowOf(game).getNextStartedActivity(), "用户协议", server.getBaseUrl() + "/agreement");
    }

    /**
     * Folds the three listener outcomes into one string, so a test can wait for a non-null result
     * and then compare it with a single assertEquals.
     */
    private static class AdResult implements ADShowListener {
        String result;

        @Override
        public void onSucess(String imgUrl, String linkUrl) {
            result = imgUrl + " " + linkUrl;
        }

        @Override
        public void onFailure() {
            result = "failure";
        }

        @Override
        public void onError() {
            result = "error";
        }
    }

    private static String queryAd(String url) throws Exception {
        final AdResult ad = new AdResult();
        new ADShowTask(url, "1", "1001", ad).start();
        // start() runs the query off the test thread, so the result is read only after await sees
        // that a callback has set it.
        await(() -> ad.result != null);
        return ad.result;
    }

    @Test
    public void adQueryAnswersListener() throws Exception {
        String base = server.getBaseUrl();
        // On success the image URL and the link URL are joined with a space, for example
        // base/ad.png then base/adv/page.
        assertEquals(base + "/ad.png " + base + "/adv/page", queryAd(base + "/adv/show"));
        // no reply body (404): failure; a success reply without ad data: error
        assertEquals("failure", queryAd(base + "/adv/none"));
        assertEquals("error", queryAd(base + "/merge/bind"));
    }

    /**
     * Keeps callback names in order and progress values apart, so the exact start, result, finish
     * sequence can be compared whatever number of progress steps came.
     */
    private static class DownloadRecord extends DownloadListener {
        final List<String> calls = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onProgress(int value) {
            progress.add(value);
        }

        @Override
        public void onSuccess(File path) {
            calls.add("success " + path.getName());
        }

        @Override
        public void onFailure(File path) {
            calls.add("failure");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    }

    @Test
    public void downloadReportsProgressAndResult() throws Exception {
        // Set before any file work, so both the download and the external-storage package path
        // below see mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File out = new File(game.getCacheDir(), "download/ad.png");
        final DownloadRecord ok = new DownloadRecord();
        HttpUtils.download(server.getBaseUrl() + "/ad.png", out, ok);
        // finish is the last callback, so waiting for it means start and success are already in
        // the list.
        await(() -> ok.calls.contains("finish"));
        assertEquals(Arrays.asList("start", "success ad.png", "finish"), ok.calls);
        // Only the final progress value is checked: a full download ends at 100.
        assertEquals(Integer.valueOf(100), ok.progress.get(ok.progress.size() - 1));
        // The saved bytes are compared with a second fetch of the same URL, so the test needs no
        // stored copy of the image.
        assertArrayEquals(read(new URL(server.getBaseUrl() + "/ad.png")), Files.readAllBytes(out.toPath()));

        final DownloadRecord missing = new DownloadRecord();
        HttpUtils.download(server.getBaseUrl() + "/missing.png", new File(game.getCacheDir(), "m.png"), missing);
        await(() -> missing.calls.contains("finish"));
        // A missing file yields failure in place of success, finish still comes last, and no
        // progress value is asserted.
        assertEquals(Arrays.asList("start", "failure", "finish"), missing.calls);

        // a downloaded package goes to the installer through the SDK's FileProvider
        File apk = new File(Environment.getExternalStorageDirectory(), "game.apk");
        // The package file need not exist: only the launched intent is checked, with a content URI
        // and a read grant so the installer can open it.
        UtilTools.install(game, apk);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Reads the stream in 4096-byte chunks until read returns -1, writing only the len bytes
     * filled on each pass.
     */
    private static byte[] read(URL url) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = url.openStream()) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void screenshotIsSavedToGallery() {
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        UserBean guest = new UserBean();
        guest.setAccount("guest1001");
        // with no gallery folder to write to, no scan is asked for and no success is shown
        ScreenshotUtil.first_screenshot(game, guest);
        assertTrue(shadowOf(game.getApplication()).getBroadcastIntents().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());

        // Only DCIM is created; the Camera folder must be made by the save, because listFiles on
        // it has to find exactly one file.
        dcim.mkdirs();
        ScreenshotUtil.first_screenshot(game, guest);
        File[] saved = new File(dcim, "Camera").listFiles();
        assertEquals(1, saved.length);
        // Only the fixed suffix of the name is asserted; its prefix is left free.
        assertTrue(saved[0].getName().endsWith("xianyugame_view_screen.png"));
        assertTrue(saved[0].length() > 0);
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan broadcast must point at the very file that was written, compared by absolute
        // path.
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
        assertEquals("Screenshot saved to the gallery.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textViewPrinterShowsText() throws Exception {
        final TextView textView = new TextView(game);
        textView.setText("Welcome");
        TextViewPrinter printer = new TextViewPrinter(game, textView, null, null);
        printer.setText("player");
        // setText appends after a tab to what the view held when the printer was built, so Welcome
        // plus player gives Welcome\tplayer.
        assertEquals("Welcome\tplayer", textView.getText().toString());
        printer.setDuration(100);
        printer.startAnimation();
        // The animation shows as the text turning into a Spanned while its characters stay the
        // same, so only styling changes.
        await(() -> textView.getText() instanceof Spanned);
        assertEquals("Welcome\tplayer", textView.getText().toString());
        printer.stopAnimation();
        printer.setText("more");
        // After stopAnimation a later setText no longer reaches the view, which keeps the earlier
        // text.
        assertEquals("Welcome\tplayer", textView.getText().toString());

        // a printer with no text view animates nothing, and its task does not fail
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new TextViewPrinter().startAnimation();
        idle();
    }

    @Test
    public void validationPreferencesAndAccounts() {
        // user name and password rules: SdkRulesTest
        assertTrue(ValidateUtils.checkEmail("p.one@example.com"));
        assertFalse(ValidateUtils.checkEmail("p.one@"));
        assertTrue(ValidateUtils.checkCode("123456"));
        assertTrue(ValidateUtils.checkMobile("13800138000"));

        // Each value read back must equal the one written; after clearNode the int getter falls
        // back to its default, here -1.
        Ut.setStringParam(game, "loginUserJson", "{}");
        Ut.setDoubleParam(game, "rate", 0.5);
        Ut.setIntParam(game, "shop", "count", 3, 0);
        assertEquals("{}", Ut.getStringParam(game, "loginUserJson", ""));
        assertEquals(0.5, Ut.getDoubleParam(game, "rate", 0), 0);
        assertEquals(3, Ut.getIntParam(game, "shop", "count", 0, 0));
        Ut.clearNode(game, "shop", "count", 0);
        assertEquals(-1, Ut.getIntParam(game, "shop", "count", -1, 0));

        // the account list keeps the latest login first, once each; token and xyid by account
        UtilTools.updateAccountList("alice01");
        UtilTools.updateAccountList("bob0001");
        // Logging in as alice01 again moves it to the front with no duplicate, which gives the
        // list alice01, bob0001.
        UtilTools.updateAccountList("alice01");
        assertEquals(Arrays.asList("alice01", "bob0001"), UtilTools.getAccountList());
        UtilTools.saveUserTokenAndXyid("alice01", "tok-a", "2001");
        assertEquals("tok-a", UtilTools.getTokenByAccount("alice01"));
        assertEquals("2001", UtilTools.getXyidByAccount("alice01"));
        UtilTools.removeUserTokenAndXyid("alice01");
        assertEquals(null, UtilTools.getTokenByAccount("alice01"));
        UtilTools.removeAccountFromAccountList("alice01");
        assertEquals(Collections.singletonList("bob0001"), UtilTools.getAccountList());
    }
}
