package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command: a payment went through; extra is the PayBean JSON. */
@MessageTag(value = "app:PayMsg", flag = MessageTag.NONE)
public class IMPayMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
