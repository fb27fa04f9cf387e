// Part of the backend stand-in (standin.backend): the in-memory state, seeded from seed.json, and the shapes the app reads.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    final JsonObject seed;
    final JsonObject defaults;
    final Map<String, JsonObject> users = new LinkedHashMap<>();  // userId -> anchor or app user
    final Map<String, String> tokens = new HashMap<>();          // login token -> userId
    final Map<String, String> accounts = new HashMap<>();        // accountType:accessToken -> userId
    final Map<String, String> phoneCodes = new HashMap<>();      // phone -> code sent
    final Map<String, JsonObject> orders = new LinkedHashMap<>(); // orderId -> order
    final Map<String, JsonObject> links = new HashMap<>();       // userId -> the call it is in
    final List<JsonObject> records = new ArrayList<>();          // feedback, appraisals, ... in arrival order
    private long seq = 1000;
    private long nextVsId = 200001;

    private Store(JsonObject seed) {
        this.seed = seed;
        this.defaults = Json.child(seed, "defaults");
        for (JsonObject a : Json.objects(Json.arr(seed, "anchors"))) {
            JsonObject u = a.deepCopy();
            if (!Json.has(u, "appId")) u.addProperty("appId", setting("appId"));
            if (!Json.has(u, "role")) u.addProperty("role", "2");
            users.put(Json.str(u, "userId"), u);
        }
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/backend/seed.json")) {
            return new Store(Json.parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("standin/backend/seed.json missing", e);
        }
    }

    /** A key of zily-hosts.properties; the System property "zily.<key>" overrides it. */
    static String setting(String key) {
        String value = System.getProperty("zily." + key);
        if (value != null) return value;
        Properties p = new Properties();
        try (InputStream in = Store.class.getResourceAsStream("/zily-hosts.properties")) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("zily-hosts.properties missing", e);
        }
        return p.getProperty(key);
    }

    /** Base URL of the storage stand-in, ending in "/". */
    static String storage() {
        String s = setting("storage");
        return s.endsWith("/") ? s : s + "/";
    }

    /** A random hex token. */
    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** "yyyy-MM-dd" of today plus days. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    JsonObject byToken(String token) {
        String userId = tokens.get(token);
        return userId == null ? null : users.get(userId);
    }

    JsonObject byVsId(String vsId) {
        for (JsonObject u : users.values()) if (String.valueOf(Json.num(u, "id", -1)).equals(vsId)) return u;
        return null;
    }

    static boolean isAnchor(JsonObject u) {
        String role = Json.str(u, "role");
        return "2".equals(role) || "4".equals(role);
    }

    List<JsonObject> anchors() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : users.values()) if (isAnchor(u)) list.add(u);
        return list;
    }

    /** A new app user with the seed's defaults. */
    JsonObject newUser() {
        JsonObject u = defaults.deepCopy();
        long id = nextVsId++;
        u.addProperty("id", id);
        u.addProperty("userId", "u" + id);
        u.addProperty("appId", setting("appId"));
        u.addProperty("nickname", Json.str(defaults, "nickname") + " " + id);
        users.put("u" + id, u);
        return u;
    }

    /** Sets the user's gold and pushes the new balance. */
    void addGold(JsonObject u, long delta) {
        u.addProperty("gold", Json.num(u, "gold", 0) + delta);
        BackendServer.push(Json.str(u, "userId"), "AccountBalanceChanged", Json.obj("userGod", Json.num(u, "gold", 0)));
    }

    static boolean isVip(JsonObject u) {
        return Json.num(u, "vipExpireAt", 0) > System.currentTimeMillis();
    }

    static void addVipDays(JsonObject u, long days) {
        long from = Math.max(System.currentTimeMillis(), Json.num(u, "vipExpireAt", 0));
        u.addProperty("vipExpireAt", from + days * 24L * 3600_000L);
    }

    /** AccountDetail. */
    static JsonObject account(JsonObject u) {
        String expire = isVip(u) ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Json.num(u, "vipExpireAt", 0))) : null;
        return Json.obj("gold", Json.num(u, "gold", 0), "vipStatus", isVip(u) ? 1 : 0, "vipExpire", expire,
                "payStatus", Json.num(u, "payStatus", 0));
    }

    /** UserInfoBean. */
    static JsonObject userInfo(JsonObject u) {
        JsonObject o = Json.obj("id", Json.num(u, "id", 0), "userId", Json.str(u, "userId"), "appId", Json.str(u, "appId"),
                "nickname", Json.str(u, "nickname"), "headImg", Json.str(u, "headImg"), "sex", Json.num(u, "sex", 0),
                "age", String.valueOf(Json.num(u, "age", 18)), "birthday", Json.str(u, "birthday"),
                "extendInfo", Json.str(u, "extendInfo"), "lang", Json.str(u, "lang"), "mobile", Json.str(u, "mobile"),
                "gold", Json.num(u, "gold", 0), "vipStatus", isVip(u) ? 1 : 0, "source", Json.str(u, "source"),
                "role", Json.str(u, "role"), "isRegister", Json.num(u, "isRegister", 0));
        if (isAnchor(u)) {
            o.addProperty("privatePhotoUrl", cover(u));
            o.addProperty("privateVideoUrl", Json.str(u, "videoUrl"));
        }
        return o;
    }

    static String cover(JsonObject u) {
        JsonArray covers = Json.arr(u, "covers");
        return covers.size() > 0 ? covers.get(0).getAsString() : Json.str(u, "headImg");
    }

    /** Zily_RoomBean: one card or grid cell. */
    static JsonObject room(JsonObject u, int index) {
        StringBuilder covers = new StringBuilder();
        for (JsonElement c : Json.arr(u, "covers")) covers.append(covers.length() == 0 ? "" : ",").append(c.getAsString());
        String video = Json.str(u, "videoUrl");
        return Json.obj("vsId", String.valueOf(Json.num(u, "id", 0)), "userId", Json.str(u, "userId"),
                "appId", Json.str(u, "appId"), "nickName", Json.str(u, "nickname"), "headImg", Json.str(u, "headImg"),
                "cover", cover(u), "imgUrl", cover(u), "covers", covers.toString(), "videoUrl", video,
                "hasVideo", video == null ? "0" : "1", "index", String.valueOf(index), "gender", Json.num(u, "sex", 0),
                "age", Json.num(u, "age", 18), "description", Json.str(u, "extendInfo"), "status", Json.num(u, "status", 2),
                "regionName", Json.str(u, "regionName"), "role", Json.str(u, "role"), "hotFlag", Json.num(u, "hotFlag", 0),
                "level", Json.num(u, "level", 0));
    }

    /** Zily_GoddessDetail of u as seen by viewer (may be null). */
    static JsonObject detail(JsonObject u, JsonObject viewer) {
        JsonArray covers = Json.arr(u, "covers").deepCopy();
        if (covers.size() == 0 && Json.has(u, "headImg")) covers.add(Json.str(u, "headImg"));
        return Json.obj("vsId", Json.num(u, "id", 0), "userId", Json.str(u, "userId"), "appId", Json.str(u, "appId"),
                "nickName", Json.str(u, "nickname"), "headImg", Json.str(u, "headImg"), "age", Json.num(u, "age", 18),
                "gender", Json.num(u, "sex", 0), "description", Json.str(u, "extendInfo"), "covers", covers,
                "cover", cover(u), "regionName", Json.str(u, "regionName"), "distance", Json.str(u, "distance"),
                "flagUrl", Json.str(u, "flagUrl"), "tag", Json.str(u, "tag"), "verifyFlag", Json.num(u, "verifyFlag", 0),
                "serverNum", Json.num(u, "serverNum", 0), "recommendNum", Json.num(u, "recommendNum", 0),
                "commentTag", Json.arr(u, "commentTag"), "secrets", pics(u, "privates", viewer));
    }

    /** Zily_SecretPicBean list of u's "photos" or "privates"; private ones carry unlock for viewer. */
    static JsonArray pics(JsonObject u, String list, JsonObject viewer) {
        JsonArray out = new JsonArray();
        boolean own = viewer != null && Json.str(viewer, "userId").equals(Json.str(u, "userId"));
        for (JsonObject p : Json.objects(Json.arr(u, list))) {
            JsonObject o = p.deepCopy();
            if ("privates".equals(list)) {
                o.addProperty("unlock", own || viewer != null
                        && Json.contains(Json.arr(viewer, "unlocked"), Json.str(u, "userId") + ":" + Json.str(p, "id")));
            }
            out.add(o);
        }
        return out;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }
}
