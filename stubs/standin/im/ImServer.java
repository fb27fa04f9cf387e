// Stand-in for the RongCloud IM server, in this process: issues a user's IM token (called by the backend
// stand-in's addImUser), routes messages between users, keeps them for a user who is not connected, and
// delivers a message from another user (for tests and the other stand-ins).
package standin.im;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImServer {
    /** A connected client. */
    public interface Client {
        void onReceive(String fromUserId, String objectName, byte[] content, long sentTime);
    }

    private static final Map<String, String> USERS_BY_TOKEN = new ConcurrentHashMap<>();
    private static final Map<String, Client> ONLINE = new ConcurrentHashMap<>();
    private static final Map<String, List<Object[]>> PENDING = new ConcurrentHashMap<>();
    /** Every message routed: {from, to, objectName, JSON content}. */
    public static final List<String[]> LOG = new ArrayList<>();

    /** A new token for the IM user id. */
    public static String register(String userId) {
        String token = UUID.randomUUID().toString();
        USERS_BY_TOKEN.put(token, userId);
        return token;
    }

    /** The IM user id the token was issued for, or null. */
    public static String userOf(String token) {
        return token == null ? null : USERS_BY_TOKEN.get(token);
    }

    public static void connect(String userId, Client client) {
        ONLINE.put(userId, client);
        List<Object[]> waiting = PENDING.remove(userId);
        if (waiting != null) {
            for (Object[] m : waiting) {
                client.onReceive((String) m[0], (String) m[1], (byte[]) m[2], (Long) m[3]);
            }
        }
    }

    public static void disconnect(String userId, Client client) {
        ONLINE.remove(userId, client);
    }

    public static void deliver(String from, String to, String objectName, String json) {
        deliver(from, to, objectName, json.getBytes(StandardCharsets.UTF_8));
    }

    public static void deliver(String from, String to, String objectName, byte[] content) {
        long now = System.currentTimeMillis();
        synchronized (LOG) {
            LOG.add(new String[]{from, to, objectName, new String(content, StandardCharsets.UTF_8)});
        }
        Client client = ONLINE.get(to);
        if (client != null) {
            client.onReceive(from, objectName, content, now);
        } else {
            PENDING.computeIfAbsent(to, k -> new ArrayList<>()).add(new Object[]{from, objectName, content, now});
        }
    }

    public static void reset() {
        USERS_BY_TOKEN.clear();
        ONLINE.clear();
        PENDING.clear();
        synchronized (LOG) {
            LOG.clear();
        }
    }
}
