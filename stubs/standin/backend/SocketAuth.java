// Part of the socket stand-in (standin.socket), kept in this package to read the backend stand-in's state:
// the login tokens and the hosts settings its connections are checked against.
package standin.backend;

public final class SocketAuth {
    /** The userId whose current login token this is; null if none (never issued, or replaced by a later login). */
    public static String userOf(String token) {
        synchronized (BackendServer.class) {
            return BackendServer.store == null || token == null ? null : BackendServer.store.tokens.get(token);
        }
    }

    public static String setting(String key) {
        return Store.setting(key);
    }
}
