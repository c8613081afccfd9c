/*
 * POST task for the fuse endpoints. onPreExecute adds the channel, game and device fields plus a
 * sign to the caller's map. doInBackground sends the map through XianyuHttpUtils.httpPost, and
 * BaseHttpTask interprets the result.
 */
package com.talvirio.overseas.center.sdk.http;

import android.os.Build;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.UtilTools;

import java.util.Map;

@SuppressWarnings("ALL")
public class HttpFuseTask extends BaseHttpTask {


    public HttpFuseTask(String url, Map<String, String> params, HttpListener listener) {
        super(url, params, listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onHttpStart();
        }
        // Unlike HttpTask, a null map is not replaced here; the common fields and sign are skipped
        // and the null map is passed on as it is.
        if (params == null) {
            Logger.e("---params为空---");
            return;
        }
        params.put("cid", "" + DataCenter.getInstance().getChannelId());
        params.put("gameId", "" + DataCenter.getInstance().getAppId());
        params.put("channel", DataCenter.getInstance().getChannelSYID());
        params.put("type", "0");

        params.put("mac", DataCenter.getInstance().getMAC());
        params.put("idfa", "");   //ios特有参数,此处为空
        params.put("idfv", "");
        params.put("model",  Build.BRAND + Build.MODEL);
        params.put("advertisingId", "");
        params.put("udid", DataCenter.getInstance().getUDID());
        params.put("version", "" + DataCenter.getInstance().getAppVersionName());
        params.put("imei", DataCenter.getInstance().getIMEI());
        params.put("ip", DataCenter.getInstance().getIp());
        // The sign is computed after all other fields are in, so it covers them; this line must
        // stay last.
        params.put("sign", UtilTools.getParamsSign(params));

    }

    @Override
    protected String doInBackground(Void... params) {

        try {
            return XianyuHttpUtils.httpPost(url, this.params);

        } catch (Exception e) {
            // On an exception the task returns null, which BaseHttpTask reports as a server error
            // with code -1.
            Logger.e("Exception : " + e.getMessage());

        }


        return null;
    }
}
