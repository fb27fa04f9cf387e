package com.dallavan.service.gift;

import android.view.View;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

/**
 * Resolved through ServiceLocator.
 */
@ServiceImpl("whh.gift.api.GiftServiceImp")
public interface IGiftService extends Serializable {

    /**
     * 展示礼物: the panel of gifts to send to this user
     * @param nickname the user's nickname
     * @param userId   the user's userId
     * @param appId    the user's appId
     * @param id       the user's id (vsId)
     * @param from     where the panel is opened ("videocall", "chatpage")
     */
    void showGiftView(String nickname, String userId, String appId, String id, String from);


    /**
     * 展示特效礼物动画
     * @param view
     * @param info  礼物数据
     */
    void showEffectGift(View view,GiftInfo info);
}
