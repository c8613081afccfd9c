/*
 * Builds Facebook share content for links, photos, videos and mixed media and shows it through one
 * ShareDialog, reporting the outcome to an FBShareListener. The constructor registers a single
 * result callback on the dialog with the CallbackManager it is given. Results reach that callback
 * only when the activity result is fed into the same manager. Each public method builds its
 * content, with or without a hashtag, and passes it to shareCallback, which stores the listener in
 * a field and shows the dialog. The callback reads that field when a result comes back, so the
 * listener of the most recent share call is the one that hears it.
 */
package com.talvirio.overseas.center.sdk.plugin.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.listener.FBShareListener;
import com.talvirio.overseas.center.sdk.plugin.AFService;
import com.talvirio.overseas.center.sdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：Facebook分享
 */
public class FacebookShare {
    /**
     * Every share from this object goes through this dialog and its one registered callback.
     */
    private ShareDialog mShareDialog;
    private CallbackManager mCallbackManager;
    private Activity mActivity;
    /**
     * Overwritten by each share call and read by the dialog callback when a result arrives; null
     * until the first share.
     */
    private FBShareListener mFBShareListener;

    /**
     * The callback is registered once per instance, not per share.
     */
    FacebookShare(ShareDialog mShareDialog, CallbackManager mCallbackManager, Activity mActivity) {
        this.mShareDialog = mShareDialog;
        this.mCallbackManager = mCallbackManager;
        this.mActivity = mActivity;

        //分享回调
        mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The merge xyid is reported to AFService before the listener is told; cancel and
                // error skip this report.
                AFService.getInstance().share(DataCenter.getInstance().getMergeXyid());
                if (mFBShareListener != null) {
                    mFBShareListener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (mFBShareListener != null) {
                    mFBShareListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                // The listener receives only the error's message, which may be null.
                error.printStackTrace();
                if (mFBShareListener != null) {
                    mFBShareListener.onFail(error.getMessage());
                }
            }
        });
    }

    // Facebook分享

    /**
     * 分享链接，链接要放到官网
     * @param url              链接地址
     * @param mFbShareListener 回调
     */
    public void fbShareLink(String url, FBShareListener mFbShareListener) {
        // Uri.parse does no validation, so the text passed becomes the content URL as is.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareCallback(mFbShareListener, linkContent);
    }

    /**
     * 分享链接，链接要放到官网
     * @param url              链接地址
     * @param mFbShareListener 回调
     * @param hashtag          标签
     */
    public void fbShareLink(String url, String hashtag, FBShareListener mFbShareListener) {
        // Same as the plain link share plus a hashtag taken as given, e.g. "#game".
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()) // 标签
                .build();
        shareCallback(mFbShareListener, linkContent);
    }

    /**
     * 分享照片
     * @param bitmap           图片
     * @param mFbShareListener 回调
     */
    public void fbSharePhoto(Bitmap bitmap, FBShareListener mFbShareListener) {
        //分享图片
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        // A single-photo content built from the in-memory bitmap; no file or URL is involved.
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        shareCallback(mFbShareListener, photoContent);
    }

    /**
     * 分享照片
     * @param bitmap           图片
     * @param mFbShareListener 回调
     * @param hashtag          标签
     */
    public void fbSharePhoto(Bitmap bitmap, String hashtag, FBShareListener mFbShareListener) {
        //分享图片
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();
        // Same as the plain photo share plus the hashtag.
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()) // 标签
                .build();
        shareCallback(mFbShareListener, photoContent);
    }

    /**
     * 分享视频
     * @param mVideoPath       视频文件
     * @param mFbShareListener 回调
     */
    public void fbShareVideo(String mVideoPath, FBShareListener mFbShareListener) {
        //分享视频
        Uri uri = Uri.fromFile(new File(mVideoPath));
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setVideo(video)
                .build();

        shareCallback(mFbShareListener, videoContent);
    }

    /**
     * 分享视频
     * @param mVideoPath       视频文件
     * @param mFbShareListener 回调
     * @param hashtag          标签
     */
    public void fbShareVideo(String mVideoPath, String hashtag, FBShareListener mFbShareListener) {
        //分享视频
        Uri uri = Uri.fromFile(new File(mVideoPath));
        // Same video building as the two-argument version; only the hashtag differs.
        ShareVideo video = new ShareVideo.Builder()
                .setLocalUrl(uri)
                .build();
        ShareVideoContent videoContent = new ShareVideoContent.Builder()
                .setVideo(video)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()) // 标签
                .build();

        shareCallback(mFbShareListener, videoContent);
    }

    /**
     * 分享照片、视频混合
     * @param bitmaps          图片
     * @param mVideoPaths      视频
     * @param mFbShareListener 回调
     */
    public void fbShareMedia(List<Bitmap> bitmaps, List<String> mVideoPaths, FBShareListener mFbShareListener) {
        // Photos are collected first, then videos, so two bitmaps and one path give the order
        // photo, photo, video.
        List<ShareMedia> shareMediaList = new ArrayList<ShareMedia>();
        // 图片
        if (bitmaps != null && bitmaps.size() > 0) {
            // A null or empty list contributes nothing; if both lists are empty the content is
            // built with no media at all.
            for (Bitmap bitmap : bitmaps) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                shareMediaList.add(photo);
            }
        }
        // 视频
        if (mVideoPaths != null && mVideoPaths.size() > 0) {
            for (String path : mVideoPaths) {
                // Each path becomes a file URI the same way as in fbShareVideo.
                Uri uri = Uri.fromFile(new File(path));
                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(uri)
                        .build();
                shareMediaList.add(video);
            }
        }

        // addMedia appends the whole list in the order collected above.
        ShareMediaContent mediaContent = new ShareMediaContent.Builder()
                .addMedia(shareMediaList)
                .build();

        shareCallback(mFbShareListener, mediaContent);
    }

    /**
     * 分享照片、视频混合
     * @param bitmaps          图片
     * @param mVideoPaths      视频
     * @param mFbShareListener 回调
     * @param hashtag          标签
     */
    public void fbShareMedia(List<Bitmap> bitmaps, List<String> mVideoPaths, String hashtag, FBShareListener mFbShareListener) {
        // Same collection as the three-argument version; only the hashtag is added to the built
        // content.
        List<ShareMedia> shareMediaList = new ArrayList<ShareMedia>();
        // 图片
        if (bitmaps != null && bitmaps.size() > 0) {
            for (Bitmap bitmap : bitmaps) {
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .build();
                shareMediaList.add(photo);
            }
        }
        // 视频
        if (mVideoPaths != null && mVideoPaths.size() > 0) {
            for (String path : mVideoPaths) {
                Uri uri = Uri.fromFile(new File(path));
                ShareVideo video = new ShareVideo.Builder()
                        .setLocalUrl(uri)
                        .build();
                shareMediaList.add(video);
            }
        }

        ShareMediaContent mediaContent = new ShareMediaContent.Builder()
                .addMedia(shareMediaList)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtag).build()) // 标签
                .build();

        shareCallback(mFbShareListener, mediaContent);
    }

    /**
     * Shared end point of every share method.
     */
    private void shareCallback(FBShareListener mFbShareListener, ShareContent shareContent) {
        // Any exception thrown from the checks or from show is printed and not rethrown, so the
        // caller of a share method never sees it.
        try {
            // The listener is stored before the dialog is shown so that the callback registered in
            // the constructor finds it when the result arrives.
            this.mFBShareListener = mFbShareListener;
            // canShow is only logged, per content type, and never gates the show call; media
            // content matches none of these branches and logs nothing.
            if (shareContent instanceof ShareLinkContent) {
                Logger.e(" ShareLinkContent -isshow-  " + ShareDialog.canShow(ShareLinkContent.class));
            } else if (shareContent instanceof SharePhotoContent) {
                Logger.e("SharePhotoContent -isshow-  " + ShareDialog.canShow(SharePhotoContent.class));
            } else if (shareContent instanceof ShareVideoContent) {
                Logger.e("ShareVideoContent -isshow-  " + ShareDialog.canShow(ShareVideoContent.class));
            }

            //开始分享
            mShareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
