/*
 * EditNameActivity fills every field from the stored user, so fields left unset would be sent as
 * null or 0.
 */
package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BaseAo;

/** Profile update request (v.u.updateUser). */
public class UserEditAo extends BaseAo {
    public String userId;
    public String headImg;
    public String nickname;
    public int sex;
    public String birthday;
    public String extendInfo;
}
