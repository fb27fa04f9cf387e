package com.dallavan.zily.common.user;

/**
 * Base request body: the app's ids travel inside every "business" object.
 */
public class BaseAo {
    public String appId = AppConfig.getAppId();
    public String appKey = AppConfig.getAppKey();
    public String productId = AppConfig.get("productId");
}
