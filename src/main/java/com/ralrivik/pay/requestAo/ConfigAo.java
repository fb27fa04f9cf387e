/*
 * Config query request; BaseAo initializers fill appId, appKey and productId.
 */
package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

public class ConfigAo extends BaseAo {
    /**
     * 用户ID
     */
    public String userId;

    public String uId;

    public String key;

    public Integer biz;
}
