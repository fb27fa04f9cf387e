/*
 * Every method has an empty default body, so a new event can be added here without breaking
 * existing implementations. Names and parameters match the IRtcEngineEventHandler callbacks of the
 * same name.
 */
package io.agora.openlive.engine;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Engine events AgoraEventDispatcher hands to each registered screen; a screen overrides the ones it needs.
 */
public interface EngineEventListener {
    /**
     * A listener that overrides only stats methods receives nothing from this event, because the
     * default body ignores it.
     */
    default void onJoinChannelSuccess(String channel, int uid, int elapsed) { }

    default void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) { }

    default void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) { }

    default void onUserJoined(int uid, int elapsed) { }

    default void onUserOffline(int uid, int reason) { }

    default void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) { }

    default void onRtcStats(IRtcEngineEventHandler.RtcStats stats) { }

    default void onNetworkQuality(int uid, int txQuality, int rxQuality) { }

    default void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) { }

    default void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) { }

    default void onLastmileQuality(int quality) { }

    default void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) { }
}
