// Stand-in for the app's backend gateway (JDK com.sun.net.httpserver, state in memory seeded from standin/backend/seed.json).
// Wire format: every call is POST /; the operation is the "appId" header, with "method" and "module"; body =
// {"business":{...}} (Gson of BusinessAo<T>). Header sign must be upper MD5("content"+body+"method"+method+"module"+module
// +"rpcType"+"dubbo"+"timestamp"+timestamp+gatewaySecret) and header appKey = netAppKey (zily-hosts.properties), else 30010101.
// Answer: HTTP 200 {"code":0,"message":"ok","data":<T>}; code != 0 is an error. Bare ops (Zily_RoomDataWrapper) answer
// {"data":[...],"hasMore":b} itself, errors as HTTP 400 + envelope. "{storage}" in answers = the storage stand-in's URL.
// Ops: the register() of each *Ops class. start() runs once per JVM on a free port of 127.0.0.1 and sets zily.gateway;
// reset() re-seeds. Pushes go to a per-user outbox (drainOutbox) and to the push listener.
// GET /pay/<orderId> is the third-party pay page at an order's thirdPayUrl (PayOps.payPage): it shows the order, unpaid.
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quvideo.xiaoying.common.MD5;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public final class BackendServer {
    static final int SIGN = 30010101, UNKNOWN_OP = 30010102, BAD_REQUEST = 30010103, NO_USER = 30010204,
            BAD_TOKEN = 30010205, BAD_BIZ_SIGN = 3001001, BAD_CODE = 3001002, NOT_FOUND = 3002010, NOT_ANCHOR = 3002011,
            NOT_PAYER = 3002003, LOW_GOLD = 3002032, NO_SECRET = 3002037, NO_FREE_MATCH = 3002050, SIGNED_TODAY = 3004001,
            BUSY = 30090002, CALL_GOLD = 30090006, NO_LINK = 30090010, IN_CALL = 30090015, NO_ORDER = 3003001,
            ORDER_USED = 3003002, UNVERIFIED = 3003003, UNPAID = 3003004, NO_PRODUCT = 3003005, SERVER = 30010500;

    /** Purchase token -> SKU of the purchases the billing stand-in vouches for; only a test's own purchase adds one. */
    public static final Map<String, String> verifiedPurchases = new ConcurrentHashMap<>();
    /** The SMS gateway: phone -> the last code sent to it. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();

    interface Op {
        Object run(Req r);
    }

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, Op> OPS = new HashMap<>();
    private static final Set<String> BARE = new HashSet<>();
    private static final Map<String, List<JsonObject>> OUTBOX = new ConcurrentHashMap<>();
    private static volatile Consumer<String> pushListener;
    private static HttpServer server;
    private static String url;
    static Store store;

    static {
        UserOps.register();
        AnchorOps.register();
        ConfigOps.register();
        PayOps.register();
        ImOps.register();
        CallOps.register();
    }

    static void op(String appId, Op op) {
        OPS.put(appId, op);
    }

    static void bareOp(String appId, Op op) {
        OPS.put(appId, op);
        BARE.add(appId);
    }

    static ApiError error(int code, String message) {
        return new ApiError(code, message);
    }

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", BackendServer::handle);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            reset();
        }
        System.setProperty("zily.gateway", url);
        return url;
    }

    /** Drops all state (users, orders, calls, outboxes, vouched purchases, SMS) and seeds again. */
    public static synchronized void reset() {
        store = Store.load();
        OUTBOX.clear();
        verifiedPurchases.clear();
        sms.clear();
    }

    public static String url() {
        return url;
    }

    /** The listener is told the userId each time a push is added to that user's outbox. */
    public static void setPushListener(Consumer<String> listener) {
        pushListener = listener;
    }

    /** The pushes waiting for userId, oldest first; the outbox is emptied. */
    public static synchronized List<JsonObject> drainOutbox(String userId) {
        List<JsonObject> list = OUTBOX.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /** Records a push {"type": <socket message class>, ...payload} for userId; the listener runs under the server lock. */
    static void push(String userId, String type, JsonObject data) {
        JsonObject payload = Json.parse(Json.GSON.toJson(data).replace("{storage}", Store.storage())).getAsJsonObject();
        payload.addProperty("type", type);
        OUTBOX.computeIfAbsent(userId, k -> new ArrayList<>()).add(payload);
        Consumer<String> l = pushListener;
        if (l != null) l.accept(userId);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String body = new String(Store.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Headers h = ex.getRequestHeaders();
        String appId = h.getFirst("appId");
        int status = 200;
        JsonElement out;
        String page = "GET".equals(ex.getRequestMethod()) ? PayOps.payPage(ex.getRequestURI().getPath()) : null;
        if (page != null) {
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()) || !"/".equals(ex.getRequestURI().getPath())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try {
            synchronized (BackendServer.class) {
                checkSign(h, body);
                Op op = OPS.get(appId);
                if (op == null) throw error(UNKNOWN_OP, "unknown operation " + appId);
                JsonObject business;
                try {
                    business = Json.child(Json.parse(body).getAsJsonObject(), "business");
                } catch (RuntimeException e) {
                    throw error(BAD_REQUEST, "body is not {\"business\":{...}}");
                }
                Object data = op.run(new Req(business == null ? new JsonObject() : business, store));
                out = BARE.contains(appId) ? Json.tree(data) : Json.obj("code", 0, "message", "ok", "data", data);
            }
        } catch (ApiError e) {
            out = Json.obj("code", e.code, "message", e.getMessage());
            if (BARE.contains(appId)) status = 400;
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = Json.obj("code", SERVER, "message", "server error: " + e);
            status = 500;
        }
        byte[] bytes = Json.GSON.toJson(out).replace("{storage}", Store.storage()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void checkSign(Headers h, String body) {
        String expected = MD5.md5("content" + body + "method" + h.getFirst("method") + "module" + h.getFirst("module")
                + "rpcType" + "dubbo" + "timestamp" + h.getFirst("timestamp") + Store.setting("gatewaySecret"));
        if (!expected.equalsIgnoreCase(String.valueOf(h.getFirst("sign")))
                || !Store.setting("netAppKey").equals(h.getFirst("appKey"))) {
            throw error(SIGN, "sign check failed");
        }
    }

    /** One call's business object, with the lookups the operations share. */
    static final class Req {
        final JsonObject b;
        final Store s;

        Req(JsonObject business, Store store) {
            this.b = business;
            this.s = store;
        }

        String str(String k) {
            return Json.str(b, k);
        }

        long num(String k, long def) {
            return Json.num(b, k, def);
        }

        String need(String k) {
            String v = str(k);
            if (v == null || v.isEmpty()) throw error(BAD_REQUEST, k + " missing");
            return v;
        }

        /** The caller: by "token" when given (it must match "userId" if that is given too), else by "userId". */
        JsonObject self() {
            String token = str("token");
            if (token != null && !token.isEmpty()) {
                JsonObject u = s.byToken(token);
                String userId = str("userId");
                if (u == null || userId != null && !userId.isEmpty() && !userId.equals(Json.str(u, "userId"))) {
                    throw error(BAD_TOKEN, "login expired");
                }
                return u;
            }
            return user("userId");
        }

        /** The user named by field k (a userId); unknown -> 30010204. */
        JsonObject user(String k) {
            JsonObject u = s.users.get(need(k));
            if (u == null) throw error(NO_USER, "user not found");
            return u;
        }

        /** The user whose profile is asked for, named by field k; unknown -> 3002010. */
        JsonObject target(String k) {
            JsonObject u = s.users.get(need(k));
            if (u == null) throw error(NOT_FOUND, "user not found");
            return u;
        }

        /** Who is looking: the token's user, else consumerUserId's, else nobody. */
        JsonObject viewer() {
            String token = str("token");
            if (token != null && !token.isEmpty()) return s.byToken(token);
            String consumer = str("consumerUserId");
            return consumer == null ? null : s.users.get(consumer);
        }
    }
}
