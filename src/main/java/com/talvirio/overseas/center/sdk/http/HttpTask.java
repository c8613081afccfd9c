/*
 * Form POST task. onPreExecute makes sure a params map exists and, unless isParameter is set, adds
 * the common channel, game and device fields and a sign. doInBackground posts the map as form data
 * through HttpRequest, with 30-second timeouts. The body is returned only for an OK status with a
 * non-empty body; otherwise the result is null, which BaseHttpTask reports as a failure.
 */
package com.talvirio.overseas.center.sdk.http;

import android.os.Build;

import com.github.kevinsawicki.http.HttpRequest;

import com.talvirio.overseas.center.sdk.DataCenter;
import com.talvirio.overseas.center.sdk.utils.Logger;
import com.talvirio.overseas.center.sdk.utils.StringUtils;
import com.talvirio.overseas.center.sdk.utils.UtilTools;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求任务
 */

public class HttpTask extends BaseHttpTask {

    /**
     * When true, the caller's params are sent as given, without the common fields or sign.
     */
    private boolean isParameter = false;

    public HttpTask(String url, Map<String, String> params, HttpListener listener) {
        super(url, params, listener);
    }

    public HttpTask(String url, Map<String, String> params, boolean isParameter, HttpListener listener) {
        super(url, params, listener);
        this.isParameter = isParameter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onHttpStart();
        }
        if (params == null) {
            // A null map is replaced with an empty one, so fields can be added and form() always
            // gets a map.
            params = new HashMap<>();
        }

        if (isParameter) {
            return;
        }
        params.put("cid", "" + DataCenter.getInstance().getChannelId());   //渠道ID
        params.put("gameId", "" + DataCenter.getInstance().getAppId());  //游戏ID
        params.put("channel", DataCenter.getInstance().getChannelSYID());   //渠道号
        params.put("type", "0");  //固定传0

        params.put("mac", DataCenter.getInstance().getMAC());
        params.put("idfa", "");   //ios特有参数,此处为空
        params.put("idfv", "");
        params.put("model", Build.BRAND + Build.MODEL);
        params.put("advertisingId", "");
        params.put("udid", DataCenter.getInstance().getUDID());
        params.put("version", DataCenter.getInstance().getAppVersionName());
        params.put("imei", DataCenter.getInstance().getIMEI());
        params.put("ip", DataCenter.getInstance().getIp());

        // The sign is computed from the map after every other field, so a field added after this
        // line would be left out of it.
        String sign = UtilTools.getParamsSign(params);
        Logger.d("---sign-----" + sign);
        params.put("sign", sign);  //sign参数

    }

    @Override
    protected String doInBackground(Void... params) {

        String str = null;
        try {
            // 30 * 1000 = 30000 ms for both the read and the connect timeout.
            HttpRequest httpRequest = HttpRequest.post(url).readTimeout(30 * 1000).connectTimeout(30 * 1000).form(this.params);
            // ok() holds only for status 200; any other status leaves str null.
            if (httpRequest.ok()) {
                String body = httpRequest.body();

                if (!StringUtils.isEmpty(body)) {
                    str = body;
                }
            }
        } catch (Exception e) {
            Logger.e("Exception : " + e.toString());
        }


        return str;
    }
}
