package io.rong.imkit.unuiprovider;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/** The un-UI providers by message class. */
public class RongCustomMessageManager {
    private static final Map<Class<?>, UnUIProvider> PROVIDERS = new HashMap<>();

    public static <M extends MessageContent> void register(Class<M> type, UnUIProvider<M> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Hands the message to the provider of its class, if any. */
    public static void dispatch(Message message) {
        UnUIProvider provider = PROVIDERS.get(message.getContent().getClass());
        if (provider != null) {
            provider.message = message;
            provider.getData(message.getContent());
        }
    }
}
