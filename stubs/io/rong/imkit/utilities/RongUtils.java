// Stand-in for RongCloud IMKit's RongUtils: dp to px.
package io.rong.imkit.utilities;

import android.content.res.Resources;

public class RongUtils {
    public static int dip2px(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
