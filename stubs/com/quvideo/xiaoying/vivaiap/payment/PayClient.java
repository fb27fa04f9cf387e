// Stand-in for the maker's in-app purchase library (vivaiap): starts a payment of the PayParam's channel and hands its
// result to the call's PaymentCallback and the client's PayResultListener. An unavailable store fails at once.
package com.quvideo.xiaoying.vivaiap.payment;

import android.app.Activity;
import android.content.Context;

import com.quvideo.xiaoying.vivaiap.service.PayServiceListener;

public class PayClient {
    private final PaymentFactory factory;
    private final PayResultListener resultListener;

    private PayClient(Builder builder) {
        factory = builder.factory;
        resultListener = builder.resultListener;
    }

    public void pay(Context context, PayParam payParam, final PaymentCallback callback) {
        Payment payment = factory.createPayment(payParam.getChannel());
        Activity activity = context instanceof Activity ? (Activity) context : null;
        PaymentCallback both = new PaymentCallback() {
            @Override
            public void onPayResult(PayResult payResult) {
                callback.onPayResult(payResult);
                if (resultListener != null) {
                    resultListener.onPayResult(payResult);
                }
            }
        };
        if (!payment.isBillingAvailable()) {
            both.onPayResult(new PayResult(false, 3, "billing unavailable"));
            return;
        }
        payment.setPaymentCallback(both);
        payment.startPurchase(activity, payParam);
    }

    public static class Builder {
        private final PaymentFactory factory;
        private PayResultListener resultListener;

        public Builder(PaymentFactory factory) {
            this.factory = factory;
        }

        public Builder setServiceListener(PayServiceListener serviceListener) {
            return this;
        }

        public Builder setResultListener(PayResultListener resultListener) {
            this.resultListener = resultListener;
            return this;
        }

        public PayClient build() {
            return new PayClient(this);
        }
    }
}
