/*
 * Shows a logging-in dialog that cannot be cancelled. Its title is a localized account label
 * followed by the account name inside a font tag with a fixed color, above a running frame
 * animation and a close icon that dismisses the dialog.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

public class LoginingDialog extends BaseDialog {

	/**
	 * Field initializers run after the BaseDialog constructor returns and before the constructor
	 * body, so these lookups happen after the super call with the layout name.
	 */
	TextView title = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_tv_title"));
	private ImageView imgBtnClose = (ImageView) findViewById(ResourceUtils
			.getId(mContext, "pj_main_title_close"));

	public LoginingDialog(Context context, String extName) {
		super(context, "xianyu_dialog_logining");

		imgBtnClose.setOnClickListener(closeListener);
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		String name;
		// An empty extName falls back to the localized logging-in tip as the shown name.
		if (StringUtils.isEmpty(extName)) {
			name = ResourceUtils.getValueStringByResId(context,"xianyugame_logining_tip");
		} else {
			name = extName;
		}
		title.setText(Html.fromHtml(ResourceUtils.getValueStringByResId(context,"xiangyugame_login_tv_account")+"<font color='#c30202'>"+name+"</font>"));

		ImageView anim_img = (ImageView) findViewById(ResourceUtils.getId(
				context, "iv_loading"));
		AnimationDrawable anim = (AnimationDrawable) anim_img.getBackground();
		// 开始动画
		anim.start();
	}

	/**
	 * Although declared after the constructor, this field is initialized along with the others
	 * before the constructor body, so it is non-null when the close icon receives it.
	 */
	private View.OnClickListener closeListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			dismiss();
		}
	};

}
