// Stand-in for RongCloud IMKit's DestructManager: burn-after-reading. Once a read message starts, it counts
// down its seconds (ticks to the listeners of its UId), then deletes it.
package io.rong.imkit.destruct;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class DestructManager {
    private static final DestructManager INSTANCE = new DestructManager();
    private final Map<String, RongIMClient.DestructCountDownTimerListener> listeners = new HashMap<>();
    private final Map<String, Long> remaining = new HashMap<>();

    public static DestructManager getInstance() {
        return INSTANCE;
    }

    public void addListener(String uId, RongIMClient.DestructCountDownTimerListener listener, String tag) {
        listeners.put(uId, listener);
    }

    /** Seconds left, as text; empty when not counting. */
    public String getUnFinishTime(String uId) {
        Long left = remaining.get(uId);
        return left == null ? "" : String.valueOf(left);
    }

    public void startDestruct(final Message message) {
        final String uId = message.getUId();
        if (remaining.containsKey(uId)) {
            return;
        }
        // This stub reads the destruct time of an ImageMessage only, and any other content counts
        // down 30 seconds. In IMKit, every MessageContent carries its own destruct time.
        long seconds = message.getContent() instanceof ImageMessage ? ((ImageMessage) message.getContent()).getDestructTime() : 0;
        remaining.put(uId, seconds > 0 ? seconds : 30);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                long left = remaining.get(uId);
                RongIMClient.DestructCountDownTimerListener l = listeners.get(uId);
                if (left > 0) {
                    remaining.put(uId, left - 1);
                    if (l != null) {
                        l.onTick(left, uId);
                    }
                    handler.postDelayed(this, 1000);
                    return;
                }
                remaining.remove(uId);
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()});
                if (l != null) {
                    l.onStop(uId);
                }
            }
        });
    }
}
