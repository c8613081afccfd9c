/*
 * Posts cid and gameId to a URL chosen by the caller and turns the reply into one of three
 * ADShowListener callbacks. start adds both values to the parameter map and then posts it. A data
 * object with advStatus 1 sends its image and link URLs to onSucess. Any other status, or an HTTP
 * failure, calls onFailure, and an HTTP exception calls onError.
 */
package com.talvirio.overseas.center.sdk.task;

import com.talvirio.overseas.center.sdk.http.HttpListener;
import com.talvirio.overseas.center.sdk.http.HttpUtils;
import com.talvirio.overseas.center.sdk.listener.ADShowListener;
import com.talvirio.overseas.center.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ADShowTask implements BaseTask {


    private String url;

    private String cid;

    private String gameId;

    /**
     * Filled only when start runs, so calling start again overwrites the same two keys.
     */
    private Map<String, String> mapParams;

    private ADShowListener showListener;

    public ADShowTask(String url, String cid, String gameId, ADShowListener showListener) {
        this.url = url;
        this.cid = cid;
        this.gameId = gameId;
        mapParams = new HashMap<String, String>();

        this.showListener = showListener;
    }

    @Override
    public void start() {
        mapParams.put("cid", cid);
        mapParams.put("gameId", gameId);

        HttpUtils.post(url, mapParams, new HttpListener() {
            @Override
            public void onHttpSuccess(JSONObject jsonObject, String message) throws JSONException {

                // getJSONObject and getInt throw JSONException when data or advStatus is missing,
                // and onHttpSuccess passes that exception on to HttpUtils instead of calling a
                // listener method here.
                JSONObject dataObj = jsonObject.getJSONObject("data");
                // Only the exact value 1 means an ad to show; 0 or any other number goes to
                // onFailure.
                if (dataObj.getInt("advStatus") == 1) {
                    String imgurl = dataObj.getString("advImage");
                    String linkUrl = dataObj.getString("advUrl");
                    Logger.i("advImage：" + imgurl + " advUrl:" + linkUrl);

                    showListener.onSucess(imgurl, linkUrl);
                }else{
                    showListener.onFailure();
                }

            }

            @Override
            public void onHttpFailure(String code, String message) {
                showListener.onFailure();
            }

            @Override
            public void onHttpException(String message) {
                showListener.onError();
            }

        });
    }


}
