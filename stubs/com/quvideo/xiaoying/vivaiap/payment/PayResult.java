// Stand-in for the maker's in-app purchase library (vivaiap): outcome of a payment (store response code and message).
package com.quvideo.xiaoying.vivaiap.payment;

public class PayResult {
    private final boolean success;
    private final int code;
    private final String message;

    public PayResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
