/*
 * Owns a single BillingClient and controls when it connects. init builds the client on the main
 * thread and immediately tries to connect. runWhenReady runs a task once the client is ready,
 * connecting first if needed. A connecting flag rejects overlapping attempts: a request made while
 * a connection is pending gets onFail instead. Connection events reach an optional listener
 * through callbackProxy. release ends the connection and resets all state.
 */
package com.dallavan.zily.zily.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

class BillingManager {

    interface InitCallback {

        void onClientReady(BillingClient billingClient);

    }

    /**
     * Checks listener on every event, so events that arrive before setCallback or after release
     * are dropped.
     */
    private final BillingHelper.ConnectionListener callbackProxy = new BillingHelper.ConnectionListener() {
        @Override
        public void onConnecting() {
            if (listener != null) {
                listener.onConnecting();
            }
        }

        @Override
        public void onConnectResult(boolean success, String errorCode) {
            if (listener != null) {
                listener.onConnectResult(success, errorCode);
            }
        }

        @Override
        public void onDisconnected() {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };
    private BillingClient billingClient = null;

    /**
     * Set from the start of a connect task until setup finishes or the service disconnects.
     */
    private boolean connecting = false;
    private BillingHelper.ConnectionListener listener = null;


    void setCallback(BillingHelper.ConnectionListener callback) {
        listener = callback;
    }

    /**
     * 初始化Client
     */
    void init(Context context, PurchasesUpdatedListener listener, InitCallback callback) {
        runOnWorker(new Runnable() {
            @Override
            public void run() {
                // The client is built inside the scheduled runnable, so createEmptyTask below sees
                // a non-null client; called outside it, the task would be the no-op.
                billingClient = BillingClient.newBuilder(context)
                        .enablePendingPurchases()
                        .setListener(listener)
                        .build();
                if (callback != null) {
                    callback.onClientReady(billingClient);
                }
                createEmptyTask().run();
            }
        });
    }

    /**
     *  销毁
     */
    void release() {
        // endConnection runs only on a ready client. Clearing connecting lets a later init start
        // fresh, without its first task being rejected.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
        billingClient = null;
        listener = null;
        connecting = false;
    }

    /**
     * 连接就绪后执行onSuccess，正在连接中则执行onFail
     */
    void runWhenReady(Runnable onSuccess, Runnable onFail) {
        // The task is built at call time, so before init's runnable has run, or after release,
        // neither onSuccess nor onFail ever runs.
        Runnable runnable = createConnectTask(onSuccess, onFail);
        runOnWorker(runnable);
    }

    private Runnable createEmptyTask() {
        return createConnectTask(null, null);
    }

    private Runnable createConnectTask(Runnable onSuccess, Runnable onFail) {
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
                // A connection already in progress rejects this request through onFail rather than
                // queuing it.
                if (connecting) {
                    if (onFail != null) {
                        onFail.run();
                    }
                    return;
                }
                connecting = true;

                // An already ready client runs onSuccess at once and clears the flag without
                // reconnecting.
                if (billingClient.isReady()) {
                    if (onSuccess != null) {
                        onSuccess.run();
                    }
                    connecting = false;
                    return;
                }
                callbackProxy.onConnecting();
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Response code 0 means success, and onSuccess runs before the listener
                        // hears (true, "0"). A failure such as code 3 reports (false, "3") and
                        // runs neither callback.
                        if (billingResult.getResponseCode() == 0) {
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                            callbackProxy.onConnectResult(true, String.valueOf(0));
                        } else {
                            callbackProxy.onConnectResult(false, String.valueOf(billingResult.getResponseCode()));
                        }
                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Clearing the flag on disconnect lets the next runWhenReady start a new
                        // connection.
                        callbackProxy.onDisconnected();
                        connecting = false;
                    }
                });
            }
        };
    }

    private void runOnWorker(Runnable run) {
        // Despite the method name, this schedules the runnable on the Android main thread; a null
        // runnable is ignored.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (run != null) {
                    run.run();
                }
            }
        });
    }
}
