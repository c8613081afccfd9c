package com.talvirio.overseas.center.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

/**
 * SDK 弹窗基类: 无标题的普通对话框, 构造时按名字设置布局。
 * Subclasses look their views up right after super(), so mContext and the layout are set here.
 */
public class BaseDialog extends Dialog {

    protected Context mContext;

    /**
     * 登录中弹窗, 显示在当前弹窗之上
     */
    private Dialog mProgressDialog;

    public BaseDialog(Context context, String layoutName) {
        super(context);
        mContext = context;
        // 去掉标题栏, 必须在 setContentView 之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getLayoutId(context, layoutName));
    }

    /**
     * Keeps the logging-in dialog so dismissProgressDialog can close it; the caller shows it.
     */
    public Dialog buildProgressDialog(LoginingDialog dialog) {
        dismissProgressDialog();
        mProgressDialog = dialog;
        return mProgressDialog;
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
    }

    /**
     * 失败提示框, stringName 为字符串资源名
     */
    public void showFailDialog(String stringName, XianyuDialog.XianyuDialogCallback callback) {
        showStateDialog(XianyuDialog.DialogType.FAIL, stringName, callback);
    }

    /**
     * 警告提示框(带取消按钮), stringName 为字符串资源名
     */
    public void showWarnDialog(String stringName, XianyuDialog.XianyuDialogCallback callback) {
        showStateDialog(XianyuDialog.DialogType.WARN, stringName, callback);
    }

    private void showStateDialog(XianyuDialog.DialogType type, String stringName,
                                 XianyuDialog.XianyuDialogCallback callback) {
        String message = mContext.getString(ResourceUtils.getStringId(mContext, stringName));
        String confirm = mContext.getString(ResourceUtils.getStringId(mContext, "xianyugame_text_confirm"));
        new XianyuDialog(mContext, type, message, confirm, callback).show();
    }
}
