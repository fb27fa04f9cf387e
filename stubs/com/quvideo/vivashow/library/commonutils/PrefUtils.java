// Stand-in for the maker's vivashow commonutils: preferences on the app's one SharedPreferences store "zily_prefs".
package com.quvideo.vivashow.library.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("zily_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    /** Reads the value with the type of the default (String, Boolean, Long, Integer, Float). */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        return sp.getString(key, def == null ? null : def.toString());
    }

    public static Object getParam(Context context, String key, Object def) {
        return get(context, key, def);
    }

    public static void clearAll(Context context) {
        sp(context).edit().clear().apply();
    }
}
