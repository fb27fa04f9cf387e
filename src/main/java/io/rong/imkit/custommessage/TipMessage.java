/*
 * Carries a single string, content, which TipProvider shows as a centred grey line; the
 * ISPERSISTED flag stores it in history without adding to the unread count.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** A notice line in the chat (TipProvider). */
@MessageTag(value = "app:TipMsg", flag = MessageTag.ISPERSISTED)
public class TipMessage extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
