package io.rong.imkit.bean;

/** Payload of IMPayMessage: the paid order; vip for a VIP purchase, else coins. */
public class PayBean {
    public String orderId;
    public String currency;
    public double amount;
    public boolean vip;

    public boolean isVip() {
        return vip;
    }
}
