/*
 * Base for activities that use the RTC engine from BaseActivity. onCreate registers the activity
 * as an EngineEventListener and sets the video encoder; onDestroy unregisters it and leaves the
 * channel. Subclasses build video surfaces with createVideoView and detach them with
 * clearVideoCanvas.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.view.SurfaceView;

import io.agora.openlive.VideoProfiles;
import io.agora.openlive.engine.EngineEventListener;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public abstract class RtcBaseActivity extends BaseActivity implements EngineEventListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        register(this);
        configureVideoEncoder();
    }

    private void configureVideoEncoder() {
        // Resolution comes from VideoProfiles.DIMENSIONS at the user's saved profile index, so
        // that index must lie within the array. The frame rate is 15 fps and the orientation stays
        // portrait.
        rtcEngine().setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(VideoProfiles.DIMENSIONS[getUserConfig().getVideoProfileIndex()],
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        -1,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
    }

    public void joinRtcChannel(String token, String uid) {
        // uid must be a decimal int string, or parseInt throws. The channel name comes from the
        // user config.
        rtcEngine().joinChannel(token, getUserConfig().getChannelName(), "", Integer.parseInt(uid));
    }

    protected SurfaceView createVideoView(int uid,boolean isLocalUid) {
        SurfaceView view = RtcEngine.CreateRendererView(getApplicationContext());
        if(isLocalUid){
            rtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        }else{
            rtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return view;
    }

    protected void clearVideoCanvas(int uid, boolean isLocalUid) {
        if (isLocalUid) {
            // A local view is detached by passing null, a remote one by a canvas with a null view
            // for that uid.
            rtcEngine().setupLocalVideo(null);
        } else {
            rtcEngine().setupRemoteVideo(new VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unregister(this);
        rtcEngine().leaveChannel();
    }
}
