// Stand-in for the object store behind the OSS upload component (JDK httpserver, bytes in memory): PUT|POST /<path>
// stores the body and answers the URL it is served at; GET /<path> serves it. start() runs it once per JVM on a free
// port of 127.0.0.1, loads the seed's placeholder pictures (media/, plain colours: the art is missing) and the agreement
// and privacy pages, and sets zily.storage, zily.urlProtocol and zily.urlPrivacy to its URLs.
package standin.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageServer {
    private static HttpServer server;
    private static String base;
    private static final Map<String, byte[]> DATA = new ConcurrentHashMap<>();
    private static final String[] FILES = {"media/a1001.png", "media/a1002.png", "media/a1003.png", "media/a1004.png",
            "media/a1005.png", "media/a1006.png", "media/a1007.png", "media/a1008.png", "media/user.png",
            "media/flags/in.png", "media/banner/vip.png", "media/pay/googleplay.png", "media/pay/paytm.png",
            "protocol.html", "privacy.html"};

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StorageServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            for (String f : FILES) DATA.put(f, readAll(StorageServer.class.getResourceAsStream(f)));
        }
        System.setProperty("zily.storage", base);
        System.setProperty("zily.urlProtocol", base + "protocol.html");
        System.setProperty("zily.urlPrivacy", base + "privacy.html");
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
            String type = URLConnection.guessContentTypeFromName(path);
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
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
