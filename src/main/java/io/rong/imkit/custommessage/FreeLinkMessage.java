package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command: the user was granted a free call. */
@MessageTag(value = "app:FreeLinkMsg", flag = MessageTag.NONE)
public class FreeLinkMessage extends MessageContent {
}
