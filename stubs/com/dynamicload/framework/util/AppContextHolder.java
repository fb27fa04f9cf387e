// Stand-in for the maker's dynamicload framework: holds the one Application context set at start-up.
package com.dynamicload.framework.util;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
