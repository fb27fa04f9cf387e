/*
 * Carries a single string, content, as a call record under the app:LiveMsg tag, and the ISCOUNTED
 * flag counts it toward the unread total.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** A call record in the chat (LiveMessageItemProvider). */
@MessageTag(value = "app:LiveMsg", flag = MessageTag.ISCOUNTED)
public class LiveMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
