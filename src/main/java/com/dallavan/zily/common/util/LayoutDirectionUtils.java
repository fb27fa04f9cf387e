package com.dallavan.zily.common.util;

/**
 * Another name for com.dallavan.zily.common.utils.LayoutDirectionUtils (its static methods are inherited).
 */
public class LayoutDirectionUtils extends com.dallavan.zily.common.utils.LayoutDirectionUtils {
}
