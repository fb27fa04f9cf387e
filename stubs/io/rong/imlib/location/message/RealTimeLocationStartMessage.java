// Stand-in for RongCloud's RealTimeLocationStartMessage (shared-location start); a type only here.
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:RLStart", flag = MessageTag.ISPERSISTED)
public class RealTimeLocationStartMessage extends MessageContent {
}
