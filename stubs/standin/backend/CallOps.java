// Part of the backend stand-in (standin.backend): video-call signalling (link request/accept/refuse/end), prices, free
// calls, random match. The pushes it raises (RequestForLianM, AcceptedForLianM, RejectedForLianM, ExitChannelMessage,
// AccountBalanceChanged) go to the parties' outboxes; an anchor's side is played by a test calling as that anchor.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.BackendServer.*;

final class CallOps {
    static void register() {
        op("v.call.queryUserInfo", UserOps::byVsId);
        op("v.call.getUserInfoByVsId", UserOps::byVsId);
        op("v.call.checkBeforeLianMai", CallOps::checkBefore);
        op("v.call.getUserFreeVideoStatus", r -> Json.obj("result", Json.num(r.self(), "freeVideo", 0) > 0));
        op("v.a.getLinkPrice", CallOps::price);
        op("v.call.requestLink", r -> request(r, r.self(), r.user("linkUserId")));
        op("v.call.linkAnchor", r -> request(r, r.self(), r.user("linkUserId")));
        op("v.call.acceptLink", CallOps::accept);
        op("v.call.refuseLink", CallOps::refuse);
        op("v.call.endLink", CallOps::end);
        op("v.call.appCallBack", CallOps::channelEvent);
        op("v.call.bindRobot", r -> {
            r.self().addProperty("robotUserId", Json.str(r.target("robotUserId"), "userId"));
            return null;
        });
        op("v.call.matchAnchor", CallOps::match);
        op("v.a.queryUserRandomRight", r -> {
            long left = Json.num(r.self(), "freeMatch", 0);
            if (left <= 0) throw error(NO_FREE_MATCH, "no free match left");
            return Json.obj("freeMatch", left);
        });
    }

    private static String id(JsonObject u) {
        return Json.str(u, "userId");
    }

    private static long price(Store s, JsonObject anchor) {
        return Json.num(anchor, "price", Json.num(s.defaults, "callPrice", 0));
    }

    /** A user calling an anchor needs a free call or the anchor's price in gold; other calls cost nothing. */
    private static boolean canPay(Store s, JsonObject caller, JsonObject callee) {
        return Store.isAnchor(caller) || !Store.isAnchor(callee) || Json.num(caller, "freeVideo", 0) > 0
                || Json.num(caller, "gold", 0) >= price(s, callee);
    }

    /** CheckBeforeLianMaiResult: can the caller call anchor vsId now; if not, the anchors who are free. */
    private static Object checkBefore(Req r) {
        JsonObject u = r.self();
        JsonObject anchor = r.s.byVsId(r.need("vsId"));
        if (anchor == null) throw error(NOT_FOUND, "anchor not found");
        boolean ok = AnchorOps.free(r.s, anchor) && canPay(r.s, u, anchor);
        JsonArray others = new JsonArray();
        for (JsonObject a : r.s.anchors()) {
            if (!ok && a != anchor && AnchorOps.free(r.s, a)) {
                others.add(Json.obj("vsid", String.valueOf(Json.num(a, "id", 0)), "appId", Json.str(a, "appId"),
                        "headImg", Json.str(a, "headImg")));
            }
        }
        return Json.obj("checkResult", ok, "angleList", others);
    }

    /** PriceAo / LinkPriceBean: the per-call price of linkUserId, or of userId when no linkUserId is given. */
    private static Object price(Req r) {
        return Json.obj("price", price(r.s, r.target(r.str("linkUserId") != null ? "linkUserId" : "userId")));
    }

    private static Object request(Req r, JsonObject caller, JsonObject callee) {
        if (r.s.links.containsKey(id(caller))) throw error(IN_CALL, "You are already in a call");
        if (r.s.links.containsKey(id(callee)) || Store.isAnchor(callee) && Json.num(callee, "status", 2) != 0) {
            throw error(BUSY, "The anchor is busy now, please try later");
        }
        if (!canPay(r.s, caller, callee)) throw error(CALL_GOLD, "Not enough diamonds for a call");
        JsonObject link = Json.obj("from", id(caller), "to", id(callee), "state", "requested");
        r.s.links.put(id(caller), link);
        r.s.links.put(id(callee), link);
        push(id(callee), "RequestForLianM", Json.obj("uid", String.valueOf(Json.num(caller, "id", 0)), "userId", id(caller),
                "appId", Json.str(caller, "appId"), "eventTime", System.currentTimeMillis()));
        return null;
    }

    private static JsonObject pending(Req r, JsonObject callee, JsonObject caller) {
        JsonObject link = r.s.links.get(id(callee));
        if (link == null || !"requested".equals(Json.str(link, "state")) || !id(callee).equals(Json.str(link, "to"))
                || !id(caller).equals(Json.str(link, "from"))) {
            throw error(NO_LINK, "no call to answer");
        }
        return link;
    }

