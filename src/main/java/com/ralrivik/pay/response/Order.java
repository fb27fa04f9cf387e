/*
 * Order answer; Serializable, and every field type here (String, Double, Integer) is serializable
 * too.
 */
package com.ralrivik.pay.response;

import java.io.Serializable;

public class Order implements Serializable {

    public String orderId;

    public String thirdOrderId;

    public String thirdPayUrl;

    public Double thirdAmount;

    public String mid;

    public String txnToken;

    public Integer subUpGrade;

    public String oldPayProductId;

    /**
     * extra is the only private field, read and written through its accessors.
     */
    private String extra;
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
