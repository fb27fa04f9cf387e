package com.dallavan.zily.message.pojo;

/**
 * Push: an anchor's online status changed.
 */
public class AnchorStatus {
    public String userId;
    public String appId;
    public String status;
    public String id;
}