    /** Opens the channel: the user side pays (a free call or the anchor's price), both sides get AcceptedForLianM. */
    private static Object accept(Req r) {
        JsonObject callee = r.self();
        JsonObject caller = r.user("linkUserId");
        JsonObject link = pending(r, callee, caller);
        JsonObject payer = Store.isAnchor(caller) ? callee : caller;
        JsonObject anchor = payer == caller ? callee : caller;
        if (Store.isAnchor(anchor) && !Store.isAnchor(payer)) {
            if (Json.num(payer, "freeVideo", 0) > 0) {
                payer.addProperty("freeVideo", Json.num(payer, "freeVideo", 0) - 1);
            } else if (Json.num(payer, "gold", 0) >= price(r.s, anchor)) {
                r.s.addGold(payer, -price(r.s, anchor));
            } else {
                finish(r.s, link, null);
                push(id(caller), "RejectedForLianM", Json.obj("linkUserId", id(callee), "reason", 2));
                throw error(CALL_GOLD, "Not enough diamonds for a call");
            }
            anchor.addProperty("status", 1);
        }
        String cname = r.s.next("zily_");
        link.addProperty("state", "linked");
        link.addProperty("cname", cname);
        for (JsonObject[] pair : new JsonObject[][]{{caller, callee}, {callee, caller}}) {
            JsonObject me = pair[0], peer = pair[1];
            push(id(me), "AcceptedForLianM", Json.obj("cname", cname, "token", Store.token(),
                    "uid", Json.num(me, "id", 0), "otherUid", String.valueOf(Json.num(peer, "id", 0)),
                    "appId", Json.str(peer, "appId"), "userId", id(peer), "headImg", Json.str(peer, "headImg"),
                    "nickname", Json.str(peer, "nickname"), "age", Json.num(peer, "age", 18)));
        }
        return Json.obj("cname", cname);
    }

    private static Object refuse(Req r) {
        JsonObject callee = r.self();
        JsonObject caller = r.user("linkUserId");
        finish(r.s, pending(r, callee, caller), null);
        push(id(caller), "RejectedForLianM", Json.obj("linkUserId", id(callee), "reason", 1));
        return null;
    }

    private static Object end(Req r) {
        JsonObject u = r.self();
        JsonObject link = r.s.links.get(id(u));
        String other = r.need("linkUserId");
        if (link == null || !other.equals(Json.str(link, "from")) && !other.equals(Json.str(link, "to"))) {
            throw error(NO_LINK, "no such call");
        }
        finish(r.s, link, u);
        return null;
    }

    /** Channel report: eventType 1 = joined, 2 = left (ends the caller's call on that channel). */
    private static Object channelEvent(Req r) {
        JsonObject u = r.self();
        JsonObject link = r.s.links.get(id(u));
        if (link != null && (r.str("cname") == null || r.str("cname").equals(Json.str(link, "cname")))) {
            Json.arr(link, "events").add(Json.obj("userId", id(u), "uid", r.str("uid"), "eventType", r.str("eventType")));
            if ("2".equals(r.str("eventType"))) finish(r.s, link, u);
        }
        return null;
    }

    /** Ends a call; when leaver is given, the other side gets ExitChannelMessage. Anchors become free again. */
    private static void finish(Store s, JsonObject link, JsonObject leaver) {
        for (String userId : new String[]{Json.str(link, "from"), Json.str(link, "to")}) {
            s.links.remove(userId);
            JsonObject u = s.users.get(userId);
            if (Store.isAnchor(u) && "linked".equals(Json.str(link, "state"))) u.addProperty("status", 0);
            if (leaver != null && !userId.equals(id(leaver))) {
                push(userId, "ExitChannelMessage", Json.obj("cname", Json.str(link, "cname")));
            }
        }
    }

    /** MatchAnchorBean: the next free anchor with a video, in turn; a free match right is used up by a match. */
    private static Object match(Req r) {
        JsonObject u = r.self();
        List<JsonObject> free = new ArrayList<>();
        for (JsonObject a : r.s.anchors()) if (AnchorOps.free(r.s, a) && Json.has(a, "videoUrl") && a != u) free.add(a);
        if (free.isEmpty()) return Json.obj("matchResult", false);
        long n = Json.num(u, "matchCount", 0);
        u.addProperty("matchCount", n + 1);
        JsonObject a = free.get((int) (n % free.size()));
        if (Json.num(u, "freeMatch", 0) > 0) u.addProperty("freeMatch", Json.num(u, "freeMatch", 0) - 1);
        return Json.obj("matchResult", true, "userId", id(u), "userType", Json.str(u, "role"), "appId", Json.str(u, "appId"),
                "linkAppId", Json.str(a, "appId"), "linkUid", String.valueOf(Json.num(a, "id", 0)), "linkUserId", id(a),
                "linkName", Json.str(a, "nickname"), "linkAge", String.valueOf(Json.num(a, "age", 18)),
                "linkVideoAddress", Json.str(a, "videoUrl"), "linKPortraitUrl", Json.str(a, "headImg"),
                "lianmaiLinkType", "1");
    }
}
