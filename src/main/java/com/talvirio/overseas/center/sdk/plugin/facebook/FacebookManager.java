package com.talvirio.overseas.center.sdk.plugin.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.talvirio.overseas.center.sdk.listener.FBShareListener;
import com.talvirio.overseas.center.sdk.listener.ReadProfileListener;
import com.talvirio.overseas.center.sdk.utils.Logger;

import java.util.List;

/**
 * 类描述：Facebook登录、分享管理
 */

public class FacebookManager {
    private static FacebookManager mFacebookManager;
    private FacebookLogin mFacebookLogin;
    private FacebookShare mFacebookShare;
    private CallbackManager mCallbackManager;

    /**
     * Only one instance exists per process. init must still run before login, logout or result
     * forwarding.
     */
    public static FacebookManager getInstance() {
        if (mFacebookManager == null) {
            synchronized (FacebookManager.class) {
                if (mFacebookManager == null) {
                    mFacebookManager = new FacebookManager();
                }
            }
        }
        return mFacebookManager;
    }

    private FacebookManager() {
    }

    public void init(Activity mActivity) {
        // Login and share use one CallbackManager, so a single onActivityResult forwarding serves
        // both. Calling init again replaces both helpers and the manager, which leaves callbacks
        // on the old manager unreachable.
        mCallbackManager = CallbackManager.Factory.create();
        this.mFacebookLogin = new FacebookLogin(mActivity, mCallbackManager);

        // The ShareDialog is bound to the activity given here. Shares shown later use this
        // activity even if the caller has moved on.
        this.mFacebookShare = new FacebookShare(new ShareDialog(mActivity), mCallbackManager, mActivity);
    }

    /**
     * Before init, this only logs an error, and the listener is never called.
     */
    public void login(final ReadProfileListener mReadProfileListener) {
        if (mFacebookLogin == null) {
            Logger.e("call method init() first.");
            return;
        }
        this.mFacebookLogin.doLogin(mReadProfileListener);
    }

    public void logout() {
        if (this.mFacebookLogin == null) {
            Logger.e("call method init() first.");
            return;
        }
        this.mFacebookLogin.doLogout();
    }

    /**
     * @param requestCode A request code
     * @param responseCode A response code
     * @param data An intent with response data
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        // The host activity must forward every result here. Otherwise neither login nor share
        // callbacks fire.
        if (mCallbackManager == null) {
            Logger.e("call method init() first.");
            return;
        }
        mCallbackManager.onActivityResult(requestCode, responseCode, data);
    }

    // 分享

    /**
     * FB分享链接
     *
     * @param url 链接地址
     * @param mFbShareListener 分享回调
     */
    public void fbShareLink(String url, FBShareListener mFbShareListener) {
        // Share methods have no init check. mFacebookShare is null until init has run, so init
        // must come first.
        mFacebookShare.fbShareLink(url, mFbShareListener);
    }

    /**
     * FB分享链接
     *
     * @param url 链接地址
     * @param mFbShareListener 分享回调
     * @param hashtag 标签
     */
    public void fbShareLink(String url, String hashtag, FBShareListener mFbShareListener) {
        mFacebookShare.fbShareLink(url, hashtag, mFbShareListener);
    }

    /**
     * FB分享相册图片
     *
     * @param photo 图片数据
     * @param mFbShareListener 分享回调
     */
    public void fbSharePhoto(Bitmap photo, FBShareListener mFbShareListener) {
        mFacebookShare.fbSharePhoto(photo, mFbShareListener);
    }

    /**
     * FB分享相册图片
     *
     * @param photo 图片数据
     * @param mFbShareListener 分享回调
     * @param hashtag 标签
     */
    public void fbSharePhoto(Bitmap photo, String hashtag, FBShareListener mFbShareListener) {
        mFacebookShare.fbSharePhoto(photo, hashtag, mFbShareListener);
    }

    /**
     * FB分享相册视频
     *
     * @param mVideoPath 视频文件地址
     * @param mFbShareListener mFbShareListener
     */
    public void fbShareVideo(String mVideoPath, FBShareListener mFbShareListener) {
        mFacebookShare.fbShareVideo(mVideoPath, mFbShareListener);
    }

    /**
     * FB分享相册视频
     *
     * @param mVideoPath 视频文件地址
     * @param mFbShareListener 分享回调
     * @param hashtag 标签
     */
    public void fbShareVideo(String mVideoPath, String hashtag, FBShareListener mFbShareListener) {
        mFacebookShare.fbShareVideo(mVideoPath, hashtag, mFbShareListener);
    }

    /**
     * FB分享相册图片视频
     *
     * @param bitmaps 图片
     * @param mVideoPaths 视频文件地址
     * @param mFbShareListener mFbShareListener
     */
    public void fbShareMedia(List<Bitmap> bitmaps, List<String> mVideoPaths, FBShareListener mFbShareListener) {
        mFacebookShare.fbShareMedia(bitmaps, mVideoPaths, mFbShareListener);
    }

    /**
     * FB分享相册图片视频
     *
     * @param bitmaps 图片
     * @param mVideoPaths 视频文件地址
     * @param mFbShareListener mFbShareListener
     * @param hashtag 标签
     */
    public void fbShareMedia(List<Bitmap> bitmaps, List<String> mVideoPaths, String hashtag, FBShareListener mFbShareListener) {
        mFacebookShare.fbShareMedia(bitmaps, mVideoPaths, hashtag, mFbShareListener);
    }
}
