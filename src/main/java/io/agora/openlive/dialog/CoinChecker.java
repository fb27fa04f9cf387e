/*
 * Compares the stored user's gold balance against a required amount and, when the balance is
 * lower, shows the diamond dialog taken from the service locator; an equal or higher balance does
 * nothing.
 */
package io.agora.openlive.dialog;

import android.app.Activity;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.user.UserStorage;

public class CoinChecker {
    public static void ensureGold(final boolean canceledOnTouchOutside, long gold, Activity topActivity, String roomId, final OnCoinCheckListener checkListener) {
        if (UserStorage.getRegisterBean(topActivity).userInfo.gold < gold) {
            ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
        }
    }

    public interface OnCoinCheckListener {
        void onRechargeConfirmed();

        void onRechargeCancelled();
    }
}
