/*
 * Process-wide map from vsId to user info, shared across threads through a ConcurrentHashMap. Null
 * keys and values are filtered out because ConcurrentHashMap rejects them, and entries are never
 * removed here.
 */
package com.dallavan.zily.common.user;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory user infos by vsId, for the call screens.
 */
public class UserInfoCache {
    private static final ConcurrentHashMap<String, UserInfoBean> CACHE = new ConcurrentHashMap<>();

    public static boolean containsUserInfo(String vsId) {
        return vsId != null && CACHE.containsKey(vsId);
    }

    public static UserInfoBean getUserInfo(String vsId) {
        return vsId == null ? null : CACHE.get(vsId);
    }

    public static void putUserInfo(String vsId, UserInfoBean info) {
        if (vsId != null && info != null) {
            CACHE.put(vsId, info);
        }
    }
}
