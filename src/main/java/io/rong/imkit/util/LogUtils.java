/*
 * Writes error-level log lines under the tag "imkit".
 */
package io.rong.imkit.util;

import android.util.Log;

public class LogUtils {
    public static void loge(String msg) {
        Log.e("imkit", msg);
    }
}
