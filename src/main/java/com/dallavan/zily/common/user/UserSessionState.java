package com.dallavan.zily.common.user;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;

/**
 * Mutable state of the running session (not persisted).
 */
public class UserSessionState {
    public static long lastHeartbeatTime;
    public static long lastLoginTime;
    public static long lastRefreshTime;
    public static long lastSyncTime;
    public static long lastRequestTime;
    public static long nextRetryTime;
    public static String pendingToken;
    public static String pendingSource;
    /** Online status by vsId. */
    public static Map<String, String> pendingParams = new HashMap<>();
    public static Set<String> blockedUserIds = new HashSet<>();
    public static boolean enableNotify;
    public static boolean muted;
    public static boolean dirty;
    public static String lastMessageId;
}
