/*
 * Holds the data of the order response: the order number, orderUrl for the H5 pay page, and
 * extension JSON that carries channelProductId for Google payments. checkY and flag are passed on
 * as plain strings.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 下单接口返回的 data
 */
public class PayFKResDataBean {

    /**
     * JSON 字符串，Google 支付时含 channelProductId
     */
    private String extension;
    private String orderNo;
    private String checkY;
    private String flag;
    /**
     * H5 支付页面地址
     */
    private String orderUrl;

    public String getExtension() {
        return extension;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCheckY() {
        return checkY;
    }

    public String getFlag() {
        return flag;
    }

    public String getOrderUrl() {
        return orderUrl;
    }
}
