package com.ralrivik.pay.response;

/**
 * A pay channel offered by the server; isSelect is the dialog's own choice.
 */
public class PayWayResponse {
    public String icon;
    public String payChannel;
    public boolean isSelect;
}
