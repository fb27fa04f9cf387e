/*
 * IM service contract: init with a Context, connect with a token, insert local messages or send
 * messages to targets, and supply the conversation list Fragment and the unread-count observers.
 */
package com.dallavan.service.rongim;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

@ServiceImpl("io.rong.imkit.api.IRongIMServiceImp")
public interface IRongIMService extends Serializable {

    void init(Context context);

    void connection(String rongIMToken);

    void inserVipMessage(String vipExpire);

    void insertSystemMessage(String srcId);

    /**
     * The insert methods for link and text take an isSelf flag; the send methods take only a
     * target.
     */
    void insertLinkMessage(boolean isSelf, String targetId, String content);

    void insertFeedBackMessage(String srcId);
    void insertTextMessage(boolean isSelf, String targetId, String text);
    /**
     * Order here is id then content, while sendGiftMessage puts targetId last.
     */
    void sendTipContent(String rongId,String content);

    void sendSystemMessage();

    void sendLinkMessage(String channel, String targetId, String contentType);

    /**
     * All four parameters are Strings, and giftName and targetId sit side by side, so
     * a swapped argument is not caught by the compiler.
     */
    void sendGiftMessage(String giftNum, String giftPic, String giftName, String targetId);

    Fragment getConversationListFragment();

    /**
     * Paired with removeUnReadMessageCountChangedObserver below.
     */
    void addUnReadMessageCountChangedObserver();

    void removeUnReadMessageCountChangedObserver();

    void userReadAngleMessage(String msgId, String userId);

    void clear();

    void startConversation(Activity mContext, String id, String title);

    void sendRobotZText(String rongCloudUid, String message);

    /**
     * Takes the same userId, userName, portraitUri triple as setUserInfoProvider.
     */
    void refreshUserInfo(String userId, String userName, String portraitUri);

    void setUserInfoProvider(String userId, String userName, String portraitUri);

    void showIMPop();
}
