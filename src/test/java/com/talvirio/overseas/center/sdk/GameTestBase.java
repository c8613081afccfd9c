package com.talvirio.overseas.center.sdk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.talvirio.overseas.center.sdk.plugin.facebook.FacebookUpload;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import example.game.ExampleRun;
import example.game.GameActivity;
import example.game.HostedGameApplication;
import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the example game as the tests' host: the backend stand-in, the game's Application (which
 * fetches the init config) and its Activity (which initialises the SDK). The SDK's singletons
 * outlive a test, so the session state a test leaves is cleared before the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedGameApplication.class)
public abstract class GameTestBase {

    protected static BackendServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = ExampleRun.backend();
    }

    @Before
    public void startGame() throws Exception {
        Storage.getInstance(RuntimeEnvironment.getApplication()).clear();
        DataCenter.getInstance().setLogined(false);
        DataCenter.getInstance().setCurrUserBean(null);
        DataCenter.getInstance().setInitalizeBean(null);
        // dialogs a previous test left registered belong to its own windows
        DataCenter.getInstance().setMainDialog(null);
        DataCenter.getInstance().setLoginingDialog(null);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        await(() -> DataCenter.getInstance().getInitalizeBean() != null);
    }

    @After
    public void resetBackend() {
        server.setAdStatus(0);
        server.setPayRoute(BackendServer.ROUTE_GOOGLE_PLAY);
        server.setBindTaken(false);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        ExampleRun.await(condition);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with Google through the login dialog and waits for the merge login. */
    protected void loginWithGoogle() throws Exception {
        XoSDK.doLogin();
        ExampleRun.googleSignIn(game, ExampleRun.googleAccount("g-1"));
        await(() -> DataCenter.getInstance().isLogined());
    }

    /** The app events the Facebook SDK created while {@code events} ran, with its event logging on. */
    protected static String facebookEventsCreatedBy(Runnable events) {
        FacebookUpload upload = FacebookUpload.getInstance();
        upload.setFbEventDebug(true);
        try {
            events.run();
        } finally {
            upload.setFbEventDebug(false);
        }
        StringBuilder created = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            if (item.msg.startsWith("Created app event")) {
                created.append(item.msg).append('\n');
            }
        }
        return created.toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static <T extends View> T view(Dialog dialog, String idName) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), idName));
    }
}
