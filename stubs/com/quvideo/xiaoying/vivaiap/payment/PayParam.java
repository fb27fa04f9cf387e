// Stand-in for the maker's in-app purchase library (vivaiap): what to buy (channel, product id) and extras for the payment.
package com.quvideo.xiaoying.vivaiap.payment;

import android.os.Bundle;

public class PayParam {
    private final String channel;
    private final String resId;
    private final Bundle extra = new Bundle();

    private PayParam(String channel, String resId) {
        this.channel = channel;
        this.resId = resId;
    }

    public String getChannel() {
        return channel;
    }

    public String getResId() {
        return resId;
    }

    public Bundle getExtra() {
        return extra;
    }

    public static class Builder {
        private final String channel;
        private final String resId;

        public Builder(String channel, String resId) {
            this.channel = channel;
            this.resId = resId;
        }

        public PayParam build() {
            return new PayParam(channel, resId);
        }
    }
}
