/*
 * Product-list query request; every query field is boxed, so an unset one stays null.
 */
package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

public class PayProductAo extends BaseAo {
    /**
     * 用户ID
     */
    public Long userPrimaryKey;
    /**
     * 类型
     */
    public Integer type;

    /**
     * 商品类型
     */
    public Integer itemType;

    /**
     * 渠道
     */
    public Integer channel;


    /**
     * 商品id
     */
    public String configId;



    public PayProductAo() {
        // BaseAo's initializers run first; this clears productId and appKey, leaving appId.
        productId = null;
        /**
         * 应用标识
         */
        appKey = null;
    }
}
