/*
 * User record whose public fields are set directly, for instance by Gson. The role and VIP checks
 * only compare stored values, so an unset role or a vipStatus of 0 reads as neither anchor, family
 * nor VIP.
 */
package com.dallavan.zily.common.user;

/**
 * The user model. role "2" = anchor, "3" = family (agency), "4" = robot; vipStatus 1 = VIP.
 */
public class UserInfoBean {
    public long id;
    public String userId;
    public String appId;
    public String nickname;
    public String headImg;
    public int sex;
    public String age;
    public String birthday;
    public String extendInfo;
    public String lang;
    public String mobile;
    public long gold;
    public int vipStatus;
    public String source;
    public String role;
    public int isRegister;
    public String privatePhotoUrl;
    public String privateVideoUrl;

    public String getAge() {
        return age;
    }

    public boolean isAnchor() {
        // Putting the constant first makes a null role give false instead of throwing.
        return "2".equals(role);
    }

    public boolean isFamily() {
        return "3".equals(role);
    }

    public boolean isVip() {
        return vipStatus == 1;
    }
}
