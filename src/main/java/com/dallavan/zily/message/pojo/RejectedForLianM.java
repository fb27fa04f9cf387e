package com.dallavan.zily.message.pojo;

/**
 * Push 2006: the link request was rejected.
 */
public class RejectedForLianM {
    private String linkUserId;
    private int reason;

    public String getLinkUserId() { return linkUserId; }

    public int getReason() { return reason; }
}
