/*
 * Logs a Branch LOGIN event carrying the stored user's id, channel, device id and VIP status.
 */
package com.dallavan.zily.zily.helper;

import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;

public class BranchHelper {
    public static void trackEvent(Double aDouble, String purchase) {
    }

    /**
     * Needs a stored RegisterBean with userInfo, which is read three times here; the device id
     * falls back to an empty string when none is saved.
     */
    public static void reportLoginEvent() {
        new BranchEvent(BRANCH_STANDARD_EVENT.LOGIN)
                .addCustomDataProperty("UserId", "" + UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.id)
                .addCustomDataProperty("Channel", UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.source)
                .addCustomDataProperty("device", String.valueOf(PrefUtils.getString(AppContextHolder.getContext(), "device_id", "")))
                .addCustomDataProperty("vipStatus", String.valueOf(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.vipStatus
                ))
                .logEvent(AppContextHolder.getContext());
    }
}
