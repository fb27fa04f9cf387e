/*
 * Google purchase verification request: package, product ids, token, receipt and signature.
 */
package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

public class GoogleCheckAo extends BaseAo {
    public String packageName;
    public String subscriptionId;
    public String payProductId;
    public String payToken;
    public String receipt;
    public String sign;

    //额外数据记录
    public String extra;

    public GoogleCheckAo() {
        // BaseAo's field initializers run first, so this leaves only appId set.
        productId = null;
        /**
         * 应用标识
         */
        appKey = null;
    }
}
