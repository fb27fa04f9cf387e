// Stand-in for the maker's native request signer (libxysign via JNI; its algorithm is unknown). This one is plain Java:
// lower-case MD5 hex of appKey, method, query ("" for null), path and timestamp joined with '&'.
package com.quvideo.xiaoying.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class XYSignJni {
    public String getReqSign(String appKey, String method, String query, String path, String timestamp) {
        String joined = appKey + "&" + method + "&" + (query == null ? "" : query) + "&" + path + "&" + timestamp;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
