// Stand-in (served Play Billing starts at 4.0.0 without these 2.x members): own code written from its
// callers, plugin/google/GooglePlay.java.
package com.android.billingclient.api;

public class ConsumeParams {

    private String purchaseToken;
    private String developerPayload;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        private Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
