// Stand-in for ByteDance AppLog (obfuscated name): cE sets the external AB-test version; no-op here.
package com.bytedance.applog;

public class a_2 {
    public static void cE(String abVersion) {
    }
}
