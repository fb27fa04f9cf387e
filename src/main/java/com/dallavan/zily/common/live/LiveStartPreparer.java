package com.dallavan.zily.common.live;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dallavan.zily.common.user.UserSessionState;

/**
 * Session bookkeeping before a call screen is opened from a link push; utils.LiveStartPreparer
 * is another name of this class.
 */
public class LiveStartPreparer {
    /** Stamps when the accepted link arrived (LiveActivity reports it as "fromGet2008time"). */
    public static void prepareForLive(Context context) {
        UserSessionState.lastRequestTime = System.currentTimeMillis();
    }

    /** Clears the flags a previous call screen left. */
    public static void resetBeforeLive(Context context) {
        UserSessionState.liveActivityOpen = false;
        UserSessionState.dirty = false;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
