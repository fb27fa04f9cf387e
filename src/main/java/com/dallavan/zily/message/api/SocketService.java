/*
 * Generic contract for a socket client carrying messages of type T: configure it, register token
 * callbacks, state listeners and message receivers, then connect, send, check the connection and
 * disconnect.
 */
package com.dallavan.zily.message.api;

import com.dallavan.service.message.ITokenCallback;
import com.dallavan.service.message.SocketListener;
import com.dallavan.zily.message.receiver.MessageHandlerProvider;
import com.dallavan.zily.message.socket.SocketConfig;

public interface SocketService<T> {
    void addTokenCallback(ITokenCallback tokenCallback);

    void addSocketListener(SocketListener socketStateListener);

    void setConfig(SocketConfig config);

    void addReceiver(MessageHandlerProvider provider);

    void removeReceiver(MessageHandlerProvider provider);

    void send(T msgObj);

    void connect();

    void disConnect();

    boolean isConnected();
}
