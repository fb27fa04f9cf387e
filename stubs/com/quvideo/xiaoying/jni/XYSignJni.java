// Stand-in for the maker's native request signer (libxysign via JNI; its algorithm is unknown). This one is plain Java:
// lower-case MD5 hex of appKey, method, query ("" for null), path and timestamp joined with '&'.
package com.quvideo.xiaoying.jni;

import com.quvideo.xiaoying.common.MD5;

public class XYSignJni {
    public String getReqSign(String appKey, String method, String query, String path, String timestamp) {
        return MD5.md5(appKey + "&" + method + "&" + (query == null ? "" : query) + "&" + path + "&" + timestamp);
    }
}
