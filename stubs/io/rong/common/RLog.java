// Stand-in for RongCloud's io.rong.common.RLog (the SDK's logger): writes to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
