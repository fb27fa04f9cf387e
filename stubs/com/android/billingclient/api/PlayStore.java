// Stand-in for the Google Play side of billing: the catalogue the store sells (the backend stand-in's product seed,
// so SKU ids and prices match its money config) and the purchases of the device's account. Only a test adds purchases
// (addPurchase / addOwnedPurchase); each one's token is vouched for to the backend stand-in, as Google's server would.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public final class PlayStore {
    private static final Map<String, JSONObject> purchases = new LinkedHashMap<>();
    private static final List<String> pending = new ArrayList<>();

    /** Test hook: the account pays for sku at the next purchase flow for it (that flow ends OK with a new purchase). */
    public static synchronized void addPurchase(String sku) {
        pending.add(sku);
    }

    /** Test hook: a purchase of sku made and acknowledged (with its developer payload) before; owned now. */
    public static synchronized void addOwnedPurchase(String packageName, String sku, String skuType, String developerPayload) {
        JSONObject record = record(packageName, sku, skuType);
        put(record, "developerPayload", developerPayload);
        put(record, "acknowledged", true);
    }

    public static synchronized void reset() {
        purchases.clear();
        pending.clear();
    }

    static synchronized Purchase takePending(String packageName, SkuDetails skuDetails) {
        if (!pending.remove(skuDetails.getSku())) {
            return null;
        }
        return new Purchase(record(packageName, skuDetails.getSku(), skuDetails.getType()));
    }

    static synchronized List<Purchase> owned(String packageName, String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject record : purchases.values()) {
            if (record.optString("packageName").equals(packageName) && record.optString("type").equals(skuType)) {
                list.add(new Purchase(record));
            }
        }
        return list;
    }

    static synchronized boolean acknowledge(String packageName, String token, String developerPayload) {
        JSONObject record = purchases.get(token);
        if (record == null || !record.optString("packageName").equals(packageName)) {
            return false;
        }
        if (!record.optBoolean("acknowledged")) {
            put(record, "acknowledged", true);
            put(record, "developerPayload", developerPayload);
        }
        return true;
    }

    /** SkuDetails of the asked ids that the catalogue sells as skuType ("inapp": product type 0, "subs": type 2). */
    static List<SkuDetails> skuDetails(List<String> ids, String skuType) {
        List<SkuDetails> list = new ArrayList<>();
        try (InputStream in = PlayStore.class.getResourceAsStream("/standin/backend/seed.json")) {
            JSONArray products = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("products");
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                String type = p.optInt("type") == 2 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
                if (ids.contains(p.optString("configId")) && type.equals(skuType)) {
                    list.add(new SkuDetails(new JSONObject().put("productId", p.optString("configId")).put("type", type)
                            .put("price_amount_micros", Math.round(p.optDouble("price") * 1000000))
                            .put("price_currency_code", "INR").toString()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("product catalogue unreadable", e);
        }
        return list;
    }

    private static JSONObject record(String packageName, String sku, String skuType) {
        JSONObject record = new JSONObject();
        String token = "standin-" + UUID.randomUUID();
        put(record, "packageName", packageName);
        put(record, "productId", sku);
        put(record, "type", skuType);
        put(record, "purchaseState", Purchase.PurchaseState.PURCHASED);
        put(record, "purchaseToken", token);
        put(record, "acknowledged", false);
        purchases.put(token, record);
        standin.backend.BackendServer.verifiedPurchases.put(token, sku);
        return record;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
