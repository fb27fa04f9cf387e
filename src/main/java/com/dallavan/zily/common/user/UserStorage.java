/*
 * Reads and writes the login record and the account detail as JSON strings in the "zily_prefs"
 * preferences, through one Gson. The register bean is parsed at most once per distinct stored
 * string: getRegisterBean compares the stored JSON with the last string it saw and re-parses only
 * on a change, and saveRegisterBean primes that cache with the bean it writes. The VIP and anchor
 * checks read through the same cache, using the application context from AppContextHolder.
 */
package com.dallavan.zily.common.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;

/**
 * The persisted login: RegisterBean and AccountDetail as JSON in the app's one preferences store.
 * getRegisterBean hands out the same instance until the stored JSON changes, so a change made on
 * it is seen by later reads in the session.
 */
public class UserStorage {
    private static final String REGISTER = "user_register_bean";
    private static final String ACCOUNT = "user_account_detail";
    private static final String FIRST_INSTALL = "user_first_install";
    private static final String REGISTERED = "user_registered";
    private static final Gson GSON = new Gson();
    private static String cachedJson;
    private static RegisterBean cached;

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("zily_prefs", Context.MODE_PRIVATE);
    }

    /** null when no user is logged in. */
    public static synchronized RegisterBean getRegisterBean(Context context) {
        // The string is read on every call so a different value under the key is noticed. Right
        // after a save the key holds cachedJson, so equals passes and the cached bean is returned
        // without parsing.
        String json = sp(context).getString(REGISTER, null);
        if (json == null) {
            return null;
        }
        if (!json.equals(cachedJson)) {
            cached = GSON.fromJson(json, RegisterBean.class);
            cachedJson = json;
        }
        return cached;
    }

    public static synchronized void saveRegisterBean(Context context, RegisterBean bean) {
        if (bean == null) {
            // With the key removed, the next getRegisterBean returns null before it looks at the
            // cache fields.
            sp(context).edit().remove(REGISTER).apply();
            return;
        }
        cachedJson = GSON.toJson(bean);
        cached = bean;
        sp(context).edit().putString(REGISTER, cachedJson).apply();
    }

    /** Never null: an empty detail (unpaid, no VIP) until one is saved. */
    public static AccountDetail getAccountDetail(Context context) {
        // Gson returns null for a null string, which happens when nothing has been saved. Every
        // call parses anew, so each caller gets its own instance.
        AccountDetail detail = GSON.fromJson(sp(context).getString(ACCOUNT, null), AccountDetail.class);
        return detail == null ? new AccountDetail() : detail;
    }

    public static void saveAccountDetail(Context context, AccountDetail detail) {
        sp(context).edit().putString(ACCOUNT, GSON.toJson(detail)).apply();
    }

    public static synchronized void clearUserInfo(Context context) {
        // Both cache fields are dropped so no earlier bean instance outlives a logout.
        cached = null;
        cachedJson = null;
        sp(context).edit().remove(REGISTER).remove(ACCOUNT).apply();
    }

    public static boolean isLoggedIn(Context context) {
        RegisterBean bean = getRegisterBean(context);
        // A stored bean without userInfo still counts as logged out.
        return bean != null && bean.userInfo != null;
    }

    public static boolean isVip() {
        RegisterBean bean = getRegisterBean(AppContextHolder.getContext());
        return bean != null && bean.userInfo != null && bean.userInfo.isVip();
    }

    public static boolean isAnchor() {
        RegisterBean bean = getRegisterBean(AppContextHolder.getContext());
        return bean != null && bean.userInfo != null && bean.userInfo.isAnchor();
    }

    public static boolean isFirstInstall(Context context) {
        // Defaults to true, so it reads as a first install until markFirstInstallDone has written
        // false.
        return sp(context).getBoolean(FIRST_INSTALL, true);
    }

    public static void markFirstInstallDone(Context context) {
        sp(context).edit().putBoolean(FIRST_INSTALL, false).apply();
    }

    public static void markRegistered(Context context) {
        sp(context).edit().putBoolean(REGISTERED, true).apply();
    }
}
