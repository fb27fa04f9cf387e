/*
 * Order-creation request body; BaseAo's field initializers fill appId, appKey and productId, and
 * the two constants are the values for buyGoodsType.
 */
package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

public class CreateOrderNewAo extends BaseAo {
    /**
     * 购买商品类型 : 代币
     */
    public static final int typeDimond = 0;
    /**
     * 会员订阅
     */
    public static final int typeVip = 1;

    /**
     * 用户ID
     */
    public String userId;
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
     * 商品唯一编码
     */
    public String goodsUniqueCode;

    /**
     * 会员订阅 传 1， 默认传 0
     */
    public int buyGoodsType;

    /**
     * 支付渠道
     */
    public String channel;


    //额外数据记录
    public String extra;

    /**
     * payMode, like buyGoodsType, is a primitive int, so an unset value is 0 rather than null.
     */
    public int payMode;

    public String payChannel;

    public String pmId;

}
