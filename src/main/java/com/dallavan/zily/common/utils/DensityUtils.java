package com.dallavan.zily.common.utils;

/**
 * Another name for ScreenUtils (its static methods are inherited).
 */
public class DensityUtils extends ScreenUtils {
}
