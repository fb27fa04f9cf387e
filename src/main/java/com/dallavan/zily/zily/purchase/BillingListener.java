/*
 * Callback contract for billing connection changes and purchase outcomes.
 */
package com.dallavan.zily.zily.purchase;

public interface BillingListener {

    void onConnected();

    void onDisconnected();

    void onPurchaseResult(boolean isSuccess, String msg);
}
