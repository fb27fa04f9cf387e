// Stand-in for Google Play Billing 3.x: purchase-flow parameters (the 3.x setOldSku / proration mode are taken, not used).
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public @interface ProrationMode {
        int IMMEDIATE_AND_CHARGE_PRORATED_PRICE = 2;
        int DEFERRED = 4;
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * Ignores the old SKU, and setReplaceSkusProrationMode ignores its mode, unlike Play
         * Billing, which uses both to replace an existing subscription.
         */
        public Builder setOldSku(String oldSku) {
            return this;
        }

        public Builder setReplaceSkusProrationMode(int mode) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
