/*
 * Supplies two lists of SKU id strings: one for in-app items and one for subscriptions.
 */
package com.ralrivik.pay.billing;

import java.util.List;

/**
 * Google支付商品列表抽象接口
 */

public interface ProductIdProvider {
    List<String> getInAppSkus();

    List<String> getSubsSkus();
}
