package com.dallavan.zily.common.utils;

import java.util.Locale;

public class TimeFormat {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Time left of the 24-hour window that began at start, as HH:mm:ss (00:00:00 once over). */
    public static String formatRange(long start, long now) {
        long s = Math.max(0, start + DAY - now) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
