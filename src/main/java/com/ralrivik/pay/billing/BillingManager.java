/*
 * Owns one BillingClient and keeps connection attempts to it from overlapping. init builds the
 * client on the main thread, passes it to an optional ready callback and starts connecting;
 * execute later runs a task once the client is ready. The connecting flag ensures only one
 * startConnection is in flight, and callers that arrive meanwhile get their waiting callback
 * instead. Connection events go through forwardingListener to whatever listener setListener2
 * installed, and release tears everything down.
 */
package com.ralrivik.pay.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 支付类
 */

class BillingManager {

    private BillingClient billingClient;
    /**
     * True while a connect task is checking or connecting; it is cleared when the client is ready,
     * when setup finishes or when the service disconnects.
     */
    private boolean connecting = false;
    private BillingManager2.BillingConnectionListener listener;
    /**
     * Relays each event to the current listener with a null check, so events that arrive after
     * release has cleared the listener are dropped.
     */
    private final BillingManager2.BillingConnectionListener forwardingListener = new BillingManager2.BillingConnectionListener() {
        @Override
        public void onConnecting() {
            if (listener != null) {
                listener.onConnecting();
            }
        }

        @Override
        public void onSetupFinished(boolean success, String errorCode) {
            if (listener != null) {
                listener.onSetupFinished(success, errorCode);
            }
        }

        @Override
        public void onDisconnected() {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    void setListener2(BillingManager2.BillingConnectionListener listener) {
        this.listener = listener;
    }

    void init(Context context, PurchasesUpdatedListener purchaseListener, ClientReadyCallback clientReadyCallback) {
        runOnIoThread(new Runnable() {
            @Override
            public void run() {
                // The BillingClient builder requires enablePendingPurchases; purchase updates go
                // to the listener given here.
                billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(purchaseListener).build
                        ();
                if (clientReadyCallback != null) {
                    clientReadyCallback.onClientReady(billingClient);
                }
                createConnectTask().run();
            }
        });
    }


    void release() {
        // endConnection is called only on a ready client, but the fields are reset either way so a
        // later init starts fresh.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
        listener = null;
        connecting = false;
    }

    void execute(final Runnable task, final Runnable waiting) {
        // createConnectTask is evaluated here, on the caller's thread, so the client check happens
        // now: if init's posted runnable has not yet built the client, the task becomes a no-op
        // and neither callback runs.
        runOnIoThread(createConnectTask(task, waiting));
    }

    private Runnable createConnectTask() {
        return createConnectTask(null, null);
    }

    // Runs onConnected once the client is ready, or onWaiting if a connection attempt is already in progress
    private Runnable createConnectTask(final Runnable onConnected, final Runnable onWaiting) {
        if (billingClient == null) {
            return new Runnable() {
                @Override
                public void run() {
                }
            };
        }

        return new Runnable() {
            @Override
            public void run() {
                // A second caller during a connection is not queued; it only gets onWaiting, and
                // nothing reruns its task later.
                if (connecting) {

                    if (onWaiting != null) {
                        onWaiting.run();
                    }
                    return;
                }
                connecting = true;
                // Already connected: the task runs and the flag is cleared without notifying the
                // listener.
                if (billingClient.isReady()) {

                    if (onConnected != null) {
                        onConnected.run();
                    }
                    connecting = false;
                    return;
                }

                forwardingListener.onConnecting();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // On success the task runs before listeners are told; on any other code
                        // the task is dropped and the code is reported as its decimal string.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                            if (onConnected != null) {
                                onConnected.run();
                            }
                            forwardingListener.onSetupFinished(true, String.valueOf(BillingClient.BillingResponseCode.OK));
                        } else {
                            forwardingListener.onSetupFinished(false, String.valueOf(billingResult.getResponseCode()));
                        }
                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        forwardingListener.onDisconnected();
                        connecting = false;
                    }
                });
            }
        };
    }

    /**
     * Posts the runnable to the Android main thread through RxAndroid's scheduler, so client
     * creation and every connect task run there and never inline.
     */
    private void runOnIoThread(final Runnable runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    interface ClientReadyCallback {
        void onClientReady(BillingClient billingClient);
    }
}
