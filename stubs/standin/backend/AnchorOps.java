// Part of the backend stand-in (standin.backend): anchor lists, profiles, comments, anchor edits, appraisals.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.BackendServer.*;

final class AnchorOps {
    private static final List<Long> STATUS_ORDER = java.util.Arrays.asList(0L, 4L, 1L, 2L);

    static void register() {
        op("v.a.getAngleListNew", AnchorOps::list);
        op("v.a.getAngleList", AnchorOps::list);
        bareOp("v.v.r.queryPopularRoomInfoList", AnchorOps::list);
        bareOp("v.v.r.queryJoinRoomInfoList", AnchorOps::list);
        op("v.a.recommendAngle", AnchorOps::recommend);
        op("v.a.bestMatchAngle", AnchorOps::bestMatch);
        op("v.a.getAngleInfoByUserId", r -> Store.detail(r.target("userId"), r.viewer()));
        op("v.r.getRobotCommentList", r -> Json.page(Json.objects(Json.arr(r.target("userId"), "comments")),
                r.num("page", 1), r.num("pageSize", 20)));
        op("v.a.updateAngleInfo", AnchorOps::update);
        op("v.a.anchorAppraisal", AnchorOps::appraise);
        op("v.a.reportMatchWatch", r -> {
            Json.arr(r.self(), "events").add(Json.obj("event", "match_watch", "index", r.str("index"),
                    "hasVideo", r.str("hasVideo"), "time", System.currentTimeMillis()));
            return null;
        });
    }

    /** Anchors of tab querySign (their "tabs"), online first, as a page of Zily_RoomBean. */
    private static Object list(Req r) {
        long sign = r.num("querySign", 0);
        List<JsonObject> anchors = new ArrayList<>();
        for (JsonObject a : r.s.anchors()) {
            if (!Json.str(a, "userId").equals(r.str("userId")) && Json.contains(Json.arr(a, "tabs"), String.valueOf(sign))) {
                anchors.add(a);
            }
        }
        anchors.sort((a, b) -> rank(a) - rank(b));
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject a : anchors) rooms.add(Store.room(a, rooms.size()));
        return Json.page(rooms, r.num("pageNo", 1), r.num("pageSize", 20));
    }

    private static int rank(JsonObject a) {
        int i = STATUS_ORDER.indexOf(Json.num(a, "status", 2));
        return i < 0 ? STATUS_ORDER.size() : i;
    }

    static boolean free(Store s, JsonObject a) {
        return Json.num(a, "status", 2) == 0 && !s.links.containsKey(Json.str(a, "userId"));
    }

    private static Object recommend(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject a : r.s.anchors()) {
            if (free(r.s, a) && out.size() < r.num("pageSize", 6)) {
                out.add(Json.obj("angleAppId", Json.str(a, "appId"), "angleUserId", Json.str(a, "userId"),
                        "nickName", Json.str(a, "nickname"), "image", Store.cover(a)));
            }
        }
        return out;
    }

    /** The first free anchor with a video that the user has not liked yet. */
    private static Object bestMatch(Req r) {
        JsonObject u = r.self();
        for (JsonObject a : r.s.anchors()) {
            if (free(r.s, a) && Json.has(a, "videoUrl")
                    && !Json.contains(Json.arr(u, "likes"), String.valueOf(Json.num(a, "id", 0)))) {
                return Store.room(a, 0);
            }
        }
        throw error(NOT_FOUND, "no anchor online");
    }

    private static Object update(Req r) {
        JsonObject u = r.self();
        if (!Store.isAnchor(u)) throw error(NOT_ANCHOR, "only anchors have an anchor profile");
        if (r.str("description") != null) u.addProperty("extendInfo", r.str("description"));
        JsonArray images = Json.has(r.b, "mLists") && r.b.get("mLists").isJsonArray() ? r.b.getAsJsonArray("mLists") : new JsonArray();
        if (images.size() > 0) {
            u.add("covers", images.deepCopy());
            u.addProperty("headImg", images.get(0).getAsString());
        }
        return Store.detail(u, u);
    }

    private static Object appraise(Req r) {
        JsonObject anchor = r.s.byVsId(r.need("anchorUid"));
        if (anchor == null) throw error(NOT_FOUND, "anchor not found");
        Json.arr(anchor, "appraisals").add(Json.obj("userUid", r.str("userUid"), "userAppId", r.str("userAppId"),
                "type", r.str("type"), "score", r.num("score", 0)));
        return null;
    }
}
