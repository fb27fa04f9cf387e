package com.dallavan.zily.zily.helper;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/** Reads the Google advertising id; blocking, so callers run it off the main thread. */
public class GoogleAdIdHelper {
    public static String getGoogleAdId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
