package com.dallavan.zily.common.utils;

/**
 * Another name for com.dallavan.zily.common.util.PermissionConstants (its fields are inherited).
 */
public class PermissionConstants extends com.dallavan.zily.common.util.PermissionConstants {
}
