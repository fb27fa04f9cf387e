// Stand-in for the Agora RTC SDK 3.x engine: one per process; settings are taken (beauty kept); joinChannel/leaveChannel
// enter and leave a channel of RtcChannels and report on the main looper (onJoinChannelSuccess, onUserJoined +
// onFirstRemoteVideoDecoded for each user there, onUserOffline for one who quits, onLeaveChannel). Video views are
// plain SurfaceViews.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine instance;
    private final IRtcEngineEventHandler handler;
    public boolean beautyEnabled;
    public BeautyOptions beautyOptions;
    public String channel;
    public int uid;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) throw new Exception("RtcEngine: no app id");
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static synchronized void destroy() {
        if (instance != null) instance.leaveChannel();
        instance = null;
    }

    /**
     * These settings have no effect here and return 0, while in the Agora SDK they set the channel
     * profile, role, mirroring, preview, rendering and encoder of real video.
     */
    public int setChannelProfile(int profile) { return 0; }
    public int enableVideo() { return 0; }
    public int setLogFile(String path) { return 0; }
    public int setClientRole(int role) { return 0; }
    public int setLocalVideoMirrorMode(int mode) { return 0; }
    public int setupLocalVideo(VideoCanvas canvas) { return 0; }
    public int setupRemoteVideo(VideoCanvas canvas) { return 0; }
    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) { return 0; }
    public int startPreview() { return 0; }
    public int stopPreview() { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    /** uid 0 lets the engine pick one; -2 (invalid argument) without a channel, -17 (rejected) while in one. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (channel != null) return -17;
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        joinedAt = System.currentTimeMillis();
        final String joined = channel;
        final int self = uid;
        // Join success always reports elapsed 0, while the Agora SDK gives the milliseconds since
        // joinChannel was called.
        post(() -> handler.onJoinChannelSuccess(joined, self, 0));
        for (int other : RtcChannels.enter(this)) remoteJoined(other);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (channel == null) return 0;
        RtcChannels.exit(this);
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    void remoteJoined(final int other) {
        post(() -> {
            handler.onUserJoined(other, 0);
            // Every remote video is reported at once as 640 by 360, not at the size the Agora SDK
            // actually decodes.
            handler.onFirstRemoteVideoDecoded(other, 640, 360, 0);
        });
    }

    void remoteLeft(final int other) {
        post(() -> handler.onUserOffline(other, Constants.USER_OFFLINE_QUIT));
    }
}
