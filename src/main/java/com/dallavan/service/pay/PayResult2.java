/*
 * Payment outcome with a success flag and an int status; the no-argument and one-argument
 * constructors leave status at zero.
 */
package com.dallavan.service.pay;

public class PayResult2 {
    public boolean success;//支付成功还是失败
    public int status;

    public PayResult2() {
    }

    public PayResult2(boolean success) {
        this.success = success;
    }

    public PayResult2(boolean success, int status) {
        this.status = status;
        this.success = success;
    }
}
