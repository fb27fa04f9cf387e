package io.rong.imkit.bean;

/** Payload of the 2006 command: who rejected the call and why. */
public class RejectedForLianM {
    private String linkUserId;
    private int reason;

    public String getLinkUserId() {
        return linkUserId;
    }

    public int getReason() {
        return reason;
    }
}
