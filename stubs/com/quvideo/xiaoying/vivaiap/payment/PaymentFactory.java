// Stand-in for the maker's in-app purchase library (vivaiap): makes the Payment for a channel.
package com.quvideo.xiaoying.vivaiap.payment;

public interface PaymentFactory {
    Payment createPayment(String channel);
}
