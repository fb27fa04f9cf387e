// Stand-in for the maker's vivashow commonutils: same "zily_prefs" store as PrefUtils.
package com.quvideo.vivashow.library.commonutils;

import android.content.Context;

public class SharePreferenceUtils {
    public static String getString(Context context, String key, String def) {
        return PrefUtils.getString(context, key, def);
    }

    public static void putString(Context context, String key, String value) {
        PrefUtils.putString(context, key, value);
    }
}
