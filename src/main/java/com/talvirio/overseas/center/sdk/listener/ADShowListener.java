package com.talvirio.overseas.center.sdk.listener;

/**
 * 广告查询结果回调
 */
public interface ADShowListener {

    /**
     * @param imgUrl  广告图片地址
     * @param linkUrl 点击跳转地址
     */
    void onSucess(String imgUrl, String linkUrl);

    /**
     * 无广告或请求失败
     */
    void onFailure();

    /**
     * 请求异常
     */
    void onError();
}
