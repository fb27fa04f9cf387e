/*
 * Receives socket lifecycle notices: connected, disconnected, connection error and retry.
 */
package com.dallavan.service.message;

public interface SocketListener {
    void onConnected();

    void onDisconnected();

    void onConnectError();

    void onRetry();
}
