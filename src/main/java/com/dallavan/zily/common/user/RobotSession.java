/*
 * Process-wide static robotUserId string, null until some code assigns it.
 */
package com.dallavan.zily.common.user;

public class RobotSession {
    public static String robotUserId;
}
