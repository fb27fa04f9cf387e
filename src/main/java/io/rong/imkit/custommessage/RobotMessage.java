package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command from the robot service; registered so it decodes, nothing handles it. */
@MessageTag(value = "app:RobotMsg", flag = MessageTag.NONE)
public class RobotMessage extends MessageContent {
}
