package com.dallavan.zily.message.pojo;

/**
 * Push 2007: someone asks this user for a link (incoming call); eventTime in ms.
 */
public class RequestForLianM {
    public String uid;
    public String userId;
    public String appId;
    public long eventTime;
}
