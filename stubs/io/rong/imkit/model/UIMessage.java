// Stand-in for RongCloud IMKit's UIMessage: a message as a row of the message list.
package io.rong.imkit.model;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIMessage {
    private Message message;

    public static UIMessage obtain(Message message) {
        UIMessage m = new UIMessage();
        m.message = message;
        return m;
    }

    public Message getMessage() { return message; }

    public void setMessage(Message message) { this.message = message; }

    public MessageContent getContent() { return message.getContent(); }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }

    public Message.SentStatus getSentStatus() { return message.getSentStatus(); }

    public long getSentTime() { return message.getSentTime(); }

    public void setSentTime(long time) { message.setSentTime(time); }

    public String getTargetId() { return message.getTargetId(); }

    public String getUId() { return message.getUId(); }

    /** Upload progress in percent: sending is immediate here. */
    public int getProgress() { return message.getSentStatus() == Message.SentStatus.SENDING ? 0 : 100; }

    /** Null: the remaining time of a burn-after-reading message is kept by DestructManager. */
    public String getUnDestructTime() { return null; }

    public void setCsConfig(CustomServiceConfig config) { }

    /** The sender's info carried by the message, else the user-info cache's. */
    public UserInfo getUserInfo() {
        UserInfo info = message.getContent().getUserInfo();
        return info != null ? info : RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
    }
}
