/*
 * Keeps one StreamStats object per uid, LocalStats or RemoteStats, with the uids list giving
 * display order and the map holding the objects. Both are always changed together, and lookups
 * require the uid in both. The enabled flag is only stored here.
 */
package io.agora.openlive.stats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatsManager {
    private List<Integer> uids;
    private Map<Integer, StreamStats> statsByUid;
    private boolean enabled;

    public StatsManager() {
        uids = new ArrayList<>();
        statsByUid = new HashMap<>();
        enabled = false;
    }

    /**
     * A uid already present is ignored, keeping its existing object and position. Otherwise the
     * stored uid is made unsigned, so -1 becomes 4294967295.
     */
    public void addStats(int uid, boolean isLocal) {
        if (uids.contains(uid) && statsByUid.containsKey(uid)) {
            return;
        }
        StreamStats statsData;
        if (isLocal) {
            statsData = new LocalStats();
        } else {
            statsData = new RemoteStats();
        }
        // the uid is treated as an unsigned 32-bit value
        statsData.setUid((long) uid & 0xFFFFFFFFL);

        // the local stream is always kept first
        if (isLocal) {
            // A second local uid would also go to index 0, ahead of the first.
            uids.add(0, uid);
        } else {
            uids.add(uid);
        }

        statsByUid.put(uid, statsData);
    }

    public void removeStats(int uid) {
        if (uids.contains(uid) && statsByUid.containsKey(uid)) {
            // Integer.valueOf selects List.remove(Object); a plain int would call remove(int
            // index) and drop the wrong entry or throw.
            uids.remove(Integer.valueOf(uid));
            statsByUid.remove(uid);
        }
    }

    /**
     * Returns null for a uid that was never added or has been removed.
     */
    public StreamStats getStats(int uid) {
        if (uids.contains(uid) && statsByUid.containsKey(uid)) {
            return statsByUid.get(uid);
        } else {
            return null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void clearStats() {
        uids.clear();
        statsByUid.clear();
    }

    /**
     * Quality codes 1 to 6 map to short labels; 0, 7, 8 and any other value give "Unk".
     */
    public String getQualityLabel(int quality) {
        switch (quality) {
            case 1:
                return "Exc";
            case 2:
                return "Good";
            case 3:
                return "Poor";
            case 4:
                return "Bad";
            case 5:
                return "VBad";
            case 6:
                return "Down";
            case 0:
            case 7:
            case 8:
            default:
                return "Unk";
        }
    }
}
