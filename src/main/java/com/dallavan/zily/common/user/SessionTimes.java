/*
 * Two mutable process-wide timestamps in public static fields that any code may read or overwrite.
 */
package com.dallavan.zily.common.user;

public class SessionTimes {
    public static long pushLinkTime;
    public static long sessionStartTime;
}
