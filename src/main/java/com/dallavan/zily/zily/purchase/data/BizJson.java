/*
 * Serializable device details; os starts as "Android" and the rest start null.
 */
package com.dallavan.zily.zily.purchase.data;

import java.io.Serializable;

public class BizJson implements Serializable {
    //访问设备
    public String os = "Android";
    //手机android_id
    public String android_id;
    //手机IP地址
    public String ip;
    //AAID
    public String aaid;
}
