package com.dallavan.zily.zily.widget.popup;

/**
 * Another name for com.dallavan.zily.common.utils.ScreenUtils (its static methods are inherited).
 */
public class DimenUtils extends com.dallavan.zily.common.utils.ScreenUtils {
}
