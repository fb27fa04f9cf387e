// Stand-in for the maker's in-app purchase library (vivaiap): base payment; notifyPayResult reaches the callback of pay().
package com.quvideo.xiaoying.vivaiap.payment;

import android.app.Activity;

public abstract class AbsPayment implements Payment {
    private PaymentCallback callback;

    public AbsPayment(String channel) {
    }

    @Override
    public void setPaymentCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    protected void notifyPayResult(Activity activity, boolean success, int code, String message) {
        if (callback != null) {
            callback.onPayResult(new PayResult(success, code, message));
        }
    }
}
