/*
 * Keeps one floating button attached to the current Activity's content view, opening
 * CustomerCenterDialog on tap. init binds the Activity; showFloatingView creates or re-adds the
 * button and makes it visible. hideFloatingView only sets it GONE, while destroy detaches it and
 * forgets the Activity. Fields change at once but view work is posted to the UI thread, so each
 * posted task captures or re-checks what it uses, and nothing shows after destroy until init runs
 * again.
 */
package com.talvirio.overseas.center.sdk.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvirio.overseas.center.sdk.dialog.CustomerCenterDialog;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

/**
 * 悬浮按钮: 登录后显示在游戏 Activity 的内容层上 (不使用系统悬浮窗权限), 点击打开用户中心。
 */
public class FloatViewManager {

    private static FloatViewManager mInstance;

    private Activity mActivity;
    private ImageView mFloatView;

    private FloatViewManager() {
    }

    /**
     * Synchronized so callers on any thread share one manager.
     */
    public static synchronized FloatViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewManager();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        // 换了 Activity 时先移除旧的悬浮按钮
        if (mActivity != activity) {
            // This also runs on the first init, when both fields are null and destroy returns
            // early.
            destroy();
        }
        mActivity = activity;
    }

    /**
     * 未 init 时不显示
     */
    public void showFloatingView() {
        // Captured so the posted task can tell whether init or destroy replaced the Activity
        // before it ran.
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips adding when the Activity was replaced or cleared meanwhile, so a stale
                // Activity never gets a button.
                if (mActivity != activity) {
                    return;
                }
                // 游戏重新 setContentView 会清掉内容层, 此时重新添加
                if (mFloatView == null || mFloatView.getParent() == null) {
                    addFloatView(activity);
                }
                // mFloatView is non-null here because it was either just assigned by addFloatView
                // or already attached.
                mFloatView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideFloatingView() {
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFloatView != null) {
                    mFloatView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 移除悬浮按钮, 需重新 init 才能再显示
     */
    public void destroy() {
        final ImageView floatView = mFloatView;
        final Activity activity = mActivity;
        // Cleared before the posted removal runs, so a show task running later sees a different
        // Activity and returns.
        mFloatView = null;
        mActivity = null;
        if (floatView == null || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) floatView.getParent();
                if (parent != null) {
                    parent.removeView(floatView);
                }
            }
        });
    }

    private void addFloatView(final Activity activity) {
        // The button goes into the framework content FrameLayout, above the game's views, centered
        // vertically at the left edge.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        mFloatView = new ImageView(activity);
        mFloatView.setImageResource(ResourceUtils.getDrawableId(activity, "xianyugame_icon_float"));
        mFloatView.setContentDescription(activity.getString(
                ResourceUtils.getStringId(activity, "xianyugame_float_account_center")));
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog on the Activity the button was added to.
                new CustomerCenterDialog(activity).show();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL);
        content.addView(mFloatView, params);
    }
}
