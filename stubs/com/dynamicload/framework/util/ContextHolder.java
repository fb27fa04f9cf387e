// Stand-in for the maker's dynamicload framework: another name for the one Application context.
package com.dynamicload.framework.util;

import android.content.Context;

public class ContextHolder {
    public static Context getContext() {
        return com.dynamicload.framework.util.AppContextHolder.getContext();
    }
}
