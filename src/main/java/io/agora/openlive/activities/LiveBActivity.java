/*
 * Shows a full-screen remote video through LiveBHelper while the RTC engine from RtcBaseActivity
 * runs a local camera preview. onCreate reads the intent extras, builds the helper and then starts
 * the preview, which hands its surface back to the helper. A PayResult2 event posted on EventBus
 * closes the screen.
 */
package io.agora.openlive.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.WindowManager;

import io.agora.openlive.R;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.dallavan.service.pay.PayResult2;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dynamicload.framework.app.AppContext;

public class LiveBActivity extends RtcBaseActivity{
    private static final String TAG = LiveBActivity.class.getSimpleName();
    public String fromSecond;
    public String otherUserId;
    public LiveBHelper helper;
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("LiveActivity", "LiveActivity onCreate");
        // super.onCreate runs RtcBaseActivity's setup, so the video encoder is configured before
        // startLocalPreview uses the engine.
        super.onCreate(savedInstanceState);

        setupWindow();
        // The content view must be set before the helper is built, because the LiveBHelper
        // constructor looks up its views with findViewById.
        setContentView(R.layout.activity_live_room_b);
        otherUserId = getIntent().getStringExtra("ohterVsId");
        String from = getIntent().getStringExtra("from");
        fromSecond = getIntent().getStringExtra("from2");
        String videoUrl = getIntent().getStringExtra("vedioUrl");
        String imageUrl = getIntent().getStringExtra("privateImageUrl");
        boolean rejectNotify = getIntent().getBooleanExtra("rejectNotify", false);
        getIntent().getStringExtra("msgId");
        String age = getIntent().getStringExtra("age");
        String headImg = getIntent().getStringExtra("headImg");
        String nickName = getIntent().getStringExtra("nickname");

        // The helper must exist before startPreviewOrFinish, since startLocalPreview passes its
        // surface to helper.addPreview.
        helper = new LiveBHelper(this, otherUserId, from, rejectNotify, fromSecond);
        helper.start(videoUrl, imageUrl, age, headImg, nickName);

        startPreviewOrFinish();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void setupWindow() {
        // FLAG_SECURE blocks screenshots and screen recording of this window. The later flags wake
        // the screen, show the activity over the lock screen and keep the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ScreenUtils.setFullScreen(this);
        ScreenUtils.setStatusBarTransparent(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Any exception from the engine setup or the helper ends the activity, instead of leaving a
     * screen without a preview.
     */
    public void startPreviewOrFinish() {
        try {
            startLocalPreview();
        } catch (Exception e) {
            finish();
        }
    }

    public void startLocalPreview() {

        rtcEngine().setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
        rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_AUTO);

        SurfaceView surface = RtcEngine.CreateRendererView(AppContext.getContext());
        // RENDER_MODE_HIDDEN fills the surface and crops whatever overflows it.
        rtcEngine().setupLocalVideo(new VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, 0));
        // Places the preview surface above the other surfaces in the window, such as the player
        // view, so the video does not cover it.
        surface.setZOrderOnTop(true);
        surface.setZOrderMediaOverlay(true);
        rtcEngine().enableVideo();
        rtcEngine().startPreview();
        helper.addPreview(surface);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        // Releases the player and cancels the helper's countdown callbacks; the engine leaves its
        // channel in super.onDestroy.
        helper.releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 msg) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }


}
