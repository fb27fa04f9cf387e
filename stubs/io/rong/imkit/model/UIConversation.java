// Stand-in for RongCloud IMKit's UIConversation: a conversation as a row of the conversation list.
package io.rong.imkit.model;

import android.content.Context;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * Builds a row: the title comes from cached user info, else the target id; the summary comes from
 * the latest content's provider, and is null when none is registered.
 */
public class UIConversation {
    private Conversation conversation;
    private String title;
    private Spannable content;

    public static UIConversation obtain(Context context, Conversation conversation) {
        UIConversation c = new UIConversation();
        c.conversation = conversation;
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        c.title = info != null ? info.getName() : conversation.getTargetId();
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance()
                .getMessageTemplate(conversation.getLatestMessage().getContent().getClass());
        c.content = provider == null ? null : provider.getContentSummary(context, conversation.getLatestMessage().getContent());
        return c;
    }

    public String getConversationTargetId() { return conversation.getTargetId(); }

    public Conversation.ConversationType getConversationType() { return conversation.getConversationType(); }

    public String getUIConversationTitle() { return title; }

    public Spannable getConversationContent() { return content; }

    public long getUIConversationTime() { return conversation.getLatestMessage().getSentTime(); }

    public int getUnReadMessageCount() { return conversation.getUnreadMessageCount(); }
}
