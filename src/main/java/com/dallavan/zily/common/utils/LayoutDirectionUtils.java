/*
 * Tells whether the context's current configuration lays views out right to left; isRightToLeft is
 * a second name for the same check.
 */
package com.dallavan.zily.common.utils;

import android.content.Context;
import android.view.View;

/**
 * util.LayoutDirectionUtils is another name of this class.
 */
public class LayoutDirectionUtils {
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft(Context context) { return isRtl(context); }
}
