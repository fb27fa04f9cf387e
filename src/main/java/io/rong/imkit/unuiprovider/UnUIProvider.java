package io.rong.imkit.unuiprovider;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Message;

/** Handles a command message that has no row in the chat; message is the one being handled. */
public abstract class UnUIProvider<T extends MessageContent> {
    protected Message message;

    abstract void getData(T data);
}
