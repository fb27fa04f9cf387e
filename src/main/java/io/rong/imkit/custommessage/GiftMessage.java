/*
 * Holds a chat gift's name, picture and count as strings under the app:GiftMsg tag, and its
 * ISCOUNTED flag makes each one count toward the conversation's unread total.
 */
package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** A gift sent in the chat (GiftMessageItemProvider). */
@MessageTag(value = "app:GiftMsg", flag = MessageTag.ISCOUNTED)
public class GiftMessage extends MessageContent {
    private String giftName;
    private String giftPic;
    /**
     * The count is kept as a string, so any arithmetic on it needs parsing first.
     */
    private String giftNum;

    public String getGiftName() { return giftName; }

    public void setGiftName(String giftName) { this.giftName = giftName; }

    public String getGiftPic() { return giftPic; }

    public void setGiftPic(String giftPic) { this.giftPic = giftPic; }

    public String getGiftNum() { return giftNum; }

    public void setGiftNum(String giftNum) { this.giftNum = giftNum; }
}
