// Stand-in for RongCloud IMLib's RongIMClient: the message-type registry (object name <-> class) that
// encodes and decodes message content, and the callback types of the IM client (see io.rong.imkit.RongIM).
package io.rong.imlib;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UnknownMessage;
import io.rong.message.HandshakeMessage;
import io.rong.message.HistoryDividerMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Class<? extends MessageContent>> TYPES = new HashMap<>();
    private static final Gson GSON = new Gson();

    static {
        for (Class<? extends MessageContent> c : new Class[]{TextMessage.class, ImageMessage.class, VoiceMessage.class,
                RecallNotificationMessage.class, InformationNotificationMessage.class, HandshakeMessage.class,
                HistoryDividerMessage.class}) {
            TYPES.put(c.getAnnotation(MessageTag.class).value(), c);
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        synchronized (TYPES) {
            TYPES.put(tag.value(), type);
        }
    }

    /** Content as it travels: the JSON of its fields. */
    public static byte[] encode(MessageContent content) {
        // This stub serializes the content's fields with Gson. In RongIMClient, each
        // MessageContent builds its own bytes through its encode method.
        return GSON.toJson(content).getBytes(StandardCharsets.UTF_8);
    }

    /** Content of a registered object name; an unregistered one gives UnknownMessage. */
    public static MessageContent decode(String objectName, byte[] data) {
        Class<? extends MessageContent> type;
        synchronized (TYPES) {
            type = TYPES.get(objectName);
        }
        if (type == null) {
            return new UnknownMessage();
        }
        return GSON.fromJson(new String(data, StandardCharsets.UTF_8), type);
    }

    /** Server time minus local time: one clock here. */
    public long getDeltaTime() {
        // Always 0 in this stub, unlike RongIMClient, which returns the measured difference
        // between server time and local time.
        return 0;
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus code);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public interface DestructCountDownTimerListener {
        void onTick(long untilFinished, String messageId);

        void onStop(String messageId);
    }

    public enum ErrorCode {IPC_DISCONNECT}

    public enum ConnectionErrorCode {RC_CONN_TOKEN_INCORRECT}

    public enum DatabaseOpenStatus {DATABASE_OPEN_SUCCESS}
}
