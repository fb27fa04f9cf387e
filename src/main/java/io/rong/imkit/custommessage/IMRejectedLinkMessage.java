package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command 2006: the call was rejected; extra is the RejectedForLianM JSON. */
@MessageTag(value = "app:RejectedLinkMsg", flag = MessageTag.NONE)
public class IMRejectedLinkMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
