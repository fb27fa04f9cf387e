/*
 * Package-private device checks for login: the telephony service from the framework context, and
 * several yes-or-no checks that each ask AppUtils whether one fixed package name is installed.
 */
package com.dallavan.zily.zily.login;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dallavan.zily.zily.util.AppUtils;
import com.dynamicload.framework.util.FrameworkUtil;

/** Device facts the login screen checks before it logs in: SIM operator and installed apps. */
class LoginHelper {
    /**
     * Uses the framework's global context rather than a caller's, so it needs no argument; the
     * cast is valid because TELEPHONY_SERVICE returns a TelephonyManager.
     */
    static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) FrameworkUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The checks differ only in the package name passed to AppUtils.isAppInstalled with the
     * caller's context.
     */
    static boolean isAlipayInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.eg.android.AlipayGphone");
    }

    static boolean isQqInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.tencent.mobileqq");
    }

    static boolean isDouyinInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.ss.android.ugc.aweme");
    }

    static boolean isDazongInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.dianping.v1");
    }

    static boolean isTaobaoInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.taobao.taobao");
    }

    static boolean isMeituanInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.sankuai.meituan");
    }
}
