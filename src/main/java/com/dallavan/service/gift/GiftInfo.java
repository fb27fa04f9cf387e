/*
 * Mutable gift record: display fields, sender and receiver names, file size, time and count. All
 * fields are public, and ints left unset default to zero.
 */
package com.dallavan.service.gift;

public class GiftInfo {
    public String giftId;
    public String giftName;
    public String giftPic;
    public String giftUrl;
    public String giftDescription;//描述
    public String giftExtra;
    public String giftSenderName;//发送者
    public String giftReceiverName;//接收者
    public int fileSize;//文件大小
    public long time;
    public int giftCount;//礼物个数
}
