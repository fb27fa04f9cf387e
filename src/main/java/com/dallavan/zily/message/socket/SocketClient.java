/*
 * Singleton that owns at most one current Socket. connect() starts a daemon reader thread for each
 * connection, send() queues writes on a single writer thread, and every callback is posted to the
 * main looper. The socket field marks which connection is current: a reader thread checks it
 * against its own socket before clearing it, so a connection replaced by connect() or dropped by
 * disConnect() never clears a newer one. Receivers, token callbacks and listeners are
 * copy-on-write lists, so they can change during a delivery without affecting it.
 */
package com.dallavan.zily.message.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dallavan.service.message.AuthStatusCallback;
import com.dallavan.service.message.ITokenCallback;
import com.dallavan.service.message.ResultCallback;
import com.dallavan.service.message.SocketListener;
import com.dallavan.zily.message.api.SocketService;
import com.dallavan.zily.message.pojo.AcceptedForLianM;
import com.dallavan.zily.message.pojo.AccountBalanceChanged;
import com.dallavan.zily.message.pojo.AccountBalanceInsufficient;
import com.dallavan.zily.message.pojo.AnchorStatus;
import com.dallavan.zily.message.pojo.ChatResMessage;
import com.dallavan.zily.message.pojo.ExitChannelMessage;
import com.dallavan.zily.message.pojo.RejectedForLianM;
import com.dallavan.zily.message.pojo.RequestForLianM;
import com.dallavan.zily.message.pojo.SpecialEffectGift;
import com.dallavan.zily.message.receiver.MessageHandlerProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The message socket. Wire format: one TCP connection to the config's ip:port, UTF-8, one JSON object per line.
 * <pre>
 * client: {"op":"auth","appId":..,"token":..,"userId":..,"appKey":..}   first line after connecting
 *         {"op":"send","type":"&lt;class simple name&gt;","data":{..}}    send(msg)
 * server: {"op":"auth","code":0,"message":..}  accepted; 1 token incorrect, 2 token invalid (expired),
 *                                              any other code a failed auth; the server closes after a refusal
 *         {"op":"push","type":"&lt;simple name of a message.pojo class&gt;","data":{..}}
 * </pre>
 * Everything is reported on the main thread: state to the socket listeners, the auth answer to the token
 * callbacks, a push of a known type to the handlers each valid receiver has for its class; other lines are dropped.
 * connect() while connected drops the old connection (onRetry) and opens a new one with the current config.
 */
public class SocketClient implements SocketService<Object> {
    private static final String TAG = "SocketClient";
    private static final Gson GSON = new Gson();
    /**
     * Maps the simple class name in a push's type field to the class Gson decodes its data into;
     * handle drops a push whose name is not listed here.
     */
    private static final Map<String, Class> TYPES = new HashMap<>();
    private static SocketClient instance;

    static {
        for (Class c : new Class[]{RequestForLianM.class, AcceptedForLianM.class, RejectedForLianM.class,
                ExitChannelMessage.class, AnchorStatus.class, AccountBalanceChanged.class,
                AccountBalanceInsufficient.class, SpecialEffectGift.class, ChatResMessage.class}) {
            TYPES.put(c.getSimpleName(), c);
        }
    }

    /**
     * Copy-on-write lists: iteration on the main thread sees a snapshot, and addIfAbsent keeps
     * each registration from being added twice.
     */
    private final CopyOnWriteArrayList<MessageHandlerProvider> receivers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ITokenCallback> tokenCallbacks = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<SocketListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A single thread carries out every queued send, so those frames go out in the order send was
     * called.
     */
    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private SocketConfig config;
    private Socket socket;

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    private SocketClient() {
    }

    @Override
    public void setConfig(SocketConfig config) { this.config = config; }

    @Override
    public void addReceiver(MessageHandlerProvider provider) { receivers.addIfAbsent(provider); }

    @Override
    public void removeReceiver(MessageHandlerProvider provider) { receivers.remove(provider); }

    @Override
    public void addTokenCallback(ITokenCallback tokenCallback) { tokenCallbacks.addIfAbsent(tokenCallback); }

    @Override
    public void addSocketListener(SocketListener listener) { listeners.addIfAbsent(listener); }

