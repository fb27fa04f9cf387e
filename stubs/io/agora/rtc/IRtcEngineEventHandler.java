// Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the engine's event handler and the stats it reports.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {
    public static class ClientRole {
        public static final int CLIENT_ROLE_BROADCASTER = Constants.CLIENT_ROLE_BROADCASTER;
    }

    /**
     * Fewer fields than the Agora SDK's RtcStats, which also reports users and memory use.
     */
    public static class RtcStats {
        public int totalDuration, lastmileDelay, txVideoKBitRate, rxVideoKBitRate, txAudioKBitRate, rxAudioKBitRate;
        public int txPacketLossRate, rxPacketLossRate;
        public double cpuAppUsage, cpuTotalUsage;
    }

    public static class LocalVideoStats {
        public int sentFrameRate;
    }

    public static class RemoteVideoStats {
        public int uid, width, height, rendererOutputFrameRate, delay;
    }

    public static class RemoteAudioStats {
        public int uid, networkTransportDelay, jitterBufferDelay, audioLossRate, quality;
    }

    /**
     * Empty here, while Agora's result holds the probe state, round-trip time and uplink and
     * downlink reports.
     */
    public static class LastmileProbeResult {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onLocalVideoStats(LocalVideoStats stats) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRemoteVideoStats(RemoteVideoStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }

    public void onConnectionStateChanged(int state, int reason) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onLastmileProbeResult(LastmileProbeResult result) {
    }

    public void onError(int err) {
    }
}
