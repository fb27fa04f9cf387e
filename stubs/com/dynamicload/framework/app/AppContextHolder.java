// Stand-in for the maker's dynamicload framework: another name for the one Application context.
package com.dynamicload.framework.app;

import android.content.Context;

public class AppContextHolder {
    public static Context getContext() {
        return com.dynamicload.framework.util.AppContextHolder.getContext();
    }
}
