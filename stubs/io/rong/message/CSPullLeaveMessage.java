// Stand-in for RongCloud's CSPullLeaveMessage ("RC:CsPLM"): customer service asks the user to leave a message; a type only here.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:CsPLM", flag = MessageTag.ISPERSISTED)
public class CSPullLeaveMessage extends MessageContent {
}
