package example.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.XoSDK;
import com.talvirio.overseas.center.sdk.bean.PayInfoBean;
import com.talvirio.overseas.center.sdk.bean.RoleInfo;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.widget.H5WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example game under Robolectric: `mvn test -Dtest=ExampleRun`. It starts the backend
 * stand-in, starts the game, logs in with Google, pays by the web page and by Google Play, uploads a
 * role and logs out; the game prints each SDK callback it receives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedGameApplication.class)
public class ExampleRun {

    /** The port the example's config file names. */
    public static final int PORT = 18765;
    public static final String APP_KEY = "example-app-key";

    private static BackendServer backend;

    /** The backend stand-in, started once for the JVM (before the game's Application runs). */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(PORT, APP_KEY);
        }
        return backend;
    }

    @BeforeClass
    public static void startBackend() throws Exception {
        backend();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs in with Google from the login dialog, the result delivered as Play services would. */
    public static void googleSignIn(GameActivity game, String json) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView channels = dialog.findViewById(ResourceUtils.getId(game, "xianyugame_login_channels_only"));
        channels.performItemClick(null, 0, 0);
        Intent signIn = shadowOf(game).getNextStartedActivity();
        Intent result = new Intent();
        if (json != null) {
            result.putExtra("googleSignInAccount", GoogleSignInAccount.zaa(json));
        }
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, result);
    }

    public static String googleAccount(String id) {
        return "{\"id\":\"" + id + "\",\"tokenId\":\"id-token-" + id + "\",\"email\":\"" + id
                + "@example.com\",\"displayName\":\"Player " + id + "\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600)
                + ",\"obfuscatedIdentifier\":\"" + id + "\",\"grantedScopes\":[\"profile\",\"email\"]}";
    }

    public static PayInfoBean payInfo(String cpOrderId) {
        PayInfoBean payInfo = new PayInfoBean();
        payInfo.setCpOrderID(cpOrderId);
        payInfo.setProductID("coins_100");
        payInfo.setProductName("100 coins");
        payInfo.setMoney("0.99");
        payInfo.setCurrency("USD");
        return payInfo;
    }

    @Test
    public void playTheGame() throws Exception {
        final BackendServer server = backend();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        final GameActivity game = controller.get();
        await(() -> DataCenter.getInstance().getInitalizeBean() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        XoSDK.doLogin();
        googleSignIn(game, googleAccount("1001"));
        await(() -> DataCenter.getInstance().isLogined());

        // the web route: the order page opens, the player pays on it, and the page closes
        server.setPayRoute(BackendServer.ROUTE_WEB);
        shadowOf(game).clearNextStartedActivities();
        XoSDK.XoPay(payInfo("cp-1"), game.payListener);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent page = shadowOf(game).getNextStartedActivity();
        System.out.println("pay page: " + page.getStringExtra("url"));
        try (InputStream in = new URL(page.getStringExtra("url")).openStream()) {
            while (in.read() != -1) {
                // the player's browser reads the page
            }
        }
        Robolectric.buildActivity(H5WebViewActivity.class, page).setup().pause().stop().destroy();
        await(() -> game.callbacks.contains("onPaysSuccess"));

        // the Google Play route, which the billing stand-in answers unpaid
        server.setPayRoute(BackendServer.ROUTE_GOOGLE_PLAY);
        XoSDK.XoPay(payInfo("cp-2"), game.payListener);
        await(() -> game.callbacks.contains("onPaysFailure"));

        RoleInfo role = new RoleInfo();
        role.setDataType(2);
        role.setRoleID("role-1");
        role.setRoleLevel("1");
        XoSDK.uploadPlayInfo(role, null);
        for (AppsFlyerLib.Event event : AppsFlyerLib.getInstance().getEvents()) {
            System.out.println("AppsFlyer event: " + event.getName() + " " + event.getValues());
        }

        XoSDK.doLogout();
        await(() -> game.callbacks.contains("onLogout"));
        controller.pause().stop().destroy();
    }
}
