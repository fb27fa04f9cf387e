// Part of the backend stand-in (standin.backend): products, pay switches and channels, orders, Google Play checks,
// private-content unlocks. A Google purchase counts only if BackendServer.verifiedPurchases vouches for its token.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quvideo.xiaoying.common.MD5;

import static standin.backend.BackendServer.*;

final class PayOps {
    static void register() {
        op("v.ms.moneyConfig", PayOps::products);
        op("v.ms.auditSwitch", r -> Json.child(r.s.seed, "audit"));
        op("v.o.queryAppPayChannel", PayOps::channels);
        op("v.o.queryPayWay", PayOps::channels);
        op("v.o.recharge", PayOps::recharge);
        op("v.video.pay.payRemoteService.payCheckGoogle", r -> checkGoogle(r, false));
        op("v.video.pay.payRemoteService.payCheckGoogleSubscribe", r -> checkGoogle(r, true));
        op("v.o.checkThirdOrderStatus", PayOps::thirdOrderStatus);
        op("v.o.lookAnchorPrivateData", PayOps::unlock);
    }

    /** LiveProductItem list of the given type/itemType/channel (type 0 coins, 2 VIP). */
    private static Object products(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : Json.objects(Json.arr(r.s.seed, "products"))) {
            boolean match = true;
            for (String k : new String[]{"type", "itemType", "channel"}) {
                if (Json.has(r.b, k) && r.num(k, 0) != Json.num(p, k, 0)) match = false;
            }
            if (match) out.add(p.deepCopy());
        }
        return out;
    }

    static JsonObject product(Store s, String configId) {
        for (JsonObject p : Json.objects(Json.arr(s.seed, "products"))) if (p.get("configId").getAsString().equals(configId)) return p;
        return null;
    }

    private static Object channels(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject c : Json.objects(Json.arr(r.s.seed, "payChannels"))) {
            JsonObject o = c.deepCopy();
            o.addProperty("isSelect", false);
            out.add(o);
        }
        return out;
    }

    /** Creates an unpaid order (Order); a non-Google channel also gets the third-party payment data. */
    private static Object recharge(Req r) {
        JsonObject u = r.self();
        JsonObject p = product(r.s, r.need("goodsUniqueCode"));
        if (p == null) throw error(NO_PRODUCT, "unknown product");
        String orderId = r.s.next("ZO");
        String channel = r.str("payChannel") == null ? "googleplay" : r.str("payChannel");
        JsonObject order = Json.obj("orderId", orderId, "userId", Json.str(u, "userId"), "configId", Json.str(p, "configId"),
                "payChannel", channel, "currency", r.str("currency"), "payPrice", r.b.get("payPrice"), "status", "unpaid");
        r.s.orders.put(orderId, order);
        JsonObject answer = Json.obj("orderId", orderId);
        String current = Json.str(u, "vipProduct");
        if (Json.num(p, "type", 0) == 2) {
            boolean upgrade = Store.isVip(u) && current != null && !current.equals(Json.str(p, "configId"));
            answer.addProperty("subUpGrade", upgrade ? 1 : 0);
            if (upgrade) answer.addProperty("oldPayProductId", current);
        }
        if (!"googleplay".equals(channel)) {
            String payUrl = BackendServer.url() + "pay/" + orderId;
            JsonObject third = Json.obj("thirdOrderId", r.s.next("T"), "thirdAmount", Json.num(p, "price", 0), "thirdPayUrl", payUrl);
            order.addProperty("thirdOrderId", Json.str(third, "thirdOrderId"));
            answer.addProperty("thirdPayUrl", payUrl);
            answer.addProperty("extra", third.toString());
        }
        return answer;
    }

    /** The third-party pay page at thirdPayUrl (/pay/<orderId>): shows the order, takes no payment; null for another path. */
    static String payPage(String path) {
        synchronized (BackendServer.class) {
            JsonObject order = path.startsWith("/pay/") ? store.orders.get(path.substring(5)) : null;
            if (order == null) return null;
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay</title></head><body><h1>Order "
                    + Json.str(order, "orderId") + "</h1><p>" + Json.str(product(store, Json.str(order, "configId")), "name")
                    + ": " + order.get("payPrice") + " " + Json.str(order, "currency") + "</p><p>Status: "
                    + Json.str(order, "status") + " (this payment service takes no payment)</p></body></html>";
        }
    }

    /** Marks the order named by extra paid for a vouched purchase token: adds gold (+award VIP days) or VIP days. */
    private static Object checkGoogle(Req r, boolean subscription) {
        String token = r.need(subscription ? "payToken" : "receipt");
        String sku = r.need(subscription ? "subscriptionId" : "payProductId");
        String extra = r.str("extra");
        if (!MD5.md5(Store.setting("appId") + token + sku + extra + "google-pay").equalsIgnoreCase(String.valueOf(r.str("sign")))) {
            throw error(BAD_BIZ_SIGN, "sign check failed");
        }
        // Unlike a Google Play check, which asks Google whether the token was bought, this stub
        // asks no one. It accepts the token only when verifiedPurchases maps it to this very sku,
        // so a missing token and a token for another product both fail here.
        if (!sku.equals(verifiedPurchases.get(token))) throw error(UNVERIFIED, "purchase not verified");
        String orderId = extra != null && extra.startsWith("{") ? Json.str(Json.parse(extra).getAsJsonObject(), "orderId") : extra;
        JsonObject order = orderId == null ? null : r.s.orders.get(orderId);
        if (order == null || !sku.equals(Json.str(order, "configId"))) throw error(NO_ORDER, "order not found");
        for (JsonObject o : r.s.orders.values()) {
            if (o != order && token.equals(Json.str(o, "purchaseToken"))) throw error(ORDER_USED, "purchase already used");
        }
        if ("paid".equals(Json.str(order, "status"))) {
            if (!token.equals(Json.str(order, "purchaseToken"))) throw error(ORDER_USED, "order already paid");
            return Json.obj("orderId", orderId);
        }
        JsonObject p = product(r.s, sku);
        if (subscription != (Json.num(p, "type", 0) == 2)) throw error(NO_PRODUCT, "wrong product kind");
        JsonObject u = r.s.users.get(Json.str(order, "userId"));
        order.addProperty("status", "paid");
        order.addProperty("purchaseToken", token);
        u.addProperty("payStatus", 1);
        if (subscription) {
            Store.addVipDays(u, Json.num(p, "itemCount", 0));
            u.addProperty("vipProduct", sku);
        } else {
            r.s.addGold(u, Json.num(p, "itemCount", 0));
            if (Json.num(p, "awardValue", 0) > 0) Store.addVipDays(u, Json.num(p, "awardValue", 0));
        }
        // The pay notice (IMPayMessage, PayBean extra) to the user's IM id, as IMPayMessageProvider expects.
        standin.im.ImServer.deliver("system", String.valueOf(Json.num(u, "id", 0)), "app:PayMsg", Json.obj("extra",
                Json.obj("orderId", orderId, "currency", Json.str(order, "currency"), "amount", order.get("payPrice"),
                        "vip", subscription).toString()).toString());
        return Json.obj("orderId", orderId);
    }

    private static Object thirdOrderStatus(Req r) {
        JsonObject order = r.s.orders.get(r.need("bizOrderId"));
        if (order == null || !Json.str(order, "userId").equals(r.str("userId"))) throw error(NO_ORDER, "order not found");
        if (!"paid".equals(Json.str(order, "status"))) throw error(UNPAID, "order not paid");
        return Json.obj("orderId", Json.str(order, "orderId"));
    }

    /** Unlocks an anchor's private photo/video for its price: not a payer 3002003, too little gold 3002032, gone 3002037. */
    private static Object unlock(Req r) {
        JsonObject u = r.self();
        JsonObject anchor = r.target("anchorUserId");
        JsonObject secret = null;
        for (JsonObject p : Json.objects(Json.arr(anchor, "privates"))) {
            if (r.str("secretId") != null ? r.str("secretId").equals(Json.str(p, "id")) : Json.str(p, "url").equals(r.str("secretUrl"))) {
                secret = p;
            }
        }
        if (secret == null) throw error(NO_SECRET, "This content is no longer available");
        String key = Json.str(anchor, "userId") + ":" + Json.str(secret, "id");
        JsonArray unlocked = Json.arr(u, "unlocked");
        if (!Json.contains(unlocked, key)) {
            long price = Json.num(secret, "price", 0);
            if (Json.num(u, "payStatus", 0) != 1) throw error(NOT_PAYER, "Recharge to unlock private content");
            if (Json.num(u, "gold", 0) < price) throw error(LOW_GOLD, "Not enough diamonds");
            r.s.addGold(u, -price);
            unlocked.add(key);
        }
        return Json.obj("userCurGold", Json.num(u, "gold", 0));
    }
}
