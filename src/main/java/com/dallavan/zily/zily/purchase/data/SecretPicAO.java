/*
 * Request object naming the viewer, the anchor and the anchor's app, and the private item's ID,
 * URL and data type.
 */
package com.dallavan.zily.zily.purchase.data;

import com.dallavan.zily.common.user.BaseAo;

public class SecretPicAO extends BaseAo {

    /**
     * 用户ID
     */
    public String userId;
    /**
     * 目标用户ID
     */
    public String anchorUserId;

    /***
     * 主播APPID
     */
    public String anchorAppId;

    /**
     * 秘密id
     */
    public String secretId;

    /**
     * 信息内容Url
     */
    public String secretUrl;

    /**
     * 私信数据类型
     */
    public Integer privateDataType;
}
