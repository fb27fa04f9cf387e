/*
 * Wires the app to the RongIM chat library and serves as its implementation of the app-wide
 * IRongIMService. init registers the library's server, app key, message types, list-item renderers
 * and non-UI handlers once per instance. connection then takes the stored registration, logs in
 * with a token and installs a user-info provider backed by the local database. The other methods
 * build custom or text messages and either send them or write them straight into the local store
 * as incoming or outgoing entries, usually in the conversation with a fixed support account id.
 * The static connect time, the receive listener and the unread-count observer link library
 * callbacks to IMMsgHelper and EventBus subscribers.
 */
package io.rong.imkit.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.db.DBService;
import com.dallavan.service.db.DbUserInfo;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.rongim.RongIMConfig;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.custommessage.FreeLinkMessage;
import io.rong.imkit.custommessage.GiftMessage;
import io.rong.imkit.custommessage.IMAcceptLinkMessage;
import io.rong.imkit.custommessage.IMAnchorClickAcceptMessage;
import io.rong.imkit.custommessage.IMAnchorGet2008Message;
import io.rong.imkit.custommessage.IMExitRoomMessage;
import io.rong.imkit.custommessage.IMLinkMessage;
import io.rong.imkit.custommessage.IMPayMessage;
import io.rong.imkit.custommessage.IMRejectedLinkMessage;
import io.rong.imkit.custommessage.IMRequestLinkMessage;
import io.rong.imkit.custommessage.IMRobotLinkMessage;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.custommessage.RobotMessage;
import io.rong.imkit.custommessage.SystemMessage;
import io.rong.imkit.custommessage.TipMessage;
import io.rong.imkit.helper.IMMsgHelper;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.provider.CustomPrivateConversationProvider;
import io.rong.imkit.provider.FeedBackMessageItemProvider;
import io.rong.imkit.provider.GiftMessageItemProvider;
import io.rong.imkit.provider.HandshakeMessageItemProvider;
import io.rong.imkit.provider.HistoryDividerMessageProvider;
import io.rong.imkit.provider.ImageMessageItemProvider;
import io.rong.imkit.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.provider.LiveMessageItemProvider;
import io.rong.imkit.provider.RecallMessageItemProvider;
import io.rong.imkit.provider.SystemMessageItemProvider;
import io.rong.imkit.provider.TextMessageItemProvider;
import io.rong.imkit.provider.TipProvider;
import io.rong.imkit.provider.UnknownMessageItemProvider;
import io.rong.imkit.provider.VoiceMessageItemProvider;
import io.rong.imkit.rongim.ConversationActivity;
import io.rong.imkit.rongim.NewSubConversationListFragment;
import io.rong.imkit.unuiprovider.FreeLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMAcceptLinkProvider;
import io.rong.imkit.unuiprovider.IMAnchorClickAccpetProvider;
import io.rong.imkit.unuiprovider.IMAnchorGet2008Provider;
import io.rong.imkit.unuiprovider.IMExitRoomMessageProvider;
import io.rong.imkit.unuiprovider.IMPayMessageProvider;
import io.rong.imkit.unuiprovider.IMRejectedLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRequestLinkMessageProvider;
import io.rong.imkit.unuiprovider.IMRobotLinkProvider;
import io.rong.imkit.unuiprovider.RongCustomMessageManager;
import io.rong.imkit.widget.RobotMessagePushWindow;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IRongIMService and is also Serializable. Apart from the static fields and hadInit,
 * each method reads its state from UserStorage, PrefUtils or the library singletons rather than
 * from fields.
 */
public class IRongIMServiceImp implements IRongIMService, Serializable {

