/*
 * Shows a loading dialog over DataCenter's activity that cannot be cancelled by touch or back,
 * hides the close icon, and runs the frame animation held in the iv_loading view's background.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

public class LoadingDialog extends BaseDialog {

	private AnimationDrawable anim;

	public LoadingDialog() {
		super(DataCenter.getInstance().getActivity(), "xianyu_dialog_loading");
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		ImageView anim_img = (ImageView) findViewById(ResourceUtils.getId(
				DataCenter.getInstance().getActivity(), "iv_loading"));

		ImageView mIvClose = (ImageView) findViewById(ResourceUtils.getId(
				DataCenter.getInstance().getActivity(), "pj_main_title_close"));
		mIvClose.setVisibility(View.GONE);

		anim = (AnimationDrawable) anim_img.getBackground();
		// 开始动画
		anim.start();
	}

	/**
	 * Stops and releases the animation after closing; the null check lets a second dismiss skip
	 * the stop.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (anim != null) {
			anim.stop();
			anim = null;
		}
	}
}
