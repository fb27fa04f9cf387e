// Stand-in for RongCloud IMKit's RongIM: the in-process IM client. Connects with a token of standin.im.ImServer, keeps
// each user's conversations in memory, sends through ImServer, and hands new messages to the receive listener, the open
// screens (RongContext) and the unread observers; callbacks run on the main thread.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import standin.im.ImServer;

public class RongIM implements ImServer.Client {
    private static final RongIM INSTANCE = new RongIM();
    /**
     * Messages live only in memory for this process, while RongCloud keeps them in a local
     * database on the device.
     */
    private static final Map<String, Map<String, List<Message>>> STORES = new HashMap<>();
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static int lastId;

    private String userId;
    private boolean connected;
    private boolean attachUserInfo;
    private UserInfo currentUser;
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * The context and app key are ignored here, while RongCloud's init readies its SDK for that
     * app key.
     */
    public static void init(Context context, String appKey) {
        RongContext.init();
    }

    /** The in-process server has no address. */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    /**
     * Here timeLimit is ignored and the token is checked in process, while RongCloud's connect
     * reaches its servers and gives up after timeLimit seconds.
     */
    public static void connect(String token, int timeLimit, final RongIMClient.ConnectCallback callback) {
        final String user = ImServer.userOf(token);
        if (user == null) {
            post(() -> callback.onError(RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return;
        }
        INSTANCE.userId = user;
        INSTANCE.connected = true;
        post(() -> callback.onDatabaseOpened(RongIMClient.DatabaseOpenStatus.DATABASE_OPEN_SUCCESS));
        post(() -> callback.onSuccess(user));
        ImServer.connect(user, INSTANCE);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    /** Drops every user's messages, the connection and the screens' listeners (between tests). */
    public static void reset() {
        INSTANCE.logout();
        STORES.clear();
        INSTANCE.unreadObservers.clear();
        RongContext.init();
        RongContext.getInstance().listeners.clear();
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** Sent messages carry the current user's info. */
    public void setMessageAttachedUserInfo(boolean attach) {
        attachUserInfo = attach;
    }

    public void disconnect() {
        if (userId != null) {
            ImServer.disconnect(userId, this);
        }
        connected = false;
    }

    public void logout() {
        disconnect();
        userId = null;
    }

    public void setCurrentUserInfo(UserInfo info) {
        currentUser = info;
        refreshUserInfoCache(info);
    }

    public void refreshUserInfoCache(UserInfo info) {
        RongUserInfoManager.getInstance().setUserInfo(info);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void insertOutgoingMessage(Conversation.ConversationType type, String targetId, Message.SentStatus status,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(userId);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSentStatus(status);
        m.setSentTime(sentTime);
        insert(m, callback);
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setSenderUserId(senderId);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSentStatus(Message.SentStatus.RECEIVED);
        m.setReceivedStatus(receivedStatus);
        m.setSentTime(System.currentTimeMillis());
        insert(m, callback);
    }

    private void insert(final Message m, final RongIMClient.ResultCallback<Message> callback) {
        if (userId == null) {
            post(() -> callback.onError(RongIMClient.ErrorCode.IPC_DISCONNECT));
            return;
        }
        keep(m);
        post(() -> {
            callback.onSuccess(m);
            RongContext.getInstance().post(m);
            notifyUnread();
        });
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        final MessageContent content = message.getContent();
        if (attachUserInfo && content.getUserInfo() == null) {
            content.setUserInfo(currentUser);
        }
        message.setSenderUserId(userId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(connected ? Message.SentStatus.SENDING : Message.SentStatus.FAILED);
        if (userId != null) {
            keep(message);
        }
        post(() -> {
            callback.onAttached(message);
            RongContext.getInstance().post(message);
            if (!connected) {
                callback.onError(message, RongIMClient.ErrorCode.IPC_DISCONNECT);
                return;
            }
            // The message is marked sent as soon as the in-process server takes it, with no server
            // acknowledgement such as RongCloud waits for.
            ImServer.deliver(userId, message.getTargetId(), message.getObjectName(), RongIMClient.encode(content));
            message.setSentStatus(Message.SentStatus.SENT);
            callback.onSuccess(message);
            RongContext.getInstance().post(message);
        });
    }

    /** From the server: a message another user sent to the connected user. */
    @Override
    public void onReceive(final String from, final String objectName, final byte[] data, final long sentTime) {
        post(() -> {
            if (userId == null) {
                return;
            }
            MessageContent content = RongIMClient.decode(objectName, data);
            // Every incoming message is filed as a private chat with its sender, while RongCloud
            // also delivers group and other conversation types.
            Message m = Message.obtain(from, Conversation.ConversationType.PRIVATE, content);
            m.setObjectName(objectName);
            m.setSenderUserId(from);
            m.setMessageDirection(Message.MessageDirection.RECEIVE);
            m.setSentStatus(Message.SentStatus.SENT);
            m.setSentTime(sentTime);
            if (content.getUserInfo() != null) {
                RongUserInfoManager.getInstance().setUserInfo(content.getUserInfo());
            }
            keep(m);
            if (receiveListener == null || !receiveListener.onReceived(m, 0)) {
                RongContext.getInstance().post(m);
            }
            notifyUnread();
        });
    }

    /** Stores a message whose type is persisted; others keep id 0. */
    private void keep(Message m) {
        MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) == 0) {
            return;
        }
        m.setMessageId(++lastId);
        m.setUId(UUID.randomUUID().toString());
        store().computeIfAbsent(m.getConversationType().getName() + "|" + m.getTargetId(), k -> new ArrayList<>()).add(m);
    }

    private Map<String, List<Message>> store() {
        return STORES.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Up to count newest messages of a conversation, oldest first. */
    public List<Message> getLatestMessages(Conversation.ConversationType type, String targetId, int count) {
        List<Message> all = userId == null ? null : store().get(type.getName() + "|" + targetId);
        return all == null ? new ArrayList<>() : new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }

    /** Conversations of these types, newest first. */
    public List<Conversation> getConversationList(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        if (userId == null) {
            return list;
        }
        for (List<Message> messages : store().values()) {
            Message last = messages.get(messages.size() - 1);
            if (Arrays.asList(types).contains(last.getConversationType())) {
                list.add(new Conversation(last.getConversationType(), last.getTargetId(), last, unread(messages)));
            }
        }
        list.sort((a, b) -> Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime()));
        return list;
    }

    /** Marks the conversation read (read time now) and tells the unread observers. */
    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Message m : getLatestMessages(type, targetId, Integer.MAX_VALUE)) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) {
                m.getReceivedStatus().setRead();
                m.setReadTime(System.currentTimeMillis());
            }
        }
        notifyUnread();
        return true;
    }

    /**
     * This takes no callback and gives no result, unlike RongCloud's deleteMessages, which answers
     * through a ResultCallback.
     */
    public void deleteMessages(int[] messageIds) {
        if (userId == null) {
            return;
        }
        for (List<Message> messages : store().values()) {
            for (int id : messageIds) {
                messages.removeIf(m -> m.getMessageId() == id);
            }
        }
        store().values().removeIf(List::isEmpty);
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        notifyUnread();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void notifyUnread() {
        for (final Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : unreadObservers.entrySet()) {
            int count = 0;
            for (Conversation c : getConversationList(e.getValue())) {
                count += c.getUnreadMessageCount();
            }
            final int total = count;
            post(() -> e.getKey().onCountChanged(total));
        }
    }

    private static int unread(List<Message> messages) {
        int n = 0;
        for (Message m : messages) {
            MessageTag tag = m.getContent().getClass().getAnnotation(MessageTag.class);
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()
                    && (tag.flag() & 2) != 0) {
                n++;
            }
        }
        return n;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