    public static String TAG = "IRongIMServiceImp";
    /**
     * Set to the wall-clock time of the last successful connect and passed to IMMsgHelper with
     * every received message. It is static, so all instances share it, and it stays 0 until a
     * connect succeeds.
     */
    public static long mConnectTime;
    /**
     * Conversation and user id of the support account. connection, sendSystemMessage and
     * inserVipMessage all use it, so the provider entry, the stored user row and the inserted
     * messages land in one conversation.
     */
    public static final String systemId = "999999999";
    /**
     * Guards init so the library setup and the registrations run only once. It is an instance
     * field, so the guard holds per instance even though the lock is class-wide.
     */
    private boolean hadInit = false;

    @Override
    public void init(Context context) {
        // Locking on the class object makes concurrent init calls take turns, so only the first
        // call that sees hadInit false does the setup.
        synchronized (IRongIMServiceImp.class) {
            if (!hadInit) {
                Log.e(TAG, "init");
                RongIM.getInstance();
                // Server addresses are given before RongIM.init so the client is created with
                // them. The key comes from AppConfig.
                RongIM.setServerInfo("navsg01.cn.ronghub.com", "upload.qiniup.com");
                RongIM.init(context, AppConfig.getIMRongKey());

                // Asks the library to attach the sender's user info to messages, so receivers can
                // show a name and avatar without a separate lookup.
                RongIM.getInstance().setMessageAttachedUserInfo(true);
                // Renderers go first, then message types, then non-UI handlers. hadInit is set
                // after all three even if a type registration failed, because registerIMMessage
                // catches its own exception.
                registerIMProvider(context);
                registerIMMessage();
                registerIMUnUIProvider();
                hadInit = true;
            }
        }
    }

    /**
     * Registers each custom message class with the client so incoming payloads of these types can
     * be decoded. Every send, insert or provider for a custom type depends on its class being
     * listed here.
     */
    private void registerIMMessage() {
        try {
            RongIMClient.registerMessageType(IMLinkMessage.class);
            RongIMClient.registerMessageType(LiveMessage.class);
            RongIMClient.registerMessageType(IMRobotLinkMessage.class);
            RongIMClient.registerMessageType(IMPayMessage.class);
            RongIMClient.registerMessageType(RobotMessage.class);
            RongIMClient.registerMessageType(TipMessage.class);
            RongIMClient.registerMessageType(SystemMessage.class);
            RongIMClient.registerMessageType(GiftMessage.class);
            RongIMClient.registerMessageType(FeedBackMessage.class);
            RongIMClient.registerMessageType(FreeLinkMessage.class);
            RongIMClient.registerMessageType(IMAcceptLinkMessage.class);
            RongIMClient.registerMessageType(IMExitRoomMessage.class);
            RongIMClient.registerMessageType(IMRejectedLinkMessage.class);
            RongIMClient.registerMessageType(IMRequestLinkMessage.class);
            RongIMClient.registerMessageType(IMAnchorGet2008Message.class);
            RongIMClient.registerMessageType(IMAnchorClickAcceptMessage.class);

        } catch (AnnotationNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Maps message classes to handlers in RongCustomMessageManager rather than to list-item views.
     * Every class mapped here also appears in registerIMMessage, which is needed for these
     * messages to be decoded before they can be dispatched.
     */
    private void registerIMUnUIProvider() {
        RongCustomMessageManager.register(IMPayMessage.class, new IMPayMessageProvider());
        RongCustomMessageManager.register(IMRobotLinkMessage.class, new IMRobotLinkProvider());
        RongCustomMessageManager.register(FreeLinkMessage.class, new FreeLinkMessageProvider());
        RongCustomMessageManager.register(IMAcceptLinkMessage.class, new IMAcceptLinkProvider());
        RongCustomMessageManager.register(IMExitRoomMessage.class, new IMExitRoomMessageProvider());
        RongCustomMessageManager.register(IMRejectedLinkMessage.class, new IMRejectedLinkMessageProvider());
        RongCustomMessageManager.register(IMRequestLinkMessage.class, new IMRequestLinkMessageProvider());
        RongCustomMessageManager.register(IMAnchorGet2008Message.class, new IMAnchorGet2008Provider());
        RongCustomMessageManager.register(IMAnchorClickAcceptMessage.class, new IMAnchorClickAccpetProvider());
    }
    /**
     * Registers the views used to draw message bubbles, custom ones included, and a custom
     * provider for rows in the private conversation list. The Context is only needed by the voice
     * message provider.
     */
    private void registerIMProvider(Context context) {
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider(context));
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        registerMessageTemplate(new HandshakeMessageItemProvider());
        registerMessageTemplate(new RecallMessageItemProvider());
        registerMessageTemplate(new UnknownMessageItemProvider());
        registerMessageTemplate(new HistoryDividerMessageProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LiveMessageItemProvider());
        registerMessageTemplate(new TipProvider());
        registerMessageTemplate(new SystemMessageItemProvider());
        registerMessageTemplate(new GiftMessageItemProvider());
        registerMessageTemplate(new FeedBackMessageItemProvider());
        RongContext.getInstance().registerConversationTemplate(new CustomPrivateConversationProvider());
}

    /**
     * Public pass-through to RongIM.registerMessageTemplate, so callers outside this class can add
     * more bubble renderers after init.
     */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongIM.registerMessageTemplate(provider);
    }

