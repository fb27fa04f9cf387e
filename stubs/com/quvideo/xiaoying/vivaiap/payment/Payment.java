// Stand-in for the maker's in-app purchase library (vivaiap): one payment method.
package com.quvideo.xiaoying.vivaiap.payment;

import android.app.Activity;

public interface Payment {
    void startPurchase(Activity activity, PayParam payParam);

    void release();

    boolean isBillingAvailable();

    void setPaymentCallback(PaymentCallback callback);
}
