// Stand-in for ByteDance AppLog: setExternalAbVersion sets the external AB-test version; no-op here.
package com.bytedance.applog;

public class AppLog {
    public static void setExternalAbVersion(String abVersion) {
    }
}
