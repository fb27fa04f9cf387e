// Stand-in for the maker's vivashow commonutils: "zily_prefs" store through the global application context.
package com.quvideo.vivashow.library.commonutils;

import com.dynamicload.framework.util.AppContextHolder;

public class PreferenceUtils {
    public static String getString(String key, String def) {
        return PrefUtils.getString(AppContextHolder.getContext(), key, def);
    }

    public static void putString(String key, String value) {
        PrefUtils.putString(AppContextHolder.getContext(), key, value);
    }
}
