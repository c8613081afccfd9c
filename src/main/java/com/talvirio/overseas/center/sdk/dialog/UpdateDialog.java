/*
 * Shows an update prompt with a scrolling message and two buttons: cancel quits the host app, and
 * confirm opens the update download link. The confirm path reads the download URL from the
 * initialize bean held by DataCenter. It hands that URL to whatever app handles ACTION_VIEW for
 * the URI, then reports the update through AFService. The dialog is built on BaseDialog with the
 * layout named in the super call, so every view id looked up here must exist in that layout.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

/**
 * 版本更新dialog
 */

public class UpdateDialog extends BaseDialog {

    /**
     * Message area; ScrollingMovementMethod lets long update notes scroll inside the dialog.
     */
    private TextView tv_content;

    public UpdateDialog(final Context context, String message) {
        super(context, "xianyu_dialog_update");
        tv_content = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_update_content"));
        Button cancel = (Button) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_button_cancel"));
        final Button but_confirm = (Button) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_button_confirm"));
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With a null or empty message, the text already in the layout is left in place.
        if (!StringUtils.isEmpty(message)) {
            tv_content.setText(message);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel declines the update: the dialog closes, the current activity finishes and
                // the process ends through System.exit, so the game cannot go on without updating.
                dismiss();
                Activity activity = DataCenter.getInstance().getActivity();
                activity.finish();
                System.exit(0);
            }
        });
        but_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception on this path, such as no app handling the URI or a null activity,
                // is caught and only printed.
                try {
                    InitalizeBean initalizeBean = DataCenter.getInstance().getInitalizeBean();
                    // When the initialize bean is null nothing happens and the dialog stays open.
                    if (initalizeBean != null) {
                        InitalizeBean.UpdateDataBean updateDataBean = initalizeBean.getUpdateData();
                        if (updateDataBean != null) {
                            String downloadUrl = updateDataBean.getDownloadUrl();
                            if (!StringUtils.isEmpty(downloadUrl)) {
                                Uri uri = Uri.parse(downloadUrl);
                                Logger.i("----更新地址-----uri--" + uri);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                Activity activity = DataCenter.getInstance().getActivity();
                                activity.startActivity(intent);
                                // After the first launch the button stops taking clicks, so
                                // repeated taps cannot start the viewer again; the dialog itself
                                // stays showing.
                                but_confirm.setClickable(false);
                                AFService.getInstance().update();
                            } else {
                                // A missing URL or missing update data is logged and the dialog is
                                // closed instead of opening anything.
                                Logger.e("更新地址url为空.");
                                dismiss();
                            }
                        } else {
                            Logger.e("更新信息UpdateDataBean为空");
                            dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
