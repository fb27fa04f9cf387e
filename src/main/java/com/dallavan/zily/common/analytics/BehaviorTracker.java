/*
 * Builds a header of user and device fields and forwards analytics events to UserBehaviorManager
 * through one shared instance. updateHeadInfo builds that header, stores it on the instance and
 * passes it to UserBehaviorManager. The map-based onKVEvent then merges the stored header into
 * each event's attributes before sending it. Events sent before the first updateHeadInfo carry no
 * header fields, because params starts empty. Both onKVEvent variants drop events while
 * AppConfig.isQA() is true.
 */
package com.dallavan.zily.common.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BehaviorTracker {
    /**
     * Replaced wholesale by setParams, so getParams returns whichever map was set last, not a
     * copy.
     */
    private Map<String, String> params = new HashMap<>();

    private BehaviorTracker() {
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void updateHeadInfo(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            // API 24 and later expose a locale list, and entry 0 is the primary one; both branches
            // read the application context, not the context argument.
            locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
        }

        Map<String, String> headerInfo = new HashMap<>(8);

        UserInfoBean userInfo = UserStorage.getRegisterBean(context).userInfo;

        headerInfo.put("UserId", "" + userInfo.id);
        headerInfo.put("Channel", userInfo.source);

        headerInfo.put("device", String.valueOf(PrefUtils.get(context, PrefKeys.deviceId, "")));
        headerInfo.put("language", locale.getLanguage());
        headerInfo.put("vipStatus", String.valueOf(userInfo.vipStatus));
        headerInfo.put("usertype", userInfo.isAnchor() ? "anchor" : "user");
        headerInfo.put("gold", String.valueOf(userInfo.gold));
        // The isBlackUser header carries UserSessionState.isBlackUser.
        headerInfo.put("isBlackUser", String.valueOf(UserSessionState.isBlackUser));

        // The private constructor is only called for INSTANCE, so this stores onto the same object
        // as this.
        getInstance().setParams(headerInfo);

        // The cast holds because headerInfo was created as a HashMap.
        UserBehaviorManager.get().setHeadInfo(context, (HashMap) headerInfo);
    }

    private static final BehaviorTracker INSTANCE = new BehaviorTracker();

    public static BehaviorTracker getInstance() {
        return INSTANCE;
    }

    public void onKVEvent(Context context, String eventId, Map<String, String> attributes) {
        if (AppConfig.isQA()) {
            return;
        }
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        // This changes the caller's map in place, and header values win on a key clash: passing
        // {"gold":"5"} while the header holds gold 120 sends gold 120.
        attributes.putAll(params);
        UserBehaviorManager.get().onKVEvent(context, eventId, attributes);
    }

    public void trackEvent(String eventId, Map<String, String> pProperties) {
        onKVEvent(AppContextHolder.getContext(), eventId, pProperties);
    }

    public void onAliyunUpdateUserAccount(Context context, String account, String accountId) {
        UserBehaviorManager.get().onAliyunUpdateUserAccount(context, account, accountId);
    }

    public void onAliSendPageDate(Context context, String page, long time) {
        UserBehaviorManager.get().onAliSendPageDate(context, page, time);
    }

    public void onKVEvent(Context context, String eventId, double value, Bundle bundle) {
        if (AppConfig.isQA()) {
            return;
        }
        UserBehaviorManager.get().onKVEvent(context, eventId, value, bundle);
    }

}
