package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command 2008: the anchor accepted the call; extra is the AcceptedForLianM JSON. */
@MessageTag(value = "app:AcceptLinkMsg", flag = MessageTag.NONE)
public class IMAcceptLinkMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
