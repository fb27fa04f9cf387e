// Stand-in for the Agora RTC network (no SDK class): the channels of this process. The engine enters and leaves them;
// a test lets a remote user join or leave one, which the engine in that channel reports.
package io.agora.rtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RtcChannels {
    private static final Map<String, Set<Integer>> REMOTE = new HashMap<>();
    private static final Map<String, RtcEngine> LOCAL = new HashMap<>();

    public static synchronized void join(String channel, int uid) {
        if (REMOTE.computeIfAbsent(channel, k -> new LinkedHashSet<>()).add(uid) && LOCAL.containsKey(channel)) {
            LOCAL.get(channel).remoteJoined(uid);
        }
    }

    public static synchronized void leave(String channel, int uid) {
        if (REMOTE.containsKey(channel) && REMOTE.get(channel).remove(uid) && LOCAL.containsKey(channel)) {
            LOCAL.get(channel).remoteLeft(uid);
        }
    }

    /** The uids in the channel, the local user's first when it is there. */
    public static synchronized List<Integer> users(String channel) {
        List<Integer> all = new ArrayList<>();
        if (LOCAL.containsKey(channel)) all.add(LOCAL.get(channel).uid);
        if (REMOTE.containsKey(channel)) all.addAll(REMOTE.get(channel));
        return all;
    }

    static synchronized List<Integer> enter(RtcEngine engine) {
        LOCAL.put(engine.channel, engine);
        return REMOTE.containsKey(engine.channel) ? new ArrayList<>(REMOTE.get(engine.channel)) : new ArrayList<>();
    }

    static synchronized void exit(RtcEngine engine) {
        LOCAL.remove(engine.channel);
    }

    /** Empties every channel (between tests). */
    public static synchronized void reset() {
        REMOTE.clear();
        LOCAL.clear();
    }
}
