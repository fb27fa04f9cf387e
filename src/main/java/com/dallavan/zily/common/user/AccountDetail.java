package com.dallavan.zily.common.user;

/**
 * Account state from the server. payStatus 1 = has paid; AETD is set by the app.
 */
public class AccountDetail {
    public long gold;
    public int vipStatus;
    public String vipExpire;
    public int payStatus;
    public boolean AETD;
}
