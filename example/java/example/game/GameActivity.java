/*
 * Hosts the SDK in one Activity. onCreate registers the verify, logout and splash listeners, then
 * calls XoSDK.initialize. onStart, onActivityResult and onBackPressed hand those events on to
 * XoSDK. Every listener callback, including those of the pay listener that callers pass to
 * XoSDK.XoPay, goes through record, which prints it and appends it to the public callbacks list so
 * that code driving the game can poll for an entry.
 */
package example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvirio.overseas.center.sdk.XoSDK;
import com.talvirio.overseas.center.sdk.bean.PayFKBean;
import com.talvirio.overseas.center.sdk.dialog.XianyuDialog;
import com.talvirio.overseas.center.sdk.listener.InitializeListener;
import com.talvirio.overseas.center.sdk.listener.LogoutListener;
import com.talvirio.overseas.center.sdk.listener.PayListener;
import com.talvirio.overseas.center.sdk.listener.SplashListener;
import com.talvirio.overseas.center.sdk.listener.VerifyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's main Activity: starts the SDK, listens to it and forwards the lifecycle calls.
 * Every callback it receives is printed and kept in {@link #callbacks}.
 */
public class GameActivity extends Activity {

    /**
     * Entries keep arrival order and repeats, so contains() only tells that a callback arrived at
     * least once. Listener entries carry their arguments, e.g. "onAuthResult <status> <uid>".
     */
    public final List<String> callbacks = new ArrayList<>();

    /**
     * A single public instance, so every XoSDK.XoPay call can report to the same place. Each of
     * the three outcomes is recorded by name only, and the PayFKBean passed on success is not
     * read.
     */
    public final PayListener payListener = new PayListener() {
        @Override
        public void onPaysSuccess(PayFKBean fkBean) {
            record("onPaysSuccess");
        }

        @Override
        public void onPaysCancelOrError() {
            record("onPaysCancelOrError");
        }

        @Override
        public void onPaysFailure() {
            record("onPaysFailure");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three listeners are set before XoSDK.initialize is called, so they are already in
        // place if initialize reports through any of them.
        XoSDK.setVerifyListener(new VerifyListener() {
            @Override
            public void onAuthResult(String status, String uid) {
                record("onAuthResult " + status + " " + uid);
            }

            @Override
            public void onFailure(String status, String errorMessage) {
                record("onFailure " + status + " " + errorMessage);
            }

            @Override
            public void onException(String errorMessage) {
                record("onException " + errorMessage);
            }
        });
        XoSDK.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                record("onLogout");
            }
        });
        XoSDK.setSplashListener(new SplashListener() {
            @Override
            public void onSplashComplete() {
                record("onSplashComplete");
            }
        });
        XoSDK.initialize(this, true, new InitializeListener() {
            @Override
            public void initback(int code) {
                // The init result code is kept as part of the entry text, e.g. "initback <code>".
                record("initback " + code);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        XoSDK.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called after super, so the SDK sees results for activities it started, such as the
        // Google sign-in result that ExampleRun.googleSignIn delivers with receiveResult.
        XoSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the Activity finishes only when the SDK invokes
        // onComfirm. If it never does, back leaves the game open.
        XoSDK.onBackPressed(new XianyuDialog.XianyuDialogCallback() {
            @Override
            public void onComfirm() {
                record("quit confirmed");
                finish();
            }
        });
    }

    private void record(String callback) {
        System.out.println("game got: " + callback);
        callbacks.add(callback);
    }
}
