/*
 * Plays one video from the "videoUrl" intent extra in a player view added at the front of the
 * parent layout. When the "isUnLcok" flag is set and a cover URL is given, a blurred cover is
 * loaded as well. The player is created lazily on first play and released when playback finishes,
 * fails or the activity is destroyed.
 */
package com.dallavan.zily.zily.mine;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.zily.AppR;
import com.liulou.live.player.api.PlayerListener;
import com.liulou.live.player.api.VideoPlayer;
import com.liulou.live.player.impl.PlayerFactory;
import com.quvideo.vivashow.library.commonutils.ToastUtils;

public class PlayerActivity extends BaseActivity {

    private static final String TEST_VIDEO_URL = "http://video-qa.example/test/video.mp4";

    private VideoPlayer player;
    private LinearLayout parentLayout;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_player;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        String coverUrl = getIntent().getStringExtra("coverUrl");
        String videoUrl = getIntent().getStringExtra("videoUrl");
        boolean isUnlock = getIntent().getBooleanExtra("isUnLcok", false);
        parentLayout = (LinearLayout) findViewById(AppR.IdRes.parent);
        CamdyImageView mIvBluer = (CamdyImageView) findViewById(AppR.IdRes.iv_bluer);
        // The blurred cover is loaded only when the unlock flag is set and a cover URL is present;
        // otherwise that view is left as the layout defines it.
        if (isUnlock && !TextUtils.isEmpty(coverUrl)) {
            ImageLoader.loadBlurImage(coverUrl, mIvBluer);
        }
        // Without a video URL, the activity shows an error toast and closes before any player is
        // created.
        if (TextUtils.isEmpty(videoUrl)) {
            ToastUtils.showErrorToast("player error");
            finish();
            return;
        }
        playUrl(videoUrl);
    }

    private void playUrl(String url) {
        if (player == null) {
            initPlayer();
        }
        // The video view is inserted at index 0, so it sits before the parent's other children.
        parentLayout.addView(player.createVideoView(this), 0);
        player.play(url);
    }


    private void initPlayer() {
        player = new PlayerFactory().create(0, 0);
        player.init(this);
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onBuffering() {

            }

            // Finish and error both release the player and null the field, so a later playUrl call
            // would create a new player.
            @Override
            public void onFinish() {
                releasePlayer();
            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(int code, String error) {
                releasePlayer();
            }
        });
    }

    /**
     * The null check makes this safe to call twice, for example after onFinish and again in
     * onDestroy.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }
}
