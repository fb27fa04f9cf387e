package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command 2007: an anchor calls the user; extra is the RequestForLianM JSON. */
@MessageTag(value = "app:RequestLinkMsg", flag = MessageTag.NONE)
public class IMRequestLinkMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
