package com.talvirio.overseas.center.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.talvirio.overseas.center.sdk.dialog.MainDialog;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Helpers of the login / session tests: the SDK's float view in the game, callback counts.
 */
public abstract class SessionTestBase extends GameTestBase {

    /** The float view the SDK put in the game's content layer, or null. */
    protected View floatView() {
        String description = game.getString(ResourceUtils.getStringId(game, "xianyugame_float_account_center"));
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (description.contentEquals(String.valueOf(child.getContentDescription()))) {
                return child;
            }
        }
        return null;
    }

    protected long count(String callbackPrefix) {
        return game.callbacks.stream().filter(c -> c.startsWith(callbackPrefix)).count();
    }

    protected static long loginDialogsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MainDialog).count();
    }

    protected static String string(String name) {
        return ResourceUtils.getValueStringByResId(DataCenter.getInstance().getActivity(), name);
    }

    /** Sets a private field of the SDK's singletons (the state its own setters do not reach). */
    protected static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
