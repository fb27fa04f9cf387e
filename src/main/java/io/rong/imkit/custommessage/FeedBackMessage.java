package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** The support chat's "give us feedback" bubble (FeedBackMessageItemProvider). */
@MessageTag(value = "app:FeedBackMsg", flag = MessageTag.ISCOUNTED)
public class FeedBackMessage extends MessageContent {
}
