// Stand-in for RongCloud IMLib's Conversation: one conversation of the connected user, with its newest
// message and unread count.
package io.rong.imlib.model;

public class Conversation {
    private final ConversationType type;
    private final String targetId;
    private final Message latest;
    private final int unread;

    public Conversation(ConversationType type, String targetId, Message latest, int unread) {
        this.type = type;
        this.targetId = targetId;
        this.latest = latest;
        this.unread = unread;
    }

    public ConversationType getConversationType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latest;
    }

    public int getUnreadMessageCount() {
        return unread;
    }

    /**
     * Six types with names only; RongCloud's also has CHATROOM, DISCUSSION and more, each with an
     * int value.
     */
    public enum ConversationType {
        PRIVATE("private"), GROUP("group"), CUSTOMER_SERVICE("customer_service"), SYSTEM("system"),
        APP_PUBLIC_SERVICE("app_public_service"), PUBLIC_SERVICE("public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
