/*
 * Holder of a single public userId string.
 */
package com.dallavan.zily.common.user;

public class AccountAo {
    public String userId;
}
