package com.dallavan.zily.message.receiver;

import com.dallavan.service.message.ResultCallback;

import java.util.List;

/**
 * A receiver registered on the socket client: the handlers for a message class (null for none),
 * and whether it still takes messages.
 */
public interface MessageHandlerProvider {
    List<ResultCallback> getHandlers(Class clazz);

    boolean valid();
}
