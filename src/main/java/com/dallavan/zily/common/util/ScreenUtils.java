package com.dallavan.zily.common.util;

/**
 * Another name for com.dallavan.zily.common.utils.ScreenUtils (its static methods are inherited).
 */
public class ScreenUtils extends com.dallavan.zily.common.utils.ScreenUtils {
}
