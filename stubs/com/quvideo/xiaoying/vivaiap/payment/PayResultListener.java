// Stand-in for the maker's in-app purchase library (vivaiap): client-wide listener of every pay result.
package com.quvideo.xiaoying.vivaiap.payment;

public interface PayResultListener {
    void onPayResult(PayResult payResult);
}
