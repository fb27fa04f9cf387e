/*
 * Keeps a static list of RecallBean listeners: screens add themselves, remove themselves when
 * done, and notifyDataChange hands each one the recalled message's list position, the message and
 * its recall notice.
 */
package io.rong.imkit.datanotify;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.message.RecallNotificationMessage;

/** The open conversation screens' recall listeners. */
public class RecallBeanService {
    private static final List<RecallBean> LISTENERS = new ArrayList<>();

    public static void addListener(RecallBean bean) {
        LISTENERS.add(bean);
    }

    public static void removeListener(RecallBean bean) {
        LISTENERS.remove(bean);
    }

    public static void notifyDataChange(int position, Message message, RecallNotificationMessage recall) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (RecallBean bean : new ArrayList<>(LISTENERS)) {
            bean.notifyDataChange(position, message, recall);
        }
    }
}
