package io.rong.imkit.bean;

/** Payload of the 2007 command: the calling anchor (IM id uid, userId, appId) and when the call was made. */
public class RequestForLianM {
    public String uid;
    public String userId;
    public String appId;
    public long eventTime;
}
