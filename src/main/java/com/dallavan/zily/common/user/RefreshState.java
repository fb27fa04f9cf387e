/*
 * Process-wide static needsRefresh flag, false until some code sets it.
 */
package com.dallavan.zily.common.user;

public class RefreshState {
    public static boolean needsRefresh;
}
