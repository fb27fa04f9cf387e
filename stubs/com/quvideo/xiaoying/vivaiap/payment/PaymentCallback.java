// Stand-in for the maker's in-app purchase library (vivaiap): result of one pay() call.
package com.quvideo.xiaoying.vivaiap.payment;

public interface PaymentCallback {
    void onPayResult(PayResult payResult);
}
