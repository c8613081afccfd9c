// Stand-in: own code written from its callers (plugin/google/GooglePlay.java). The served Play Billing
// versions start at 4.0.0 and lack the 2.x members GooglePlay calls, so this small client answers
// locally: setup OK, one SkuDetails per requested SKU, every billing flow unpaid (USER_CANCELED).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地计费客户端：回调都在主线程上发出，像服务回调一样。
 */
public class BillingClient {

    private static final String TAG = "BillingClient";

    /**
     * Set only by tests: the next billing flow answers OK with this purchase (then it is cleared).
     * Main code never sets it; without it every billing flow answers USER_CANCELED.
     */
    public static volatile Purchase testPurchase;

    /** Set only by tests: purchases the store already holds, which queryPurchases answers. */
    public static final List<Purchase> testOwnedPurchases = new ArrayList<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored in this stub, whereas Play Billing keeps it to connect to the Play
     * Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup always reports OK on the next main-loop turn without reaching any service, and
        // onBillingServiceDisconnected is never called, unlike Play Billing, whose connection can
        // fail or drop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * 发起支付：立即返回 OK，结果随后发给 PurchasesUpdatedListener。
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        Log.i(TAG, "launchBillingFlow sku=" + (skuDetails == null ? null : skuDetails.getSku())
                + " developerId=" + params.getDeveloperId());
        final Purchase purchase = testPurchase;
        testPurchase = null;
        // No purchase screen opens: the listener gets OK with the one queued testPurchase, or
        // otherwise USER_CANCELED, while in Play Billing the user's choice decides.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    List<Purchase> list = new ArrayList<>();
                    list.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, "purchased"), list);
                } else {
                    // 未付款：用户取消
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not paid"), null);
                }
            }
        });
        return result(BillingResponseCode.OK, "billing flow launched");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        try {
            if (params.getSkusList() != null) {
                for (String sku : params.getSkusList()) {
                    JSONObject json = new JSONObject();
                    json.put("productId", sku);
                    json.put("type", params.getSkuType());
                    // Every SKU asked for gets made-up details at $0.99 USD, while Play Billing
                    // returns only products the store knows.
                    json.put("price", "$0.99");
                    json.put("price_amount_micros", 990000);
                    json.put("price_currency_code", "USD");
                    json.put("title", sku);
                    list.add(new SkuDetails(json.toString()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list);
            }
        });
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // History is always empty in this stub.
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), new ArrayList<PurchaseHistoryRecord>());
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(testOwnedPurchases));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        Log.i(TAG, "consumeAsync token=" + params.getPurchaseToken() + " payload=" + params.getDeveloperPayload());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always reports OK and echoes the token without checking it.
                listener.onConsumeResponse(result(BillingResponseCode.OK, "consumed"), params.getPurchaseToken());
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported as supported, while Play Billing answers for each feature and
        // device.
        return result(BillingResponseCode.OK, "");
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