    /**
     * Needs a stored registration with user info and an avatar URL. If any of these is null it
     * returns without disconnecting or connecting.
     */
    @Override
    public void connection(String yxToken) {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        if (registerBean == null || registerBean.userInfo == null || registerBean.userInfo.headImg == null) {
            return;
        }
        // Builds the current user's profile from the stored id, nickname and avatar. The id is
        // turned into a string because the library keys users by string id.
        final UserInfo mUserInfo = new UserInfo(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, Uri.parse(registerBean.userInfo.headImg));
        // Disconnecting and logging out first drops any earlier session, so calling connection
        // again with a new token switches accounts rather than stacking sessions.
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        // Registers the support account through the service locator. That call inserts its
        // database row when none exists. The later setUserInfoProvider call for the current user
        // installs a new provider, and the support account is then found through that row.
        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(systemId, "App Support", "http://video.example/apps/icons/logo.png");
        RongIM.connect(yxToken, 0, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                // Records the connect time that receiverListener passes on with each message, and
                // sets the profile again now that the session is live.
                IRongIMServiceImp.mConnectTime = System.currentTimeMillis();
                RongIM.getInstance().setCurrentUserInfo(mUserInfo);
                RongIM.getInstance().refreshUserInfoCache(mUserInfo);
                Log.e(TAG, "onSuccess   " + s);
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                // A failed connect clears the saved token under RongIMConfig.rongImTokenKey, the
                // same reset that clear() does.
                PrefUtils.putString(AppContextHolder.getContext(), RongIMConfig.rongImTokenKey, "");
            }

            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus code) {

            }
        });
        // Installs the provider for the current user, then sets and caches the profile at once
        // rather than waiting for onSuccess, so it is in place before the connect finishes.
        setUserInfoProvider(String.valueOf(registerBean.userInfo.id), registerBean.userInfo.nickname, registerBean.userInfo.headImg);
        RongIM.getInstance().setCurrentUserInfo(mUserInfo);
        RongIM.getInstance().refreshUserInfoCache(mUserInfo);
         // Registered on every connection call. Each received message is handed to
         // receiverListener.
         RongIM.setOnReceiveMessageListener(receiverListener);

    }

    /**
     * Updates only the library's user-info cache. It writes nothing to the local database and does
     * not change the provider, so the provider can still return the old database values later.
     */
    @Override
    public void refreshUserInfo(String userId, String userName, String portraitUri) {
        UserInfo mUserInfo = new UserInfo(userId, userName, Uri.parse(portraitUri));
        RongIM.getInstance().refreshUserInfoCache(mUserInfo);
    }

    /**
     * Returns without doing anything if any argument is null. The database row is inserted only
     * when the user id has none, so an existing row keeps its old name and avatar.
     */
    @Override
    public void setUserInfoProvider(final String userId, final String userName, final String portraitUri) {
        if (userId == null || userName == null || portraitUri == null) {
            return;
        }
        final UserInfo mUserInfo = new UserInfo(userId, userName, Uri.parse(portraitUri));
        DbUserInfo dbUserInfo = ServiceLocator.getService(DBService.class).queryUserInfo(userId);
        if (dbUserInfo == null) {
            ServiceLocator.getService(DBService.class).insertRongUserInfo(userId, portraitUri, userName);
            Log.e(TAG, "insertRongUserInfo  " + userId);
        }
        // Each call installs a new provider. Only the id given to the latest call returns the
        // in-memory profile. Any other id is read from the database, and an unknown id gets null.
        // The flag true asks the library to cache what the provider returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String id) {
                if (id.equals(userId)) {
                    return mUserInfo;
                } else {
                    DbUserInfo dbUserInfo = ServiceLocator.getService(DBService.class).queryUserInfo(id);
                    if (dbUserInfo != null) {
                        return new UserInfo(id, dbUserInfo.nickName, Uri.parse(dbUserInfo.headImg));
                    } else {
                        return null;
                    }
                }
            }
        }, true);
    }


    /**
     * Forwards every received message, together with the shared connect time, to IMMsgHelper.
     * `left` is not used.
     */
    RongIMClient.OnReceiveMessageListener receiverListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            IMMsgHelper.onReceived(message, mConnectTime);
            return false;
        }
    };

    /**
     * If the tracker reports an open ConversationActivity, it is finished first, so opening a chat
     * replaces the current one and does not stack a second on top.
     */
    @Override
    public void startConversation(Activity context, String data, String title) {
        if (ActivityTracker.getInstance().hasActivityOf(ConversationActivity.class)) {
            ActivityTracker.getInstance().finishActivity(ConversationActivity.class);
        }
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, data, title);
    }

    /**
     * Writes a LiveMessage with the given content into the local store without sending it. isSelf
     * chooses whether it is stored as the user's own sent message or as an incoming one from
     * mTargetId. Either way, success posts a RobotLinkInsertMessage event.
     */
    @Override
    public void insertLinkMessage(final boolean isSelf, final String mTargetId, final String content) {
        LiveMessage tipMessage = new LiveMessage();
        tipMessage.setContent(content);
        // Mention info is attached only when the mention manager returns one. A null result leaves
        // the message without mentions.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            tipMessage.setMentionedInfo(mentionedInfo);
        }
        final Message message = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, tipMessage);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        if (isSelf) {
            // isSelf true stores it as outgoing, with status SENT and the current time as sent
            // time. No network send takes place.
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, mTargetId, Message.SentStatus.SENT, tipMessage, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.map = new HashMap<>();
                    eventBusBaseData.KEY = EventBusBaseData.RobotLinkInsertMessage;
                    // Subscribers get the content, the target id and isSelf as the string "true"
                    // or "false". For example, isSelf true with target "42" gives the map
                    // {content, targetId="42", isSelf="true"}.
                    eventBusBaseData.map.put("content", content);
                    eventBusBaseData.map.put("targetId", mTargetId);
                    eventBusBaseData.map.put("isSelf", String.valueOf(isSelf));

                    EventBus.getDefault().post(eventBusBaseData);

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        } else {
            // isSelf false stores it as incoming, with mTargetId as both conversation and sender,
            // so the bubble shows on the other party's side.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, mTargetId, mTargetId, receivedStatus, tipMessage, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    EventBusBaseData eventBusBaseData = new EventBusBaseData();
                    eventBusBaseData.map = new HashMap<>();
                    eventBusBaseData.KEY = EventBusBaseData.RobotLinkInsertMessage;
                    eventBusBaseData.map.put("content", content);
                    eventBusBaseData.map.put("targetId", mTargetId);
                    eventBusBaseData.map.put("isSelf", String.valueOf(isSelf));
                    EventBus.getDefault().post(eventBusBaseData);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        }

    }

    /**
     * Inserts an empty SystemMessage into srcId's private conversation as if srcId had sent it.
     * sendSystemMessage calls it with the support account id. Results are ignored.
     */
    @Override
    public void insertSystemMessage(String srcId) {
        SystemMessage tipMessage = new SystemMessage();
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            tipMessage.setMentionedInfo(mentionedInfo);
        }

        final Message message = Message.obtain(srcId, Conversation.ConversationType.PRIVATE, tipMessage);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);

        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, srcId, srcId, receivedStatus, tipMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Works like insertSystemMessage but stores a FeedBackMessage, which the
     * FeedBackMessageItemProvider registered in init draws.
     */
    @Override
    public void insertFeedBackMessage(String srcId) {
        FeedBackMessage tipMessage = new FeedBackMessage();
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            tipMessage.setMentionedInfo(mentionedInfo);
        }
        final Message message = Message.obtain(srcId, Conversation.ConversationType.PRIVATE, tipMessage);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);

        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, srcId, srcId, receivedStatus, tipMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Stores plain text locally, either as the user's own sent message (isSelf true) or as
     * incoming from targetId. Nothing goes over the network and both callbacks are empty.
     */
    @Override
    public void insertTextMessage(final boolean isSelf, String targetId, String text) {
        TextMessage txtMsg = TextMessage.obtain(text);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            txtMsg.setMentionedInfo(mentionedInfo);
        }
        final Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, txtMsg);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setMessageId(1);
        message.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        if (isSelf) {
            RongIM.getInstance().insertOutgoingMessage(Conversation.ConversationType.PRIVATE, targetId, Message.SentStatus.SENT, txtMsg, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            });
        } else {
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, txtMsg, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    /**
     * Clears the saved token and logs out. A later connection needs a new token.
     */
    @Override
    public void clear() {
        PrefUtils.putString(AppContextHolder.getContext(), RongIMConfig.rongImTokenKey, "");
        RongIM.getInstance().logout();
    }

    /**
     * Tells the server, through IMKitNetworkProxy, that the current user has read message msgId
     * from userId. Needs a stored registration with user info, whose appId is used for both app-id
     * fields. The result is ignored.
     */
    @Override
    public void userReadAngleMessage(String msgId, String userId) {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        RobotMessageBean robotMessageBean = new RobotMessageBean();
        robotMessageBean.angleAppId = userInfoBean.appId;
        robotMessageBean.angleUserId = userId;
        robotMessageBean.msgId = msgId;
        robotMessageBean.appId = userInfoBean.appId;
        robotMessageBean.userId = userInfoBean.userId;
        IMKitNetworkProxy.userReadAngleMessage(robotMessageBean, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {

            }
        });

    }

    /**
     * Turns the library's unread count into an IMNUMCHANGE EventBus event with the count as a
     * string. For example, a count of 3 posts map {"num"="3"}.
     */
    public IUnReadMessageObserver iUnReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            EventBusBaseData eventBusBaseData = new EventBusBaseData();
            eventBusBaseData.KEY = EventBusBaseData.IMNUMCHANGE;
            eventBusBaseData.map = new HashMap<>();
            eventBusBaseData.map.put("num", String.valueOf(i));
            EventBus.getDefault().post(eventBusBaseData);
        }
    };

    @Override
    public void addUnReadMessageCountChangedObserver() {
        // Counts only private, customer-service and system conversations. Unread messages in other
        // types do not fire the observer.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(iUnReadMessageObserver, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.CUSTOMER_SERVICE, Conversation.ConversationType.SYSTEM);
    }

    @Override
    public void removeUnReadMessageCountChangedObserver() {
        // Removes the same field instance that was added, so the add and remove calls must be made
        // on the same object.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
    }

    /**
     * Sends an IMLinkMessage over the network to targetId. It carries the channel, the content
     * type and the current user's avatar and id from stored registration, which must exist. No
     * push content or push data is given and all callbacks are empty.
     */
    @Override
    public void sendLinkMessage(String channel, String targetId, String contentType) {
        IMLinkMessage zilyMessage = new IMLinkMessage();
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        zilyMessage.setChannel(channel);
        zilyMessage.setContentType(contentType);
        zilyMessage.setImageHeadUrl(userInfoBean.headImg);
        zilyMessage.setOhterVsId(String.valueOf(userInfoBean.id));
        final Message message = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, zilyMessage);
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    @Override
    public Fragment getConversationListFragment() {
        NewSubConversationListFragment subConversationListFragment = new NewSubConversationListFragment();
        Uri uri = Uri.parse("rong://" + AppContextHolder.getContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")
                .build();
        subConversationListFragment.setUri(uri);
        return subConversationListFragment;
    }

    /**
     * Stores a TipMessage with the given text as an incoming message from targetId in that private
     * conversation. It is not sent to the server and errors are ignored.
     */
    @Override
    public void sendTipContent(String targetId, String message) {
        TipMessage tipMessage = new TipMessage();
        tipMessage.setContent(message);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            tipMessage.setMentionedInfo(mentionedInfo);
        }

        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, tipMessage, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * Shows the robot push window with a fixed profile and "[Photo]" as the preview text. No
     * message is stored or sent.
     */
    @Override
    public void showIMPop() {
        Uri portraitUri = Uri.parse("http://images.example/1/20200317/headimg_sample.jpg");
        final UserInfo userInfo = new UserInfo("199245", "testname", portraitUri);

        RobotMessagePushWindow.getInstance().showPushWindow(userInfo, "[Photo]");
    }

    /**
     * Stores the text in targetId's private conversation as an incoming message from targetId. It
     * is not sent and the callbacks are empty.
     */
    @Override
    public void sendRobotZText(String targetId, String message) {
        TextMessage txtMsg = TextMessage.obtain(message);
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            txtMsg.setMentionedInfo(mentionedInfo);
        }
        final Message imessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, txtMsg);
        imessage.setSentStatus(Message.SentStatus.SENT);
        imessage.setMessageDirection(Message.MessageDirection.SEND);
        imessage.setMessageId(1);
        imessage.setSentTime(System.currentTimeMillis());
        Message.ReceivedStatus receivedStatus = new Message.ReceivedStatus(8);
        RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, receivedStatus, txtMsg, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /**
     * Runs once per install. The flag defaults to true, so the first call registers the support
     * account, inserts the system message and sets the flag to false. Every later call finds false
     * and does nothing.
     */
    @Override
    public void sendSystemMessage() {
        if (PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.systemMessage, true)) {
            // Goes through ServiceLocator rather than this, so whichever IRongIMService
            // implementation is registered there handles the provider setup and the insert.
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(systemId, "App Support", "http://video.example/apps/icons/logo.png");
            ServiceLocator.getService(IRongIMService.class).insertSystemMessage(systemId);
            PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.systemMessage, false);
        }
    }

    /**
     * Sends a GiftMessage with name, picture and count to targetId's private conversation.
     * GiftMessageItemProvider draws it. Counts are passed as strings unchanged, and send errors
     * are ignored.
     */
    @Override
    public void sendGiftMessage(String giftNum, String iconStr, String giftName, String targetId) {
        GiftMessage giftMessage = new GiftMessage();
        giftMessage.setGiftName(giftName);
        giftMessage.setGiftPic(iconStr);
        giftMessage.setGiftNum(giftNum);
        final Message imessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, giftMessage);
        RongIM.getInstance().sendMessage(imessage, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    /**
     * The text format comes from the current app context's resources, so the wording follows the
     * device locale. Because isSelf is false, it is stored and not sent.
     */
    @Override
    public void inserVipMessage(String vipExpire) {
        // Formats the welcome string with vipExpire and stores it as an incoming text from the
        // support account.
        insertTextMessage(false, systemId, String.format(AppContextHolder.getContext().getString(R.string.str_welcome_join_vip), vipExpire));
    }
}
