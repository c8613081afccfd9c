/*
 * Shows a transparent full-screen splash over an Activity that can close itself after a set time.
 * show(duration) posts a cancel runnable. cancel removes that runnable, closes the window only
 * while it is showing and the Activity is not finishing, then notifies the SDK's SplashListener.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.talvirio.overseas.center.sdk.XoSDK;
import com.talvirio.overseas.center.sdk.listener.SplashListener;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

public class SplashDialog extends Dialog {
	private Handler mHandler;
	private Activity mContext;

	private Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			cancel();
		}
	};

	public SplashDialog(Activity context) {
		super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
		setContentView(ResourceUtils.getLayoutId(context, "xianyu_dialog_splash"));
		mHandler = new Handler();
	}

	public void show(long duration) {
		if (mContext == null) {
			return;
		}
		super.show();
		if (duration > 0) {
			// For example, show(2000) cancels after 2 seconds; 0 or a negative value leaves the
			// splash open until cancel is called.
			mHandler.postDelayed(mRunnable, duration);
		}
	}

	@Override
	public void cancel() {
		try {
			mHandler.removeCallbacks(mRunnable);
		} catch (Exception e) {
		}
		if (isShowing() && mContext != null && !mContext.isFinishing()) {
			super.cancel();
		}
		// The listener is notified on every cancel call, even when the window was not showing, so
		// a second cancel reports completion again.
		SplashListener splashListener = XoSDK.getSplashListener();
		if (splashListener != null) {
			splashListener.onSplashComplete();
		}
	}
}
