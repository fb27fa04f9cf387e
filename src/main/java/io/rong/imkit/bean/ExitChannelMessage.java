package io.rong.imkit.bean;

/** Payload of the 2005 command: the call channel the other side left. */
public class ExitChannelMessage {
    private String cname;

    public String getCname() {
        return cname;
    }
}
