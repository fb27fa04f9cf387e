package com.dallavan.service.gift;

import android.view.View;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

/**
 * Resolved through ServiceLocator. showGiftView takes the gift count as a String, while GiftInfo
 * holds it as an int.
 */
@ServiceImpl("whh.gift.api.GiftServiceImp")
public interface IGiftService extends Serializable {

    /**
     * 展示礼物
     * @param giftId    礼物id
     * @param url       礼物url
     * @param desc      礼物描述
     * @param extra     礼物额外数据
     * @param giftCount 礼物个数
     */
    void showGiftView(String giftId, String url, String desc, String extra, String giftCount);


    /**
     * 展示特效礼物动画
     * @param view
     * @param info  礼物数据
     */
    void showEffectGift(View view,GiftInfo info);
}
