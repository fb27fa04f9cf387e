/*
 * A single shared instance wraps a BillingManager and holds the BillingClient it hands back, the
 * caller's listeners and the latest flow's payload. init must run first: it routes
 * BillingManager's connection events to the Listener, sends store purchase updates to
 * acknowledgeThenDeliver, and receives the client through a ready callback that later queries and
 * flows depend on. Each update acknowledges unacknowledged purchases with the stored payload, then
 * reaches the PurchasesUpdatedListener and the ResultListener. release drops the client and lets a
 * later init build a new one.
 */
package com.ralrivik.pay.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play Billing singleton of the pay module. A purchase made in a flow is acknowledged with that flow's
 * payload before the flow's listener hears of it, so the verification later sends the payload along.
 */
public class BillingManager2 {
    /**
     * The instance is created with the class, so getInstance never returns null.
     */
    private static final BillingManager2 INSTANCE = new BillingManager2();

    private final BillingManager manager = new BillingManager();
    private final List<Purchase> purchases = new ArrayList<>();
    private final List<Purchase> subscriptions = new ArrayList<>();
    private BillingClient billingClient;
    private boolean inited;
    /**
     * The fully qualified name is needed because, inside this class, the simple name means the
     * nested interface below, which carries connection callbacks instead of product id lists.
     */
    private com.ralrivik.pay.billing.BillingConnectionListener skuProvider;
    private Listener listener;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private ResultListener resultListener;
    /**
     * Overwritten by every launchBillingFlow call, including refused ones, and read when an
     * acknowledgement is sent.
     */
    private String payload;

    public static BillingManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * Builds and connects the client once; a later call takes the new provider and listener and reports the
     * connection again.
     */
    public void init(Context context, com.ralrivik.pay.billing.BillingConnectionListener skuProvider, Listener listener) {
        // Both are replaced before the inited check, so a repeat call reports to the new listener.
        this.skuProvider = skuProvider;
        this.listener = listener;
        if (inited) {
            if (billingClient != null && billingClient.isReady()) {
                // BillingResponseCode.OK is 0, so an already connected client reports success with
                // the text "0".
                listener.onConnectionResult(true, String.valueOf(BillingClient.BillingResponseCode.OK));
            } else if (billingClient != null) {
                manager.execute(null, null);
            }
            return;
        }
        inited = true;
        // The anonymous class reads BillingManager2.this.listener when each event fires, so it
        // always reaches the listener from the most recent init. With no listener the events are
        // dropped.
        manager.setListener2(new BillingConnectionListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onSetupFinished(boolean success, String errorCode) {
                if (BillingManager2.this.listener != null) {
                    // onSetupFinished always comes before onConnectionResult.
                    BillingManager2.this.listener.onSetupFinished();
                    BillingManager2.this.listener.onConnectionResult(success, errorCode);
                }
            }

            @Override
            public void onDisconnected() {
                if (BillingManager2.this.listener != null) {
                    BillingManager2.this.listener.onDisconnected();
                }
            }
        });
        // The application context keeps the singleton from holding on to an Activity.
        manager.init(context.getApplicationContext(), new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                acknowledgeThenDeliver(billingResult, list);
            }
        }, new BillingManager.ClientReadyCallback() {
            @Override
            public void onClientReady(BillingClient client) {
                // billingClient stays null until this callback, so until then isReady and
                // isFeatureSupported return false.
                billingClient = client;
            }
        });
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public boolean isFeatureSupported(String feature) {
        return billingClient != null
                && billingClient.isFeatureSupported(feature).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public void queryInAppSkuDetails(SkuDetailsResponseListener listener) {
        // Requires init to have set skuProvider and the client to exist. The list of ids comes
        // from the provider on each call.
        querySkuDetails(skuProvider.getInAppSkus(), BillingClient.SkuType.INAPP, listener);
    }

    public void querySubsSkuDetails(SkuDetailsResponseListener listener) {
        querySkuDetails(skuProvider.getSubsSkus(), BillingClient.SkuType.SUBS, listener);
    }

    private void querySkuDetails(List<String> skus, String type, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(), listener);
    }

    /**
     * A flow the store refuses to start ends at once with the refusal.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params, boolean consume, String payload, boolean autoAck) {
        this.payload = payload;
        if (!isReady()) {
            // Without a ready client no flow starts. The caller hears at once, through deliver
            // with a null list, a result carrying the SERVICE_DISCONNECTED code from
            // BillingErrorCodes.
            deliver(BillingResult.newBuilder().setResponseCode(BillingErrorCodes.SERVICE_DISCONNECTED)
                    .setDebugMessage("billing not connected").build(), null);
            return;
        }
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        // OK only means the flow opened; its outcome arrives later through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            deliver(result, null);
        }
    }

    private void acknowledgeThenDeliver(final BillingResult billingResult, final List<Purchase> list) {
        List<Purchase> toAck = new ArrayList<>();
        // Any other response code, or a null list, is delivered as it came. Purchases that are
        // already acknowledged are also passed on without a new acknowledgement.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                if (!purchase.isAcknowledged()) {
                    toAck.add(purchase);
                }
            }
        }
        if (toAck.isEmpty()) {
            deliver(billingResult, list);
            return;
        }
        // The one-slot array is a counter the anonymous listeners can change. With two purchases
        // it goes 2, 1, 0, and delivery happens once, on the last response. Acknowledgement
        // results are not checked, and the original billingResult and list are what get delivered.
        final int[] left = {toAck.size()};
        for (Purchase purchase : toAck) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken())
                    .setDeveloperPayload(payload).build(), new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult ackResult) {
                    if (--left[0] == 0) {
                        deliver(billingResult, list);
                    }
                }
            });
        }
    }

    private void deliver(BillingResult billingResult, List<Purchase> list) {
        // The purchases listener hears first, then the result listener; either may be absent.
        if (purchasesUpdatedListener != null) {
            purchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
        }
        if (resultListener != null) {
            // Every code other than OK, user cancel included, goes to onError with the code and
            // the debug message.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                resultListener.onSuccess();
            } else {
                resultListener.onError(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    }

    /**
     * Keeps the purchases the server has seen, one entry per token.
     */
    public void recordPurchases(List<Purchase> list) {
        record(purchases, list);
    }

    public void recordSubscriptions(List<Purchase> list) {
        record(subscriptions, list);
    }

    /**
     * For each incoming purchase, any stored entry with the same token is removed and the new one
     * is appended. From [A(t1), B(t2)], recording [A'(t1)] gives [B, A']. The backward loop keeps
     * removals from skipping entries. list must be non-null.
     */
    private static void record(List<Purchase> into, List<Purchase> list) {
        for (Purchase purchase : list) {
            for (int i = into.size() - 1; i >= 0; i--) {
                if (into.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                    into.remove(i);
                }
            }
            into.add(purchase);
        }
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public void clearPurchaseListener() {
        // Only the purchases listener is cleared; the ResultListener stays set.
        purchasesUpdatedListener = null;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void release() {
        // Listeners, the skuProvider, the payload and the recorded lists are kept. Resetting
        // inited makes the next init build and connect from scratch.
        manager.release();
        billingClient = null;
        inited = false;
    }

    /**
     * Connection events of BillingManager.
     */
    public interface BillingConnectionListener {
        void onConnecting();

        void onSetupFinished(boolean success, String errorCode);

        void onDisconnected();
    }

    public interface Listener {
        void onSetupFinished();

        void onConnectionResult(boolean isSuccess, String errorMsg);

        void onDisconnected();
    }

    public interface ResultListener {
        void onSuccess();

        void onError(int code, String message);
    }
}
