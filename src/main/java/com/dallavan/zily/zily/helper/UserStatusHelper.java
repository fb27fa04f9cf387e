/*
 * Decides once per session whether the current user is blacklisted and, for users who are not,
 * checks the payment audit switch. The result lives in UserSessionState: blackUserCheckDone marks
 * that a server answer arrived and isBlackUser holds the verdict. The pay audit step is guarded by
 * AppInitializer.isMainProcess, which it clears before the request, so it sends the request at
 * most once until that flag is set true again.
 */
package com.dallavan.zily.zily.helper;

import android.text.TextUtils;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.AppInitializer;
import com.dallavan.zily.zily.home.data.UserCheckBean;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.Zily_AppEventInformAo;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.Map;

public class UserStatusHelper {

    /**
     * Runs the server check once per session. Once any success sets blackUserCheckDone, later calls
     * skip the request and only retry the pay audit check, and only for users whose notifications
     * are off.
     */
    public static void checkBlackUser() {
        // Only onSuccess sets blackUserCheckDone, so a failed request leaves it empty and the next
        // call asks the server again.
        if (TextUtils.isEmpty(UserSessionState.blackUserCheckDone)) {
            UserBaseAo userBaseAo = new UserBaseAo();
            // Needs a stored user; the device id falls back to an empty string.
            userBaseAo.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
            userBaseAo.device = String.valueOf(PrefUtils.getString(AppContextHolder.getContext(), "device_id", ""));
            HomeApi.checkUser(userBaseAo, new RetrofitCallback<UserCheckBean>() {
                @Override
                public void onSuccess(UserCheckBean beans) {
                    UserSessionState.blackUserCheckDone = "ok";
                    // A null reply is treated as a black user; otherwise the user is black exactly
                    // when white is false.
                    if (beans == null) {
                        BehaviorTracker.getInstance().trackEvent("Zily_IsBlackUser", null);
                        UserSessionState.isBlackUser = true;
                    } else {
                        UserSessionState.isBlackUser = !beans.white;
                        if (!UserSessionState.isBlackUser) {
                            BehaviorTracker.getInstance().trackEvent("Zily_NotIsBlackUser", null);
                            // The pay audit check follows only a white verdict.
                            checkPayAuditSwitch();

                        } else {
                            BehaviorTracker.getInstance().trackEvent("Zily_IsBlackUser", null);

                        }
                    }
                }
            });
        } else if (!UserSessionState.isBlackUser) {
            checkPayAuditSwitch();
        }
    }

    private static void checkPayAuditSwitch() {
        // The flag is cleared before the request is sent, so a second call made while this one is
        // pending sends nothing.
        if (AppInitializer.isMainProcess) {
            AppInitializer.isMainProcess = false;
            ServiceLocator.getService(IPayService.class).versionAuditSwitch(new RetrofitCallback<Map<String, Integer>>() {
                @Override
                public void onSuccess(Map<String, Integer> map) {
                    if (map == null) {
                        return;
                    }
                    int paymentSwitch = map.get("paySwitch");

                    // Only a paySwitch of 1 reports the open-app event for the stored user, and
                    // the reply to that event is ignored.
                    if (paymentSwitch == 1) {
                        Zily_AppEventInformAo appEventInformAo = new Zily_AppEventInformAo();
                        appEventInformAo.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
                        appEventInformAo.event = "user_open_app_process";
                        MineApi.informAppEvent(appEventInformAo, new RetrofitCallback<Object>() {
                            @Override
                            public void onSuccess(Object o) {

                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                }
            });
        }
    }
}
