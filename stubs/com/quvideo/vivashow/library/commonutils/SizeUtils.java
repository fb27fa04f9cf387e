// Stand-in for the maker's vivashow commonutils: dp/px.
package com.quvideo.vivashow.library.commonutils;

import android.content.Context;

public class SizeUtils {
    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
