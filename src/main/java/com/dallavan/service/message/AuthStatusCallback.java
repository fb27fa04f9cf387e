package com.dallavan.service.message;

/**
 * Outcome of the socket's authentication; ErrorCode tells why it failed.
 */
public interface AuthStatusCallback {

    enum ErrorCode {
        AUTH_FAILED
    }
}
