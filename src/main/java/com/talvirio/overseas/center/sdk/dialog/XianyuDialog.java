/*
 * Generic message dialog with a state icon, a scrolling message and a confirm button whose label
 * comes from the caller. A cancel button and its divider appear only for the WARN type. The
 * constructor stores its arguments before calling initView, which fills the views, picks the icon
 * and wires the clicks, so the fields must be set first. Confirm runs the optional callback and
 * then dismisses; cancel only dismisses.
 */
package com.talvirio.overseas.center.sdk.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

public class XianyuDialog extends BaseDialog {

    private Button mExecuteButton;
    private Button mCancelButton;
    private View mDivideView;
    private ImageView mIvState;

    private XianyuDialogCallback mCallback;
    private String mMessage;
    private String mComfirmText;
    /**
     * Decides both which icon is shown and whether cancel is visible.
     */
    private DialogType mDialogType;

    public XianyuDialog(Context context, DialogType type, String message, String comfirmText, XianyuDialogCallback callback) {
        super(context, "xianyugame_dialog");
        mDialogType = type;
        mMessage = message;
        mComfirmText = comfirmText;
        mCallback = callback;
        initView();
    }


    private void initView() {
        mExecuteButton = (Button) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_button_confirm"));
        mCancelButton = (Button) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_button_cancel"));
        mDivideView = findViewById(ResourceUtils.getId(mContext, "xianyugame_id_divide"));
        mIvState = (ImageView) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_iv_state"));

        TextView textView = (TextView) findViewById(ResourceUtils.getId(mContext, "xianyugame_id_tv_message"));
        textView.setText(mMessage);
        mExecuteButton.setText(mComfirmText);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        setStateIcon();
        clickEvents();
    }

    private void clickEvents() {
        mExecuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; confirm still closes the dialog.
                if (mCallback != null) {
                    mCallback.onComfirm();
                }
                dismiss();
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 控制 cancel 按钮 的显隐
     * warn状态下有
     */
    private void setStateIcon() {
        // For FAIL and SUCCESS the divider and cancel button are GONE, leaving confirm as the only
        // button.
        mDivideView.setVisibility(mDialogType == DialogType.WARN ? View.VISIBLE : View.GONE);
        mCancelButton.setVisibility(mDialogType == DialogType.WARN ? View.VISIBLE : View.GONE);

        // A null type would make this switch throw NullPointerException, so callers must always
        // pass one of the three values.
        switch (mDialogType) {
            case WARN:
                mIvState.setImageResource(ResourceUtils.getDrawableId(mContext, "xianyugame_icon_warn"));
                break;
            case FAIL:
                mIvState.setImageResource(ResourceUtils.getDrawableId(mContext, "xianyugame_icon_fail"));
                break;
            case SUCCESS:
                mIvState.setImageResource(ResourceUtils.getDrawableId(mContext, "xianyugame_icon_success"));
                break;
            default:
                mIvState.setImageResource(ResourceUtils.getDrawableId(mContext, "xianyugame_icon_warn"));
                break;
        }
    }


    /**
     * The three dialog kinds; each maps to its own icon.
     */
    public enum DialogType {
        WARN, FAIL, SUCCESS
    }


    /**
     * Called on confirm, before the dialog is dismissed.
     */
    public interface XianyuDialogCallback {
        void onComfirm();
    }
}
