package com.dallavan.zily.message.pojo;

/**
 * Push: the user's gold balance is now userGod.
 */
public class AccountBalanceChanged {
    private long userGod;

    public long getUserGod() { return userGod; }
}
