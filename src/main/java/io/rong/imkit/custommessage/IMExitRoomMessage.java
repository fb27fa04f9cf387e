package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command 2005: the other side left the call; extra is the ExitChannelMessage JSON. */
@MessageTag(value = "app:ExitRoomMsg", flag = MessageTag.NONE)
public class IMExitRoomMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
