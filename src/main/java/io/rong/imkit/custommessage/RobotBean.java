package io.rong.imkit.custommessage;

/** Payload of IMRobotLinkMessage: the recorded call to play. */
public class RobotBean {
    public boolean isRobotZ;
    public String robotType;
    public String extendType;
    public String robotStyleAbVersion;
    public String privateVideoUrl;
    public String privatePhotoUrl;
    public boolean rejectNotify;
    public String msgId;
    public String angleUserId;
}
