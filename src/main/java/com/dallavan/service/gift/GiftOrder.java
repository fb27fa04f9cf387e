/*
 * Plain data for one gift purchase: sender and receiver ids and appIds, receiver nickname, product
 * id and a cname value.
 */
package com.dallavan.service.gift;

public class GiftOrder {

    public String userId;

    public String receiverUserId;

    public String receiverNickName;

    public String productId;

    public String appId;
    public String receiverAppId;

    public String cname;
}
