/*
 * Plain holder of a user id and a device string, both public and unchecked.
 */
package com.dallavan.zily.common.user;

public class UserBaseAo {
    public String userId;
    public String device;
}
