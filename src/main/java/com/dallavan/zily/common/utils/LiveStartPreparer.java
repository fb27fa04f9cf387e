package com.dallavan.zily.common.utils;

/**
 * Another name for com.dallavan.zily.common.live.LiveStartPreparer (its static methods are inherited).
 */
public class LiveStartPreparer extends com.dallavan.zily.common.live.LiveStartPreparer {
}
