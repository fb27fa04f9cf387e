package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

/**
 * PAN card holder form: id of the saved card ("null" for a new one), PAN number, name and mail.
 */
public class UserInfoBankcardParamAo extends BaseAo {
    public String id;
    public String userId;
    public String citizenIdNo;
    public String cname;
    public String email;
}
