package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** The support account's welcome notice (SystemMessageItemProvider shows its text). */
@MessageTag(value = "app:SystemMsg", flag = MessageTag.ISCOUNTED)
public class SystemMessage extends MessageContent {
}
