// Part of the backend stand-in (standin.backend): IM accounts, support-chat messages, robot-message reads, official notices.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.BackendServer.*;

final class ImOps {
    static void register() {
        op("v.video.message.MessageService.addImUser", ImOps::addImUser);
        op("v.im.imMessageAdd", ImOps::addMessage);
        op("v.im.userReadAngleMessage", r -> {
            JsonObject u = r.self();
            String msgId = r.need("msgId");
            if (!Json.contains(Json.arr(u, "readMessages"), msgId)) Json.arr(u, "readMessages").add(msgId);
            return null;
        });
        op("v.im.getOfficialList", ImOps::officialList);
    }

    /** IMUserTokenBean: the user's IM token (made once, kept). */
    private static Object addImUser(Req r) {
        JsonObject u = r.self();
        String imToken = Json.str(u, "imToken");
        if (imToken == null) {
            imToken = standin.im.ImServer.register(String.valueOf(Json.num(u, "id", 0)));
            u.addProperty("imToken", imToken);
        }
        return Json.obj("imToken", imToken);
    }

    /** A support-chat message from the user with vsId uid. */
    private static Object addMessage(Req r) {
        JsonObject u = r.s.byVsId(r.need("uid"));
        if (u == null) throw error(NO_USER, "user not found");
        Json.arr(u, "supportMessages").add(Json.obj("content", r.need("content"), "time", System.currentTimeMillis()));
        return null;
    }

    /** SystemMessageBean list: the official notices with id > maxId, oldest first, paged. */
    private static Object officialList(Req r) {
        r.self();
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject m : Json.objects(Json.arr(r.s.seed, "officialMessages"))) {
            if (Json.num(m, "id", 0) > r.num("maxId", 0)) newer.add(m);
        }
        newer.sort((a, b) -> Long.compare(Json.num(a, "id", 0), Json.num(b, "id", 0)));
        return Json.page(newer, r.num("pageNo", 1), r.num("pageSize", 20)).get("data");
    }
}
