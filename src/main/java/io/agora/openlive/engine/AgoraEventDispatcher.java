/*
 * Receives the Agora RTC engine's callbacks and forwards most of them, in registration order, to
 * every EngineEventListener in the list; join, leave, user and decode events are also logged.
 * onJoinChannelSuccess stores the local uid, which onError then uses as the key of its map, so
 * only one error is tracked per local uid. Connection state changes are received but not
 * forwarded, and errors are reported to analytics instead of to listeners. A listener must not add
 * or remove listeners from inside a callback, because the for-each loops over the ArrayList would
 * then fail with ConcurrentModificationException.
 */
package io.agora.openlive.engine;

import android.util.Log;

import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.constants.PermissionConstants;
import com.dynamicload.framework.util.AppContextHolder;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class AgoraEventDispatcher extends IRtcEngineEventHandler {

    public static String TAG = "AgoraEventHandler";
    public static HashMap<String, String> joinedTokens = new HashMap<>();
    /**
     * add() does not check for duplicates, so a listener registered twice gets every event twice,
     * and remove() drops only its first occurrence.
     */
    private ArrayList<EngineEventListener> listeners = new ArrayList<>();
    /**
     * Null until the first successful join; onError uses it as a map key even while it is null.
     */
    public String localUid;
    /**
     * Maps a local uid string to the first tracked error code for it.
     */
    public HashMap<String, String> errorsByUid = new HashMap<>();

    public void addListener(final EngineEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final EngineEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // The signed int is stored as its decimal text, e.g. -5 becomes "-5".
        localUid = String.valueOf(uid);
        Log.e(TAG, "onJoinChannelSuccess  " + channel + " uid " + (uid) + " elapsed  " + elapsed);
        for (EngineEventListener listener : listeners) {
            listener.onJoinChannelSuccess(channel, uid, elapsed);
        }
    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        Log.e(TAG, "onLeaveChannel  stats  total  " + stats.totalDuration);
        for (EngineEventListener listener : listeners) {
            listener.onLeaveChannel(stats);
        }
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        Log.e(TAG, "onFirstRemoteVideoDecoded   uid " + (uid) + " elapsed  " + elapsed);
        for (EngineEventListener listener : listeners) {
            listener.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        Log.e(TAG, "onUserJoined   uid " + (uid) + " elapsed  " + elapsed);
        for (EngineEventListener listener : listeners) {
            listener.onUserJoined(uid, elapsed);
        }
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        Log.e(TAG, "onUserOffline   uid " + (uid) + " reason  " + reason);
        for (EngineEventListener listener : listeners) {
            listener.onUserOffline(uid, reason);
        }
    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        for (EngineEventListener listener : listeners) {
            listener.onLocalVideoStats(stats);
        }
    }

    @Override
    public void onRtcStats(RtcStats stats) {
        for (EngineEventListener listener : listeners) {
            listener.onRtcStats(stats);
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        for (EngineEventListener listener : listeners) {
            listener.onNetworkQuality(uid, txQuality, rxQuality);
        }
    }

    @Override
    public void onRemoteVideoStats(RemoteVideoStats stats) {
        for (EngineEventListener listener : listeners) {
            listener.onRemoteVideoStats(stats);
        }
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        for (EngineEventListener listener : listeners) {
            listener.onRemoteAudioStats(stats);
        }
    }

    /**
     * Connection state changes stop here and never reach listeners.
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onLastmileQuality(int quality) {
        for (EngineEventListener listener : listeners) {
            listener.onLastmileQuality(quality);
        }
    }

    @Override
    public void onLastmileProbeResult(LastmileProbeResult result) {
        for (EngineEventListener listener : listeners) {
            listener.onLastmileProbeResult(result);
        }
    }

    @Override
    public void onError(int err) {
        // Code 18 returns before anything is recorded, so it never fills the uid's slot. HashMap
        // accepts a null key, so every error raised before a join shares one slot.
        super.onError(err);
        // only the first error per local uid is reported
        if (err == 18||errorsByUid.containsKey(localUid)){
            return;
        }
        // The event carries the permission check result as "true" or "false" next to the error
        // code, so tracked errors can be compared with the permissions granted.
        HashMap<String, String> map = new HashMap<>();
        Log.e("AgoraEventHandler", "error  " + err);
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(pub.devrel.easypermissions.EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.STORAGE_CAMERA_AND_AUDIO)));
        map.put("error",String.valueOf(err));
        BehaviorTracker.getInstance().trackEvent("Zily_AgoraEventHandlerError", map);
        // The slot is filled only after tracking; with uid "1234", a first error 17 is tracked and
        // a later error 110 returns early.
        errorsByUid.put(localUid,String.valueOf(err));
    }
}
