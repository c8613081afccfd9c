package example.game;

import android.Manifest;

import com.facebook.FacebookSdk;

import org.robolectric.Shadows;

/**
 * The game's Application as Robolectric hosts it. Robolectric creates none of the manifest's
 * content providers and grants no permission, so this does what Android would do before
 * {@link GameApplication#onCreate()}: the Facebook SDK's init provider starts the Facebook SDK,
 * and the manifest's INTERNET permission is granted.
 */
public class HostedGameApplication extends GameApplication {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET);
        FacebookSdk.sdkInitialize(this);
        super.onCreate();
    }
}
