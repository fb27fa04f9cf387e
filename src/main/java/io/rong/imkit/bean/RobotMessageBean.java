package io.rong.imkit.bean;

import com.dallavan.zily.common.user.BaseAo;

/** A robot (recorded) message's ids, carried in the message's extra; also the read report (v.im.userReadAngleMessage). */
public class RobotMessageBean extends BaseAo {
    public String msgId;
    public String angleUserId;
    public String angleAppId;
    public String userId;
    public String robotType;
    public String extendType;
}
