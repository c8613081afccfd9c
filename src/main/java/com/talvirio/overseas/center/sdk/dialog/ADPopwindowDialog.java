/*
 * Shows the post-login ad. The constructor gets its layout from BaseDialog, wires the image and
 * close views, and starts a download if an image URL is present. The download runs on a worker
 * thread and posts the bitmap to the main thread. Tapping the image opens the ad link through
 * XoSDK.startHWebViewActivity and dismisses the dialog only if a link was opened. The close view
 * always dismisses, and touches outside the dialog are ignored.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.talvirio.overseas.center.sdk.XoSDK;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;
import com.talvirio.overseas.center.sdk.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 登录后的广告弹窗: 图片从网络加载, 点击打开广告链接, 右上角关闭。
 */
public class ADPopwindowDialog extends BaseDialog implements View.OnClickListener {

    /**
     * H5 页面类型: 广告 (1 为支付页, 5 为用户协议)
     */
    private static final int URL_TYPE_AD = 2;

    private ImageView mIvImage;
    private View mClose;
    private InitalizeBean.AdDataBean mAdData;

    public ADPopwindowDialog(Context context, InitalizeBean.AdDataBean adData) {
        super(context, "xianyu_dialog_ad");
        mAdData = adData;
        // The lookups rely on super() having already set the layout. A missing id gives null here
        // and then a NullPointerException at setOnClickListener.
        mIvImage = (ImageView) findViewById(ResourceUtils.getId(mContext, "xianyugame_ad_iv_image"));
        mClose = findViewById(ResourceUtils.getId(mContext, "xianyugame_ad_tv_close"));
        mIvImage.setOnClickListener(this);
        mClose.setOnClickListener(this);
        // Only outside touches are ignored. The back key still cancels, because setCancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);

        // With no ad data or an empty image URL, the dialog shows with an empty ImageView.
        if (mAdData != null && !StringUtils.isEmpty(mAdData.getAdvImage())) {
            loadImage(mAdData.getAdvImage());
        }
    }

    /**
     * 子线程下载图片, 主线程设置到 ImageView
     */
    private void loadImage(final String imageUrl) {
        // The Handler is bound to the main looper, because Android lets only the main thread touch
        // the ImageView.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // 10000 ms each, so a stalled server can hold this thread about 10 s to
                    // connect and up to 10 s on each blocking read.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null when the bytes are not an image, e.g. an HTML
                    // error page. The ImageView is then left empty.
                    if (bitmap == null) {
                        Logger.e("广告图片解析失败: " + imageUrl);
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mIvImage.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // HTTP error statuses land here too, because getInputStream throws IOException
                    // for them. The failure is only logged, and the dialog keeps no image.
                    Logger.e("广告图片加载失败: " + e.toString());
                } finally {
                    // Runs on every path, including the early return for a null bitmap, so the
                    // connection is always released.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two fields set in the constructor.
        if (v == mClose) {
            dismiss();
        } else if (v == mIvImage && openAdLink()) {
            // 打开链接后关闭弹窗
            dismiss();
        }
    }

    /**
     * 打开广告链接 (H5 页面)
     */
    private boolean openAdLink() {
        // Returning false keeps the dialog open when there is no link, so a tap on the image then
        // does nothing.
        if (mAdData == null || StringUtils.isEmpty(mAdData.getAdvUrl())) {
            return false;
        }
        // Passes an empty second argument and URL_TYPE_AD, with the page title read from the
        // string resource.
        XoSDK.startHWebViewActivity(mAdData.getAdvUrl(), "", URL_TYPE_AD,
                mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_ad_title")));
        return true;
    }
}
