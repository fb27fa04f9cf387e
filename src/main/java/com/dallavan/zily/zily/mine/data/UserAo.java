package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** Third-party login request (v.u.thirdAuth); accountType 1 facebook, 4 google, 7 other. */
public class UserAo extends BaseAo {
    public int accountType;
    public String accessToken;
    public String sign;
    public String device;
}
