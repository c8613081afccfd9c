package example.game;

import android.app.Application;
import android.content.Context;

import com.talvirio.overseas.center.sdk.AllocationCenter;

/**
 * The game's Application: hands the SDK its attach and create steps.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AllocationCenter.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AllocationCenter.getInstance().onAppCreate(this);
    }
}
