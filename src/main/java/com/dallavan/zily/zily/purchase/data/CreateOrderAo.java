/*
 * Request object for creating an order, extending BaseAo with the buyer, gold amount, price,
 * currency, payment channel and way, product IDs, the business JSON string, where the purchase
 * came from, and the anchor it concerns.
 */
package com.dallavan.zily.zily.purchase.data;

import com.dallavan.zily.common.user.BaseAo;

/**
 * 创建订单 BO
 */
public class CreateOrderAo extends BaseAo {
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 金币数量
     */
    public Float goldNum;
    /**
     * 支付渠道
     */
    public String channel;
    /**
     * 币种
     */
    public String currency;
    /**
     * 支付金额
     */
    public Float payPrice;
    /**
     * 支付方式
     */
    public Integer payWay;
    /**
     * 支付谷歌商品编号
     */
    public String gpProductId;

    /**
     * 商品id
     */
    public String configId;

    /**
     * 渠道id
     */
    public int configChannel;

    public String pmId;
    /**
     * 业务json
     */
    public String bizJson;

    /**
     * 用户来源
     */
    public Integer payFrom;

    /**
     * 主播id
     */
    public String anchorUserId;

    /**
     * 主播名称
     */
    public String anchorNickName;

}
