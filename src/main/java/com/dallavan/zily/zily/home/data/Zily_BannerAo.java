/*
 * Banner request fields, sent inside BusinessAo's business field; each boxed Integer stays null
 * unless set.
 */
package com.dallavan.zily.zily.home.data;

import com.dallavan.zily.common.user.BaseAo;

public class Zily_BannerAo extends BaseAo {
    public String lang; //en
    public String device;//1000000000
    public Integer appType;//0
    public String version;
    public String userId;
    public Integer modelCode; //获取banner图的位置（0-欢迎页；1-首页）
}
