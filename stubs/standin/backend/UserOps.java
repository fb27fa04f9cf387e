// Part of the backend stand-in (standin.backend): login, profile, albums, phone binding, account, app events, daily sign-in.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quvideo.xiaoying.common.MD5;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static standin.backend.BackendServer.*;

final class UserOps {
    static void register() {
        op("v.u.thirdAuth", UserOps::thirdAuth);
        op("v.ac.getUserAccountDetail", r -> Store.account(r.self()));
        op("v.u.updateUser", UserOps::updateUser);
        op("v.u.sendMessage", UserOps::sendMessage);
        op("v.u.bindingPhone", UserOps::bindingPhone);
        op("v.u.userCheck", r -> Json.obj("white", Json.bool(r.self(), "white")));
        op("v.u.queryUserVsid", UserOps::byVsId);
        bareOp("v.u.albumList", r -> album(r, "photos"));
        bareOp("v.u.albumPrivateList", r -> album(r, "privates"));
        op("v.u.albumUpdate", r -> updateAlbum(r, "photos"));
        op("v.u.albumPrivateUpdate", r -> updateAlbum(r, "privates"));
        op("v.u.delDevice", r -> {
            r.self().remove("device");
            return null;
        });
        op("v.u.insertUpdateBankcard", UserOps::saveBankcard);
        op("v.u.selectBankcard", r -> Json.child(r.self(), "bankcard"));
        op("v.acti.appEventInform", UserOps::appEvent);
        op("v.acti.queryDailySignIn", r -> signState(r.s, r.self()));
        op("v.acti.joinActivity", UserOps::joinActivity);
        op("v.acti.userCloseCharge", UserOps::closeCharge);
    }

    /** sign = upper MD5(appId + appSecret), as LoginActivity and PhoneBindingActivity send it. */
    private static void checkAppSign(Req r) {
        if (!MD5.md5(Store.setting("appId") + Store.setting("appSecret")).equalsIgnoreCase(String.valueOf(r.str("sign")))) {
            throw error(BAD_BIZ_SIGN, "sign check failed");
        }
    }

    private static Object thirdAuth(Req r) {
        checkAppSign(r);
        String key = r.num("accountType", 0) + ":" + r.need("accessToken");
        String userId = r.s.accounts.get(key);
        JsonObject u = userId == null ? null : r.s.users.get(userId);
        boolean fresh = u == null;
        if (fresh) {
            u = r.s.newUser();
            r.s.accounts.put(key, Json.str(u, "userId"));
            long type = r.num("accountType", 0);
            u.addProperty("source", type == 1 ? "facebook" : type == 4 ? "google" : "other");
        }
        u.addProperty("isRegister", fresh ? 0 : 1); // the app reads 0 as a new user
        if (r.str("device") != null) u.addProperty("device", r.str("device"));
        String old = Json.str(u, "token");
        if (old != null) r.s.tokens.remove(old);
        String token = Store.token();
        u.addProperty("token", token);
        r.s.tokens.put(token, Json.str(u, "userId"));
        return Json.obj("token", token, "userInfo", Store.userInfo(u));
    }

