// Stand-in (served Play Billing starts at 4.0.0 without these 2.x members): own code written from its
// callers, plugin/google/GooglePlay.java.
package com.android.billingclient.api;

import org.json.JSONException;

/**
 * 购买历史记录：GooglePlay 读取的字段 (originalJson, productId, purchaseToken) 与 Purchase 相同。
 */
public class PurchaseHistoryRecord extends Purchase {

    public PurchaseHistoryRecord(String originalJson, String signature) throws JSONException {
        super(originalJson, signature);
    }
}
