/*
 * Read-only payload of a gift push. Gson fills the sender, receiver and goods fields from the push
 * data, and they are exposed only through getters, with no setters.
 */
package com.dallavan.zily.message.pojo;

/**
 * Push: a gift with a special effect was sent.
 */
public class SpecialEffectGift {
    private String senderHeadImage;
    private String senderNickName;
    private String senderUserId;
    private String receiverNickName;
    private int goodsNum;
    private int goodsId;
    private String goodsName;

    public String getSenderHeadImage() { return senderHeadImage; }

    public String getSenderNickName() { return senderNickName; }

    public String getSenderUserId() { return senderUserId; }

    public String getReceiverNickName() { return receiverNickName; }

    public int getGoodsNum() { return goodsNum; }

    public int getGoodsId() { return goodsId; }

    public String getGoodsName() { return goodsName; }
}