    private static Object updateUser(Req r) {
        JsonObject u = r.self();
        for (String k : new String[]{"headImg", "nickname", "extendInfo", "lang"}) {
            if (r.str(k) != null) u.addProperty(k, r.str(k));
        }
        if (Json.has(r.b, "sex")) u.addProperty("sex", r.num("sex", 0));
        String birthday = r.str("birthday");
        if (birthday != null) {
            u.addProperty("birthday", birthday);
            if (birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
                String md = String.format("%02d-%02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
                if (md.compareTo(birthday.substring(5, 10)) < 0) age--;
                u.addProperty("age", age);
            }
        }
        return null;
    }

    private static Object sendMessage(Req r) {
        checkAppSign(r);
        String phone = r.need("phone");
        String code = String.format("%06d", Store.randomInt(1000000));
        r.s.phoneCodes.put(phone, code);
        // The code is not texted to the phone as an SMS gateway would do it: this stub only files
        // it under the phone in phoneCodes and sms, so a test has to read it from there before it
        // calls bindingPhone.
        sms.put(phone, code);
        return null;
    }

    private static Object bindingPhone(Req r) {
        checkAppSign(r);
        JsonObject u = r.self();
        String phone = r.need("phone");
        String code = r.s.phoneCodes.get(phone);
        if (code == null || !code.equals(r.str("code"))) throw error(BAD_CODE, "wrong verification code");
        r.s.phoneCodes.remove(phone);
        u.addProperty("mobile", "+91" + phone);
        return null;
    }

    static Object byVsId(Req r) {
        JsonObject u = r.s.byVsId(r.need("vsId"));
        if (u == null) throw error(NOT_FOUND, "user not found");
        return Store.userInfo(u);
    }

    private static Object album(Req r, String list) {
        List<JsonObject> items = Json.objects(Store.pics(r.target("userId"), list, r.viewer()));
        return Json.page(items, r.num("page", 1), r.num("pageSize", 20));
    }

    /** Drops deleteId, adds each newAddress item that has an address; answers the new ids as addIdAll "id1,id2". */
    private static Object updateAlbum(Req r, String list) {
        JsonObject u = r.self();
        JsonArray items = Json.arr(u, list);
        String deleteId = r.str("deleteId");
        for (int i = items.size() - 1; i >= 0 && deleteId != null; i--) {
            if (deleteId.equals(Json.str(items.get(i).getAsJsonObject(), "id"))) items.remove(i);
        }
        List<JsonObject> added;
        try {
            added = r.str("newAddress") == null ? new ArrayList<>() : Json.objects(Json.parse(r.str("newAddress")).getAsJsonArray());
        } catch (RuntimeException e) {
            throw error(BAD_REQUEST, "newAddress is not a JSON list");
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject e : added) {
            String address = Json.str(e, "address");
            if (address == null || address.isEmpty()) continue;
            long type = Json.num(e, "type", 0);
            String id = r.s.next("");
            JsonObject p = Json.obj("id", id, "url", address, "sort", Json.num(e, "sort", 0), "type", type,
                    "videoAddress", Json.str(e, "videoAddress"));
            if ("privates".equals(list)) p.addProperty("price", Json.str(r.s.defaults, type == 1 ? "videoPrice" : "photoPrice"));
            items.add(p);
            ids.add(id);
        }
        List<JsonObject> sorted = Json.objects(items);
        sorted.sort((a, b) -> Long.compare(Json.num(a, "sort", 0), Json.num(b, "sort", 0)));
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        u.add(list, out);
        return Json.obj("addIdAll", String.join(",", ids));
    }

    private static Object saveBankcard(Req r) {
        JsonObject u = r.self();
        JsonObject old = Json.child(u, "bankcard");
        u.add("bankcard", Json.obj("id", old == null ? r.s.next("") : Json.str(old, "id"), "cname", r.str("cname"),
                "email", r.str("email"), "citizenIdNo", r.str("citizenIdNo")));
        return null;
    }

    /** Records the event; "user_like_robot" adds extra.robotUid to the user's likes. */
    private static Object appEvent(Req r) {
        JsonObject u = r.self();
        String event = r.need("event");
        Json.arr(u, "events").add(Json.obj("event", event, "extra", r.str("extra"), "time", System.currentTimeMillis()));
        if ("user_like_robot".equals(event) && r.str("extra") != null) {
            String liked = Json.str(Json.parse(r.str("extra")).getAsJsonObject(), "robotUid");
            JsonArray likes = Json.arr(u, "likes");
            if (liked != null && !Json.contains(likes, liked)) likes.add(liked);
        }
        return null;
    }

    /** QueryDailySignInBean: days signed in a row (a 7-day cycle), flag = signed today, the 7 awards. */
    private static JsonObject signState(Store s, JsonObject u) {
        String last = Json.str(u, "signLast");
        long days = Json.num(u, "signDays", 0);
        boolean today = Store.day(0).equals(last);
        if (!today && (!Store.day(-1).equals(last) || days >= 7)) days = 0;
        JsonArray awards = new JsonArray();
        for (JsonElement a : Json.arr(s.seed, "signInAwards")) awards.add(Json.obj("goodsValue", a.getAsLong()));
        return Json.obj("days", days, "flag", today, "awards", awards);
    }

    private static Object joinActivity(Req r) {
        JsonObject u = r.self();
        JsonObject state = signState(r.s, u);
        if (Json.bool(state, "flag")) throw error(SIGNED_TODAY, "already signed in today");
        long days = Json.num(state, "days", 0) + 1;
        long award = Json.arr(r.s.seed, "signInAwards").get((int) days - 1).getAsLong();
        u.addProperty("signDays", days);
        u.addProperty("signLast", Store.day(0));
        r.s.addGold(u, award);
        return Json.obj("days", days, "award", award);
    }

    private static Object closeCharge(Req r) {
        JsonObject u = r.self();
        if (r.str("robotUserId") != null && r.str("robotUserId").equals(Json.str(u, "robotUserId"))) u.remove("robotUserId");
        return null;
    }
}
