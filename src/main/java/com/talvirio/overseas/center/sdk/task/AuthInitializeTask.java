/*
 * Fetches the SDK's initialization settings and stores them in DataCenter. start calls initialize,
 * which posts the method name taken from the INIT URL. On success the data object is parsed with
 * Gson into an InitalizeBean, its force-update flag is set to 0, and the bean is saved in
 * DataCenter. A missing data object, a parse error or an HTTP failure leaves DataCenter unchanged
 * and only logs or prints a stack trace. openDialog builds an update prompt from a bean's update
 * data, with a quit button that ends the process and an update button that opens the download URL.
 */
package com.talvirio.overseas.center.sdk.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.bean.InitalizeBean;
import com.talvirio.overseas.center.sdk.http.Api;
import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.utils.GsonUtil;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInitializeTask implements BaseTask {
    /**
     * Used only to look up string resource ids for the dialog texts; the dialog itself is built on
     * the activity held by DataCenter.
     */
    private Context mContext;

    public AuthInitializeTask(Context context) {
        mContext = context;
    }

    private void initialize() {
        try {
            String urlInit = Api.mFuseUrl.INIT;
            Map<String, String> params = new HashMap<>();
            // The request carries a single parameter, the method name that Api takes from the INIT
            // URL.
            params.put("method", Api.getMethodName(urlInit));
            HttpUtils.post(urlInit, params, new HttpListener() {
                @Override
                public void onHttpStart() {
                }

                @Override
                public void onHttpSuccess(JSONObject response, String message) throws JSONException {
                    // optJSONObject returns null instead of throwing when data is absent or is not
                    // an object, so such a reply stores nothing and logs nothing.
                    JSONObject dataObject = response.optJSONObject("data");
                    if (dataObject != null) {
                        Logger.i("AuthInitializeTask initialize json : " + dataObject.toString());
                        try {
                            InitalizeBean bean = GsonUtil.parseJsonWithGson(dataObject.toString(), InitalizeBean.class);
                            //升级相关
                            bean.setUpdateForceApp(0);
                            DataCenter.getInstance().setInitalizeBean(bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onHttpFailure(String code, String message) {
                    Logger.e("----初始化接口失败------code--" + code + "----errorMsg--" + message);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        initialize();
    }

    //打开升级对话框
    private void openDialog(final InitalizeBean initalizeBean) {

        final InitalizeBean.UpdateDataBean updateData = initalizeBean.getUpdateData();
        // DataCenter must already hold an activity, because the builder, the title and both
        // buttons take their context and strings from it.
        AlertDialog.Builder builder = new AlertDialog.Builder(DataCenter.getInstance().getActivity());
        builder.setMessage(updateData.getUpdateLog());
        builder.setTitle(DataCenter.getInstance().getActivity().getString(ResourceUtils.getStringId(mContext, "xianyu_force_update")));
        builder.setNegativeButton(DataCenter.getInstance().getActivity().getString(ResourceUtils.getStringId(mContext, "xianyu_app_quit")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Quit finishes the activity and then ends the whole process with System.exit(0).
                DataCenter.getInstance().getActivity().finish();
                System.exit(0);
            }
        });

        builder.setPositiveButton(DataCenter.getInstance().getActivity().getString(ResourceUtils.getStringId(mContext, "xianyu_app_update")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //打开下载地址
                Uri uri = Uri.parse(updateData.getDownloadUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                DataCenter.getInstance().getActivity().startActivity(intent);
            }
        });

        builder.create().show();
        builder.setCancelable(false);
    }
}
