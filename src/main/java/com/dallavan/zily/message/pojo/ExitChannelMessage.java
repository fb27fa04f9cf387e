package com.dallavan.zily.message.pojo;

/**
 * Push 2005: the peer left the channel.
 */
public class ExitChannelMessage {
    private String cname;

    public String getCname() { return cname; }
}
