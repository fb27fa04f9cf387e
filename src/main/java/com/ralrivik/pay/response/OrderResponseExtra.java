/*
 * Serializable holder of an order reply's extra payment fields, all public and mutable.
 */
package com.ralrivik.pay.response;

import java.io.Serializable;

public class OrderResponseExtra implements Serializable {

    public String mid;

    public double thirdAmount;

    public String txnToken;

    public String thirdOrderId;
    public String thirdPayUrl;

}
