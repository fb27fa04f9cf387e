/*
 * Formats the time elapsed since a millisecond timestamp as a clock string.
 */
package io.agora.openlive.util;

public class TimeUtils {


    /**
     * Hours appear only when non-zero: 3725 seconds gives 01:02:05 and 65 seconds gives 01:05;
     * minutes and seconds are always two digits.
     */
    public static String formatElapsedTime(long baseTime) {
        StringBuffer sb = new StringBuffer();
        long elapsedRealtime = System.currentTimeMillis();
        // Integer division truncates partial seconds, so 1999 ms counts as one second.
        long intervalSecond = (elapsedRealtime - baseTime) / 1000;
        int hour = (int) (intervalSecond / 3600);
        int minute;
        long second;
        long leave1 = (intervalSecond - hour * 3600);

        if (hour > 0) {
            if (hour < 10) {
                sb.append("0");
            }
            sb.append(hour);
            sb.append(":");
        }
        minute = (int) (leave1 / 60);
        long leave2 = (leave1 - minute * 60);

        if (minute > 0) {
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute);
            sb.append(":");
        } else {
            sb.append("00:");
        }

        second = leave2;
        if (second > 0) {
            if (second < 10) {
                sb.append("0");
            }
            sb.append(second);
        } else {
            sb.append("00");
        }

        return sb.toString();

    }

}
