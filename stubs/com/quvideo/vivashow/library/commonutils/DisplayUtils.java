// Stand-in for the maker's vivashow commonutils: dp/px and screen width.
package com.quvideo.vivashow.library.commonutils;

import android.content.Context;

public class DisplayUtils extends DensityUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
