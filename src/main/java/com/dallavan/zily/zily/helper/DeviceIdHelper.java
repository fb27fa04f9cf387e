package com.dallavan.zily.zily.helper;

import android.content.Context;

/** The advertising id (AAID) reported with attribution events. */
public class DeviceIdHelper {
    public static String getAaid(Context context) throws Exception {
        return GoogleAdIdHelper.getGoogleAdId(context);
    }
}
