// Stand-in for the maker's xiaoying common library: small helpers.
package com.quvideo.xiaoying.common;

import android.content.Context;

public class Utils {
    public static int dpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
