/*
 * Single static, non-final string naming the IM token key.
 */
package com.dallavan.service.rongim;

public class RongIMConfig {
    public static String rongImTokenKey = "RONGIMTOKENKEY";
}
