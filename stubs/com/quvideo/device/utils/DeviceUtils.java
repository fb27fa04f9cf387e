// Stand-in for the maker's device library: client info (device model, OS, app package and version) as JSON.
package com.quvideo.device.utils;

import android.content.Context;
import android.os.Build;

import com.quvideo.base.utils.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    public static String getClientInfo(Context context) {
        try {
            return new JSONObject().put("model", Build.MODEL).put("os", "Android " + Build.VERSION.RELEASE)
                    .put("package", context.getPackageName()).put("version", VersionUtils.getVersionName(context)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
