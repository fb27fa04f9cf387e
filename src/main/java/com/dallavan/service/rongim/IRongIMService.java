package com.dallavan.service.rongim;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

/**
 * Resolved through ServiceLocator, so all callers share one instance.
 */
@ServiceImpl("io.rong.imkit.api.IRongIMServiceImp")
public interface IRongIMService extends Serializable {

    void init(Context context);

    void connection(String rongIMToken);

    void inserVipMessage(String memberTip);

    void insertSystemMessage(String systemTip);

    /**
     * insertLinkMessage and insertTextMessage take the same (boolean, String, String) arguments,
     * so calling the wrong one still compiles.
     */
    void insertLinkMessage(boolean isOut, String nickName, String linkTip);

    void insertFeedBackMessage(String feedBack);
    void insertTextMessage(boolean isOut, String nickName, String linkTip);
    void sendTipContent(String rongId,String content);

    void sendSystemMessage();

    void sendLinkMessage(String nickName, String avatar, String linkTip);

    /**
     * All four parameters are Strings, and giftDescription and giftDescripts sit side by side, so
     * a swapped argument is not caught by the compiler.
     */
    void sendGiftMessage(String giftName, String giftDescription, String giftUrl, String giftDescripts);

    Fragment getConversationListFragment();

    void addUnReadMessageCountChangedObserver();

    void removeUnReadMessageCountChangedObserver();

    void userReadAngleMessage(String firstMsg, String firstMsgId);

    void clear();

    void startConversation(Activity mContext, String id, String title);

    void sendRobotZText(String rongCloudUid, String z);

    /**
     * refreshUserInfo and setUserInfoProvider take the same three Strings in the same order.
     */
    void refreshUserInfo(String nickName, String avatar, String rongCloudUid);

    void setUserInfoProvider(String nickName, String avatar, String rongCloudUid);

    void showIMPop();
}
