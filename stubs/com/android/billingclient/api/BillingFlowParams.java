// Stand-in (served Play Billing starts at 4.0.0 without these 2.x members): own code written from its
// callers, plugin/google/GooglePlay.java.
package com.android.billingclient.api;

public class BillingFlowParams {

    private SkuDetails skuDetails;
    private String developerId;

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            params.developerId = developerId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
