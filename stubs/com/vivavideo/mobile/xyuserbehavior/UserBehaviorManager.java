// Stand-in for the maker's user-behaviour analytics SDK: events (with the head info) go to logcat instead of the
// maker's collector; events the config provider intercepts are dropped.
package com.vivavideo.mobile.xyuserbehavior;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs each event to logcat unless the configured provider intercepts it; before init nothing is
 * intercepted, and the account and page calls skip that check.
 */
public class UserBehaviorManager {
    private static final String TAG = "UserBehavior";
    private static final UserBehaviorManager INSTANCE = new UserBehaviorManager();
    private UserBehaviorConfig config;
    private Map<String, String> headInfo = new HashMap<>();
    private String userId;

    public static UserBehaviorManager get() {
        return INSTANCE;
    }

    public void init(Application application, UserBehaviorConfig config) {
        this.config = config;
    }

    public void setHeadInfo(Context context, HashMap headInfo) {
        this.headInfo = new HashMap<String, String>(headInfo);
    }

    public void setUserUniqueID(Context context, String id) {
        userId = id;
    }

    private boolean intercepted(String eventId) {
        return config != null && config.provider != null && config.provider.isIntercept(eventId);
    }

    public void onKVEvent(Context context, String eventId, Map<String, String> attributes) {
        if (!intercepted(eventId)) {
            Log.i(TAG, eventId + " user=" + userId + " " + attributes + " head=" + headInfo);
        }
    }

    public void onKVEvent(Context context, String eventId, double value, Bundle bundle) {
        if (!intercepted(eventId)) {
            Log.i(TAG, eventId + " user=" + userId + " value=" + value + " " + bundle);
        }
    }

    public void onAliyunUpdateUserAccount(Context context, String account, String accountId) {
        Log.i(TAG, "account " + account + " " + accountId);
    }

    public void onAliSendPageDate(Context context, String page, long time) {
        Log.i(TAG, "page " + page + " " + time);
    }
}
