package io.rong.imkit.datanotify;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/** Told when the message at a list position was recalled. */
public abstract class RecallBean {
    public abstract void notifyDataChange(int position, Message message, RecallNotificationMessage recallNotificationMessage);
}
