package io.rong.imkit.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Command to the other side about a call: channel, kind, the sender's head image and id. */
@MessageTag(value = "app:LinkMsg", flag = MessageTag.NONE)
public class IMLinkMessage extends MessageContent {
    private String channel;
    private String contentType;
    private String imageHeadUrl;
    private String ohterVsId;

    public void setChannel(String channel) { this.channel = channel; }

    public void setContentType(String contentType) { this.contentType = contentType; }

    public void setImageHeadUrl(String imageHeadUrl) { this.imageHeadUrl = imageHeadUrl; }

    public void setOhterVsId(String ohterVsId) { this.ohterVsId = ohterVsId; }
}
