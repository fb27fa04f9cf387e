package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** SMS code request (v.u.sendMessage) and phone binding request (v.u.bindingPhone). */
public class MessageCodeAo extends BaseAo {
    public String phone;
    public String code;
    public String sign;
    public String lang;
    public String userId;
}
