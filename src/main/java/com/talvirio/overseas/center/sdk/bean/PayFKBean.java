/*
 * The order reported to the game's PayListener.onPaysSuccess: the CP order ID and the product ID.
 * GameActivity receives it but does not read it.
 */
package com.talvirio.overseas.center.sdk.bean;

/**
 * 支付成功回调给游戏的订单信息
 */
public class PayFKBean {

    /**
     * 游戏（CP）订单号
     */
    private String orderID;
    private String productID;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    @Override
    public String toString() {
        return "PayFKBean{" +
                "orderID='" + orderID + '\'' +
                ", productID='" + productID + '\'' +
                '}';
    }
}
