/*
 * Plain data holder with user, app and robot identifier strings.
 */
package io.agora.openlive.data;

public class RobotAo {
    public String userId;
    public String appId;
    public String robotAppId;
    public String robotUserId;
}
