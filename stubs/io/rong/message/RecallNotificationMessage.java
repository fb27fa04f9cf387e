// Stand-in for RongCloud's RecallNotificationMessage ("RC:RcNtf"): stands where a recalled message was.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RcNtf", flag = MessageTag.ISPERSISTED)
public class RecallNotificationMessage extends MessageContent {
}
