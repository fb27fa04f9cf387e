// Stand-in for Google Play Billing 3.x: purchase-flow parameters (with the 3.x setOldSku / proration mode).
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String oldSku;
    private int replaceSkusProrationMode;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getOldSku() {
        return oldSku;
    }

    public int getReplaceSkusProrationMode() {
        return replaceSkusProrationMode;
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

        public Builder setOldSku(String oldSku) {
            params.oldSku = oldSku;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int mode) {
            params.replaceSkusProrationMode = mode;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
