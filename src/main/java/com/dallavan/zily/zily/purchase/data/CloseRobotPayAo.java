package com.dallavan.zily.zily.purchase.data;

import com.dallavan.zily.common.user.BaseAo;

/**
 * 关闭机器人（pay 订单）
 */
public class CloseRobotPayAo extends BaseAo {
    /**
     * 用户ID
     */
    public String userId;

    /**
     * 机器人APPID
     */
    public String robotAppId;

    /**
     * 机器人id
     */
    public String robotUserId;
}
