/*
 * Carries user id, token, avatar and nickname in one request; all fields are public and unset ones
 * stay null.
 */
package com.dallavan.zily.zily.network.data;

import com.dallavan.zily.common.user.BaseAo;

/** IM account request (v.video.message.MessageService.addImUser). */
public class IMUserAo extends BaseAo {
    public String userId;
    public String token;
    public String headImg;
    public String nickName;
}
