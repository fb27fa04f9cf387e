/*
 * Holds the message socket's connection settings as fixed values. The Builder takes the host
 * address and port in its constructor and the identity strings through chained setters, and
 * build() copies them into a SocketConfig. Other classes in the same package read its
 * package-private final fields directly.
 */
package com.dallavan.zily.message.socket;

/**
 * Where the message socket connects (ip, port) and as whom it authenticates.
 */
public class SocketConfig {
    final String ip;
    final int port;
    final String appId;
    final String token;
    final String userId;
    final String appKey;

    private SocketConfig(Builder b) {
        ip = b.ip;
        port = b.port;
        appId = b.appId;
        token = b.token;
        userId = b.userId;
        appKey = b.appKey;
    }

    public static class Builder {
        private final String ip;
        private final int port;
        private String appId, token, userId, appKey;

        /**
         * ip and port are the only values the builder demands; a setter that is never called
         * leaves its field null in the built config.
         */
        public Builder(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder token(String token) { this.token = token; return this; }

        public Builder userId(String userId) { this.userId = userId; return this; }

        public Builder appKey(String appKey) { this.appKey = appKey; return this; }

        public SocketConfig build() { return new SocketConfig(this); }
    }
}
