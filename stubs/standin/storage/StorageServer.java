// Stand-in for the object store behind the OSS upload component (JDK httpserver, bytes in memory): PUT|POST /<path>
// stores the body and answers the URL it is served at; GET /<path> serves it. start() runs it once per JVM on a free
// port of 127.0.0.1 and sets zily.storage to its base URL.
package standin.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageServer {
    private static HttpServer server;
    private static String base;
    private static final Map<String, byte[]> DATA = new ConcurrentHashMap<>();

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StorageServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("zily.storage", base);
        return base;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        String method = ex.getRequestMethod();
        byte[] out;
        int code = 200;
        if ("PUT".equals(method) || "POST".equals(method)) {
            DATA.put(path, readAll(ex.getRequestBody()));
            out = (base + path).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else if ("GET".equals(method) && DATA.containsKey(path)) {
            out = DATA.get(path);
        } else {
            code = "GET".equals(method) ? 404 : 405;
            out = new byte[0];
        }
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
