/*
 * Both helpers map null or empty input to "" first.
 */
package com.dallavan.zily.zily.util;

import android.text.TextUtils;

/** The screen shows "yyyy-MM-dd"; the server keeps "yyyy-MM-dd HH:mm:ss". */
public class BirthdayUtils {
    public static String formatBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) return "";
        // "1990-05-20 00:00:00" gives "1990-05-20"; strings of ten characters or fewer are
        // returned unchanged.
        return birthday.length() > 10 ? birthday.substring(0, 10) : birthday;
    }

    public static String toApiBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) return "";
        // "1990-05-20" and "1990-05-20 08:30:00" both give "1990-05-20 00:00:00".
        return formatBirthday(birthday) + " 00:00:00";
    }
}
