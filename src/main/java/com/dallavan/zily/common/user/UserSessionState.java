/*
 * Process-wide session flags, timestamps and peer ids, kept in public static fields that any code
 * may read or overwrite without locking. The map and set are plain HashMap and HashSet instances
 * created once; nothing here clears them, so their contents last as long as the process.
 */
package com.dallavan.zily.common.user;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;

/**
 * Mutable state of the running session (not persisted).
 */
public class UserSessionState {
    public static long lastAcceptTime;
    public static long lastLinkRequestTime;
    public static long lastRejectTime;
    public static long lastExitTime;
    public static long lastRequestTime;
    public static long liveActivityStartTime;
    public static String lastLivePeerVsId;
    public static String lastCallSource;
    /** Online status by vsId. */
    public static Map<String, String> onlineStatusByVsId = new HashMap<>();
    public static Set<String> reportedRobotMsgIds = new HashSet<>();
    public static boolean isBlackUser;
    public static boolean liveActivityOpen;
    public static boolean dirty;
    public static String blackUserCheckDone;
}
