// Stand-in for the maker's base library: the app's version name.
package com.quvideo.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
