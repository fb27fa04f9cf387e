package com.ralrivik.pay.response;

/**
 * Paytm's transaction answer as handed back to the app (upper-case keys as Paytm sends them).
 */
public class PayTMBean {
    private String ORDERID;
    private String TXNID;
    private String BANKTXNID;
    private String CHECKSUMHASH;

    public String getORDERID() {
        return ORDERID;
    }

    public String getTXNID() {
        return TXNID;
    }

    public String getBANKTXNID() {
        return BANKTXNID;
    }

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }
}
