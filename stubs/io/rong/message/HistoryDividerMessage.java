// Stand-in for RongCloud's HistoryDividerMessage ("RC:HistoryDivider"): the line between read and new messages.
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:HistoryDivider", flag = MessageTag.NONE)
public class HistoryDividerMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }
}
