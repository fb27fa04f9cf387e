package com.dallavan.zily.common.user;

/**
 * Login result kept by UserStorage.
 */
public class RegisterBean {
    public String token;
    public UserInfoBean userInfo;
}
