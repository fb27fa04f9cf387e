package com.dallavan.zily.message.pojo;

/**
 * Push: the balance no longer covers the running call.
 */
public class AccountBalanceInsufficient {
}
