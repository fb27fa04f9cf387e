/*
 * Wraps a BillingManager that getInstance initialises once, with the application context, when it
 * first builds the singleton. Purchase updates pass through a fixed listener to whichever
 * PurchasesUpdatedListener is set at that moment, and the BillingClient is stored when the manager
 * reports it ready. launchBillingFlow allows one flow at a time through the inFlow flag, and the
 * FlowCallback hears starts and errors. release ends the connection and clears the singleton, so
 * the next getInstance connects anew.
 */
package com.dallavan.zily.zily.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.dynamicload.framework.util.AppContextHolder;

import java.util.List;

/**
 * Google Play Billing singleton of the zily module: connects on first use with the application context and runs
 * one purchase flow at a time.
 */
public class BillingHelper {
    private static BillingHelper instance;

    private final BillingManager manager = new BillingManager();
    private BillingClient billingClient;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    private FlowCallback flowCallback;
    /**
     * Set when a flow is launched; only a failed launch or onPurchaseFlowEnd clears it.
     */
    private boolean inFlow;

    private BillingHelper(Context context) {
        // The forwarding listener reads purchasesUpdatedListener at each update, so the listener
        // can be set or replaced after construction.
        manager.init(context, new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(billingResult, list);
                }
            }
        }, new BillingManager.InitCallback() {
            @Override
            public void onClientReady(BillingClient client) {
                billingClient = client;
            }
        });
    }

    public static synchronized BillingHelper getInstance() {
        if (instance == null) {
            instance = new BillingHelper(AppContextHolder.getContext());
        }
        return instance;
    }

    public BillingClient getBillingClient() {
        return billingClient;
    }

    public boolean isReady() {
        // billingClient stays null until the manager's ready callback runs and again after
        // release, so this is false in both cases.
        return billingClient != null && billingClient.isReady();
    }

    public boolean isFeatureSupported(String feature) {
        return billingClient != null
                && billingClient.isFeatureSupported(feature).getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * Starts the flow once connected; while connecting or while another flow runs, the flow callback hears an error.
     */
    public void launchBillingFlow(final Activity activity, final BillingFlowParams params, boolean consume, String payload, boolean autoAck) {
        manager.runWhenReady(new Runnable() {
            @Override
            public void run() {
                // A second launch while inFlow is set is refused with DEVELOPER_ERROR, and the
                // running flow is left alone.
                if (inFlow) {
                    flowError(BillingClient.BillingResponseCode.DEVELOPER_ERROR, "a purchase flow is running");
                    return;
                }
                inFlow = true;
                if (flowCallback != null) {
                    flowCallback.onFlowStart();
                }
                BillingResult result = billingClient.launchBillingFlow(activity, params);
                // Only a launch that fails at once clears the flag here; a successful launch keeps
                // it set until the caller calls onPurchaseFlowEnd.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    inFlow = false;
                    flowError(result.getResponseCode(), result.getDebugMessage());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Runs in the manager's not-ready case and reports ERR_NOT_CONNECTED without
                // touching inFlow.
                flowError(BillingErrorCodes.ERR_NOT_CONNECTED, "billing connecting");
            }
        });
    }

    private void flowError(int code, String reason) {
        if (flowCallback != null) {
            flowCallback.onFlowError(code, reason);
        }
    }

    /**
     * Callers must call this once the purchase result arrives; otherwise every later
     * launchBillingFlow is refused as still running.
     */
    public void onPurchaseFlowEnd() {
        inFlow = false;
    }

    public void setPurchasesUpdatedListener(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public void setFlowCallback(FlowCallback callback) {
        flowCallback = callback;
    }

    public void release() {
        manager.release();
        billingClient = null;
        // The singleton is cleared only if it is still this object, so releasing an old helper
        // never drops a newer instance.
        synchronized (BillingHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public interface ConnectionListener {
        void onConnecting();

        void onConnectResult(boolean success, String errorCode);

        void onDisconnected();
    }

    public interface FlowCallback {
        void onFlowStart();

        void onFlowError(int responseCode, String reason);
    }
}
