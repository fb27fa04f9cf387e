// Part of the backend stand-in (standin.backend): app configuration, tabs, A/B version, banners, feedback, upload tokens.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quvideo.xiaoying.common.MD5;

import static standin.backend.BackendServer.*;

final class ConfigOps {
    static void register() {
        op("v.ms.config", r -> Json.arr(r.s.seed, "config"));
        op("v.ms.queryAbTestVersion", ConfigOps::abVersion);
        op("v.a.getPageStyle", r -> Json.arr(r.s.seed, "tabs"));
        op("v.video.vcm.vcmService.Bannerlist", ConfigOps::banners);
        op("v.video.vcm.vcmService.feedbackCreate", r -> {
            r.s.records.add(Json.obj("kind", "feedback", "request", r.b.deepCopy()));
            return null;
        });
        op("v.ms.upload", ConfigOps::uploadToken);
        op("v.video.vcm.vcmService.getFileToken", r -> token(r.str("fileName"), "vcm"));
    }

    /** The user's A/B group: abVersions[uId % count]. */
    private static Object abVersion(Req r) {
        JsonArray versions = Json.arr(r.s.seed, "abVersions");
        long uid = Math.abs(r.num("uId", 0));
        return Json.obj("abVersion", versions.size() == 0 ? "" : versions.get((int) (uid % versions.size())).getAsString());
    }

    private static Object banners(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : Json.objects(Json.arr(r.s.seed, "banners"))) {
            if (!Json.has(r.b, "modelCode") || r.num("modelCode", 0) == Json.num(b, "modelCode", 0)) out.add(b);
        }
        return out;
    }

    /** sign = lower MD5(appKey + "&POST&&/api/rest/oss/base/upload&" + timestamp), as the XYSignJni stand-in makes it. */
    private static Object uploadToken(Req r) {
        String expected = MD5.md5(r.need("appKey") + "&POST&&/api/rest/oss/base/upload&" + r.need("timestamp"));
        if (!expected.equalsIgnoreCase(String.valueOf(r.str("sign")))) throw error(BAD_BIZ_SIGN, "sign check failed");
        return token(r.need("fileName"), r.str("productId"));
    }

    /** Zily_OssToken / MahalOssToken: upload to <storage>/<dir>/<fileName>, served at accessUrl. */
    private static JsonObject token(String fileName, String dir) {
        String path = dir == null || dir.isEmpty() ? "upload" : dir;
        return Json.obj("ossType", "standin", "expirySeconds", 3600, "accessKey", Store.token(),
                "accessSecret", Store.token(), "securityToken", Store.token(), "uploadHost", "{storage}",
                "filePath", path, "region", "local", "bucket", path,
                "accessUrl", "{storage}" + path + "/" + (fileName == null ? "" : fileName));
    }
}