    @Override
    public synchronized void connect() {
        // With no config set there is nothing to connect to, and the call does nothing.
        if (config == null) {
            return;
        }
        if (socket != null) {
            // Closing the old socket makes its reader's readLine throw, so that thread ends.
            // Because the socket field is replaced below, it does not clear the new one, but it
            // still posts onDisconnected after this onRetry.
            close(socket);
            onMain(() -> { for (SocketListener l : listeners) l.onRetry(); });
        }
        final Socket s = new Socket();
        // The config is captured now so a later setConfig does not change this connection's
        // address or credentials.
        final SocketConfig c = config;
        // Set before the thread starts, so send() and isConnected() see the new socket at once.
        // isConnected() stays false until run() has connected, and writes before then fail in
        // write and are only logged.
        socket = s;
        Thread t = new Thread(() -> run(s, c), "message-socket");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public synchronized void disConnect() {
        if (socket != null) {
            // Closing ends the reader's readLine. Because the field is nulled here, that thread
            // leaves it alone but still posts onDisconnected; no onRetry is sent.
            close(socket);
            socket = null;
        }
    }

    @Override
    public synchronized boolean isConnected() { return socket != null && socket.isConnected(); }

    @Override
    public void send(Object msg) {
        JsonObject o = new JsonObject();
        o.addProperty("op", "send");
        // The wire type is the message's simple class name, so renaming a class that is sent
        // changes what the server receives.
        o.addProperty("type", msg.getClass().getSimpleName());
        o.add("data", GSON.toJsonTree(msg));
        final Socket s;
        // The socket is read under the lock and written outside it, so a slow write does not block
        // connect or disConnect. The message is dropped when no socket is current.
        synchronized (this) { s = socket; }
        if (s != null) writer.execute(() -> write(s, o));
    }

    private void run(Socket s, SocketConfig c) {
        try {
            // Ten-second connect timeout; a timeout shows up as an IOException like any other
            // connect failure.
            s.connect(new InetSocketAddress(c.ip, c.port), 10000);
        } catch (IOException e) {
            Log.w(TAG, "connect failed: " + e);
            synchronized (this) {
                if (socket != s) return; // dropped by disConnect() or a newer connect()
                socket = null;
            }
            onMain(() -> { for (SocketListener l : listeners) l.onConnectError(); });
            return;
        }
        // Posted before auth is sent, so onConnected means only that TCP is up, not that the token
        // was accepted.
        onMain(() -> { for (SocketListener l : listeners) l.onConnected(); });
        JsonObject auth = new JsonObject();
        auth.addProperty("op", "auth");
        auth.addProperty("appId", c.appId);
        auth.addProperty("token", c.token);
        auth.addProperty("userId", c.userId);
        auth.addProperty("appKey", c.appKey);
        // Auth is written on this reader thread rather than through the writer executor. The lock
        // in write keeps it and any queued sends from mixing within a line.
        write(s, auth);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Lines are handled one at a time in arrival order. readLine returns null when the
            // server closes, including after refusing auth, and that ends the loop.
            for (String line; (line = in.readLine()) != null; ) {
                handle(line);
            }
        } catch (IOException e) {
            Log.i(TAG, "read ended: " + e);
        }
        synchronized (this) { if (socket == s) socket = null; }
        close(s);
        // Posted for every connection that got past connecting, including ones closed by connect()
        // or disConnect().
        onMain(() -> { for (SocketListener l : listeners) l.onDisconnected(); });
    }

    private void handle(String line) {
        try {
            // A malformed line, a missing field or JSON that is not an object throws a
            // RuntimeException that is caught below, so one bad line never stops the read loop.
            JsonObject o = JsonParser.parseString(line).getAsJsonObject();
            String op = o.get("op").getAsString();
            if ("auth".equals(op)) {
                int code = o.get("code").getAsInt();
                // message is optional. For example {"op":"auth","code":2} calls onTokenInvalid on
                // each token callback, and no message is needed.
                String message = o.has("message") ? o.get("message").getAsString() : null;
                onMain(() -> { for (ITokenCallback cb : tokenCallbacks) onAuth(cb, code, message); });
            } else if ("push".equals(op) && TYPES.containsKey(o.get("type").getAsString())) {
                // The type was checked in the condition above, so this lookup cannot miss. Data is
                // decoded on the reader thread, and only the delivery is posted.
                Class cls = TYPES.get(o.get("type").getAsString());
                Object msg = GSON.fromJson(o.get("data"), cls);
                onMain(() -> dispatch(cls, msg));
            } else {
                Log.w(TAG, "dropped: " + line);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "dropped: " + line + " " + e);
        }
    }

    private static void onAuth(ITokenCallback cb, int code, String message) {
        // For example, code 0 calls onSuccess(message), 1 calls onTokenIncorrect, 2 calls
        // onTokenInvalid, and 5 calls onError(AUTH_FAILED).
        if (code == 0) cb.onSuccess(message);
        else if (code == 1) cb.onTokenIncorrect();
        else if (code == 2) cb.onTokenInvalid();
        else cb.onError(AuthStatusCallback.ErrorCode.AUTH_FAILED);
    }

    private void dispatch(Class cls, Object msg) {
        for (MessageHandlerProvider r : receivers) {
            // A receiver that is no longer valid is skipped but stays registered, and getHandlers
            // may return null for a class the receiver does not handle.
            List<ResultCallback> handlers = r.valid() ? r.getHandlers(cls) : null;
            if (handlers != null) {
                for (ResultCallback h : handlers) h.onResult(msg);
            }
        }
    }

    private static void write(Socket s, JsonObject o) {
        try {
            OutputStream out = s.getOutputStream();
            // Locking on the socket keeps each JSON line whole when auth on the reader thread and
            // a queued send write at the same time.
            synchronized (s) {
                // JsonObject.toString gives compact JSON with newlines inside strings escaped, so
                // the appended newline is the only line break in a frame.
                out.write((o + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            Log.w(TAG, "write failed: " + e);
        }
    }

    private static void close(Socket s) {
        try {
            // A failure to close is ignored, since the socket is being discarded either way.
            s.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Each call makes a new Handler, but all of them feed the same main queue, so posts made from
     * one thread run in the order they were made.
     */
    private static void onMain(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }
}
