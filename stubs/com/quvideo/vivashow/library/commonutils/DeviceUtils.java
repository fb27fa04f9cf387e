// Stand-in for the maker's vivashow commonutils: device facts (screen width, Android id, IP address).
package com.quvideo.vivashow.library.commonutils;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils extends DisplayUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress(Context context) {
        return NetworkUtils.getIpAddress();
    }
}
