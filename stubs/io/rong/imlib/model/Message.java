// Stand-in for RongCloud IMLib's Message: one message of a conversation with its direction and states.
package io.rong.imlib.model;

import java.io.Serializable;

import io.rong.imlib.MessageTag;

public class Message implements Serializable {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private MessageDirection messageDirection;
    private String senderUserId;
    private ReceivedStatus receivedStatus = new ReceivedStatus(0);
    private SentStatus sentStatus;
    private long sentTime;
    private long readTime;
    private String objectName;
    private MessageContent content;
    private String uId;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        m.objectName = tag == null ? null : tag.value();
        return m;
    }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getTargetId() { return targetId; }

    public int getMessageId() { return messageId; }

    public void setMessageId(int id) { messageId = id; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection d) { messageDirection = d; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String id) { senderUserId = id; }

    public ReceivedStatus getReceivedStatus() { return receivedStatus; }

    public void setReceivedStatus(ReceivedStatus s) { receivedStatus = s; }

    public SentStatus getSentStatus() { return sentStatus; }

    public void setSentStatus(SentStatus s) { sentStatus = s; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long t) { sentTime = t; }

    public long getReadTime() { return readTime; }

    public void setReadTime(long t) { readTime = t; }

    public String getObjectName() { return objectName; }

    public void setObjectName(String name) { objectName = name; }

    public MessageContent getContent() { return content; }

    public String getUId() { return uId; }

    public void setUId(String id) { uId = id; }

    /**
     * Four states only; RongCloud's SentStatus also has READ, DESTROYED and CANCELED, each with an
     * int value.
     */
    public enum SentStatus {SENDING, FAILED, SENT, RECEIVED}

    public enum MessageDirection {SEND, RECEIVE}

    /**
     * Keeps only the read bit; RongCloud's ReceivedStatus also has listened, downloaded and other
     * bits with their own methods.
     */
    public static class ReceivedStatus implements Serializable {
        private int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public boolean isRead() {
            return (flag & 1) == 1;
        }

        public void setRead() {
            flag |= 1;
        }
    }
}
