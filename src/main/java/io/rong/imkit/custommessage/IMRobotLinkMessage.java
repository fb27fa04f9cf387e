package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command: a robot (recorded) call comes in; extra is the RobotBean JSON. */
@MessageTag(value = "app:RobotLinkMsg", flag = MessageTag.NONE)
public class IMRobotLinkMessage extends MessageContent {
    private String extra;

    public String getExtra() {
        return extra;
    }
}
