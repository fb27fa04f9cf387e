// Stand-in for Google Play Billing 3.x: a purchase, read from its JSON record (made by PlayStore).
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

public class Purchase {
    /**
     * Holds the live record that PlayStore later edits on acknowledge, so isAcknowledged can turn
     * true after the Purchase is handed out; Play Billing parses a fixed JSON string.
     */
    private final JSONObject json;

    Purchase(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged");
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
