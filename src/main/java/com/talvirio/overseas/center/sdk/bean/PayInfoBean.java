/*
 * The game fills the fields, and toString turns them into a JSON object with six keys. report
 * turns JSON of that shape back into a flat string map for the order request. A round trip is
 * report(toString()). The JSON keys differ in case from the field names, e.g. cpOrderID becomes
 * "cpOrderId", so the map uses the JSON spellings.
 */
package com.talvirio.overseas.center.sdk.bean;

import com.talvirio.overseas.center.sdk.utils.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 支付信息，由游戏创建后传给 XoSDK.XoPay
 */
public class PayInfoBean {

    /**
     * 游戏（CP）订单号
     */
    private String cpOrderID;
    private String productID;
    private String productName;
    /**
     * 金额，如 "0.99"
     */
    private String money;
    /**
     * 货币代码，如 "USD"
     */
    private String currency;
    /**
     * 透传参数，XoPay 会替换为登录信息
     */
    private String extension;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 把支付信息（toString 得到的 JSON）转成下单接口的请求参数
     *
     * @param payInfo 支付信息 JSON
     * @return 下单参数：cpOrderId, productId, productName, money, currency, extension
     */
    public Map<String, String> report(String payInfo) {
        // A HashMap, so parameter order is not kept. Callers must not rely on it.
        Map<String, String> params = new HashMap<String, String>();
        try {
            // If parsing fails, the constructor throws before any key is put. The catch then logs
            // it and an empty map is returned.
            JSONObject json = new JSONObject(payInfo);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, e.g. a number 0.99 becomes "0.99",
                // and a nested object becomes its JSON text.
                params.put(key, json.optString(key));
            }
        } catch (Exception e) {
            Logger.e("PayInfoBean report error: " + e.toString());
        }
        return params;
    }

    /**
     * 支付信息的 JSON，未设置的字段为空字符串
     */
    @Override
    public String toString() {
        // Null fields are written as "", so all six keys are always present. For example, with
        // only cpOrderID set to "cp-1", the other five keys hold "".
        JSONObject json = new JSONObject();
        try {
            json.put("cpOrderId", cpOrderID == null ? "" : cpOrderID);
            json.put("productId", productID == null ? "" : productID);
            json.put("productName", productName == null ? "" : productName);
            json.put("money", money == null ? "" : money);
            json.put("currency", currency == null ? "" : currency);
            json.put("extension", extension == null ? "" : extension);
        } catch (Exception e) {
            // put declares the checked JSONException, so the catch is required. Any keys added
            // before the failure stay in the output.
            e.printStackTrace();
        }
        return json.toString();
    }
}
