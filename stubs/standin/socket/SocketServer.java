// Stand-in for the app's message socket server on 127.0.0.1:8888 (the app's port; java.net, in this process), speaking
// SocketClient's wire format: the auth line is checked against the backend stand-in (app id/key, current login token),
// then the user gets the pushes the backend raises for it. Test hooks: start/stop, push, online, drop.
package standin.socket;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.backend.BackendServer;
import standin.backend.SocketAuth;

public final class SocketServer {
    private static final int PORT = 8888;
    private static final Map<String, List<Socket>> ONLINE = new ConcurrentHashMap<>();
    private static ServerSocket server;

    public static synchronized void start() {
        if (server != null) return;
        try {
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("socket stand-in: 127.0.0.1:" + PORT + " is busy", e);
        }
        BackendServer.setPushListener(SocketServer::flush);
        daemon(SocketServer::accept);
    }

    /** Closes the port and every connection; start() may run again. */
    public static synchronized void stop() {
        if (server == null) return;
        BackendServer.setPushListener(null);
        try {
            server.close();
        } catch (IOException ignored) {
        }
        server = null;
        for (String userId : ONLINE.keySet()) drop(userId);
    }

    /** Sends {"op":"push","type":type,"data":data} to userId's connections; how many it reached. */
    public static int push(String userId, String type, JsonObject data) {
        List<Socket> conns = ONLINE.get(userId);
        if (conns == null) return 0;
        JsonObject o = new JsonObject();
        o.addProperty("op", "push");
        o.addProperty("type", type);
        o.add("data", data);
        for (Socket s : conns) write(s, o);
        return conns.size();
    }

    /** Whether userId has an accepted connection. */
    public static boolean online(String userId) {
        List<Socket> conns = ONLINE.get(userId);
        return conns != null && !conns.isEmpty();
    }

    /** Closes userId's connections from the server's side. */
    public static void drop(String userId) {
        List<Socket> conns = ONLINE.remove(userId);
        if (conns != null) for (Socket s : conns) close(s);
    }

    /** Sends the backend's waiting pushes for userId, if it is connected. */
    private static void flush(String userId) {
        List<Socket> conns = ONLINE.get(userId);
        if (conns == null || conns.isEmpty()) return;
        for (JsonObject p : BackendServer.drainOutbox(userId)) {
            JsonObject data = p.deepCopy();
            JsonElement type = data.remove("type");
            push(userId, type.getAsString(), data);
        }
    }

    private static void accept() {
        while (true) {
            try {
                Socket s = server.accept();
                daemon(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket s) {
        String userId = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            JsonObject auth = JsonParser.parseString(String.valueOf(in.readLine())).getAsJsonObject();
            int code = "auth".equals(str(auth, "op")) ? check(auth) : 3;
            JsonObject answer = new JsonObject();
            answer.addProperty("op", "auth");
            answer.addProperty("code", code);
            answer.addProperty("message", code == 0 ? str(auth, "userId") : "auth refused");
            write(s, answer);
            if (code != 0) return;
            userId = str(auth, "userId");
            ONLINE.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(s);
            flush(userId);
            while (in.readLine() != null) {
                // the app sends nothing this server answers
            }
        } catch (IOException | RuntimeException e) {
            // connection ended
        } finally {
            List<Socket> conns = userId == null ? null : ONLINE.get(userId);
            if (conns != null) conns.remove(s);
            close(s);
        }
    }

    private static int check(JsonObject auth) {
        if (!Objects.equals(SocketAuth.setting("appId"), str(auth, "appId"))
                || !Objects.equals(SocketAuth.setting("appKey"), str(auth, "appKey"))) {
            return 3;
        }
        String owner = SocketAuth.userOf(str(auth, "token"));
        if (owner == null) return 2;
        return owner.equals(str(auth, "userId")) ? 0 : 1;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static void write(Socket s, JsonObject o) {
        try {
            synchronized (s) {
                s.getOutputStream().write((o + "\n").getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().flush();
            }
        } catch (IOException e) {
            close(s);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "socket-standin");
        t.setDaemon(true);
        t.start();
    }
}
