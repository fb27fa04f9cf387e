package com.ralrivik.pay.requestAo;

import com.dallavan.zily.common.user.BaseAo;

/**
 * Status check of a third-party (Paytm) order.
 */
public class OrderStatusAo extends BaseAo {
    public String userId;
    public String channel;
    public String bizOrderId;
    public String thirdOrderId;
    public String checkSum;
}
