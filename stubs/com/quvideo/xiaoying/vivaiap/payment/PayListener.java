// Stand-in for the maker's in-app purchase library (vivaiap): the PaymentCallback under the name PayDialog uses.
package com.quvideo.xiaoying.vivaiap.payment;

public interface PayListener extends PaymentCallback {
}
