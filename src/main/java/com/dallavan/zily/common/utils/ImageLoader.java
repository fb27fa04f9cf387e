package com.dallavan.zily.common.utils;

/**
 * Another name for com.dallavan.zily.common.image.ImageLoader (its static methods are inherited).
 */
public class ImageLoader extends com.dallavan.zily.common.image.ImageLoader {
}
