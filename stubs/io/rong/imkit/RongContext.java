// Stand-in for RongCloud IMKit's RongContext: the kit's registries (message item providers by content
// class, conversation providers by type) and its message events to the open screens. Exists after RongIM.init.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Null until init. Providers are keyed by their tag annotation, so an untagged provider throws on
 * registration, and a later provider for the same key replaces the earlier one. post calls the
 * listeners on the caller's thread.
 */
public class RongContext {
    private static RongContext instance;
    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates = new HashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new HashMap<>();
    final List<MessageEventListener> listeners = new ArrayList<>();

    /** An open screen that shows new and changed messages. */
    public interface MessageEventListener {
        void onEventMainThread(Message message);
    }

    static void init() {
        if (instance == null) {
            instance = new RongContext();
        }
    }

    public static RongContext getInstance() {
        return instance;
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        conversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(), provider);
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<?> contentClass) {
        return messageTemplates.get(contentClass);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        return conversationTemplates.get(conversationType);
    }

    public void addMessageEventListener(MessageEventListener listener) {
        listeners.add(listener);
    }

    public void removeMessageEventListener(MessageEventListener listener) {
        listeners.remove(listener);
    }

    void post(Message message) {
        for (MessageEventListener l : new ArrayList<>(listeners)) {
            l.onEventMainThread(message);
        }
    }
}
