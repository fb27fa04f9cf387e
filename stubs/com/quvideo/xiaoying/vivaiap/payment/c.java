// Stand-in for the maker's in-app purchase library (vivaiap): AbsPayment under its obfuscated name `c`
// (a = startPurchase, Nb = isBillingAvailable, protected a(Activity, boolean, int, String) = notifyPayResult).
package com.quvideo.xiaoying.vivaiap.payment;

import android.app.Activity;

public abstract class c extends AbsPayment {
    public c(String channel) {
        super(channel);
    }

    public abstract void a(Activity activity, PayParam payParam);

    public abstract boolean Nb();

    protected void a(Activity activity, boolean success, int code, String message) {
        notifyPayResult(activity, success, code, message);
    }

    @Override
    public void startPurchase(Activity activity, PayParam payParam) {
        a(activity, payParam);
    }

    @Override
    public boolean isBillingAvailable() {
        return Nb();
    }
}
