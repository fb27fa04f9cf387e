package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command: the anchor's app got the 2008 answer; extra holds anchorId. */
@MessageTag(value = "app:AnchorGet2008Msg", flag = MessageTag.NONE)
public class IMAnchorGet2008Message extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
