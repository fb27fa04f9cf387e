package com.dallavan.zily.zily.home.data;

import com.dallavan.zily.common.user.BaseAo;

public class FeedbackAo extends BaseAo {
    public String userId;
    /**
     * An unset int holds 0, which is the first code listed.
     */
    public int source; //0-google、1-apk、2-facebook、3-twitter、4-snap chat
    public int type;   /*0-媒体SDK问题;
                         1-客户端功能问题;
                         2-已上播主播提问;
                         3-充值或发送礼物相关问题;
                         4-投诉举报;
                         5-商务合作;
                         6-营销用户反馈;
                         7-求职
                         8-代理艺人提交;*/
    public String content;
    public String email;
    /**
     * The image is sent inline as a string, not as a separate upload.
     */
    public String img;  //base64

}
