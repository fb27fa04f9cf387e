// Stand-in for the maker's vivashow commonutils: click debounce (a click within the interval of the last accepted one is "fast").
package com.quvideo.vivashow.library.commonutils;

public class ClickUtils {
    private static long lastClick;

    public static synchronized boolean isFastClick(int ms) {
        long now = System.currentTimeMillis();
        if (now - lastClick < ms) {
            return true;
        }
        lastClick = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(500);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(500);
    }
}
