// Stand-in for RongCloud's InformationNotificationMessage ("RC:InfoNtf"): a grey notice line in a conversation.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;

    public static InformationNotificationMessage obtain(String text) {
        InformationNotificationMessage m = new InformationNotificationMessage();
        m.message = text;
        return m;
    }

    public String getMessage() {
        return message;
    }
}
