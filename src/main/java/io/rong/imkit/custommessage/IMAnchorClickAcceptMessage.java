package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command: the anchor tapped accept; extra holds anchorId. */
@MessageTag(value = "app:AnchorClickAcceptMsg", flag = MessageTag.NONE)
public class IMAnchorClickAcceptMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
