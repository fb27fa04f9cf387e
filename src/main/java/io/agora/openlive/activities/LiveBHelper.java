/*
 * Drives the UI of LiveBActivity: it finds its views in the activity's layout, fills the top bar
 * with the anchor's age, name and head image, plays the video at the given URL and hosts the local
 * preview surface. start registers the signed-in user's info with the IM service, then shows the
 * anchor and starts playback. When the player reports onStart, a once-per-second countdown limits
 * viewing to 15 seconds or the video length, whichever is shorter, then pauses the player and
 * shows the diamond dialog. releasePlayer ends both the player and the countdown.
 */
package io.agora.openlive.activities;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dynamicload.framework.app.AppContext;
import com.liulou.live.player.core.PlayerListener;
import com.liulou.live.player.core.VideoPlayer;
import com.liulou.live.player.impl.PlayerFactory;
import com.quvideo.xiaoying.common.Utils;

import io.agora.openlive.R;

import java.util.HashMap;

public class LiveBHelper{
    private Handler handler = new Handler();
    private VideoPlayer player;
    private Activity mActivity;
    private TextView totalTimeView;
    private TextView contentTimeView;
    private ImageView clockView;
    private String anchorId;
    private ImageView cutButton;
    private String from = "";
    private String fromSecond = "";
    private int elapsedSeconds = 0;
    private CamdyImageView backgroundImage;
    private ViewGroup robotPreviewParent,videoParent;

    private String videoUrl;
    /**
     * Must be called after the activity's content view is set, since every view is fetched by id
     * here. otherUserId must parse as a decimal int; otherwise Integer.parseInt throws
     * NumberFormatException and the helper is not built.
     */
    public LiveBHelper(Activity activity, String otherUserId, String from, boolean rejectNotify, String fromSecond) {
        this.mActivity = activity;
        this.anchorId = otherUserId;
        this.from = from;
        this.fromSecond = fromSecond;

        robotPreviewParent = activity.findViewById(R.id.rel_robot_preview_parent);
        videoParent = activity.findViewById(R.id.video_parent);
        contentTimeView = activity.findViewById(R.id.tv_content_time);
        totalTimeView = activity.findViewById(R.id.tv_timetotal);
        clockView = activity.findViewById(R.id.iv_clock);
        backgroundImage = activity.findViewById(R.id.iv_bg);
        cutButton = activity.findViewById(R.id.iv_cut);
        onClickListener();

        anchorInfo = new UserInfoBean();
        anchorInfo.id = Integer.parseInt(otherUserId);
    }

    private void onClickListener() {
        cutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                finishActivity();
            }
        });
    }

    private void finishActivity() {
        mActivity.finish();
    }

    /**
     * videoUrl is the address the player loads.
     */
    public void start(String videoUrl, String imageUrl, String age, String headImg, String nickname) {

        // These values fill the top bar and the blurred background later, and headImg is also
        // copied into anchorInfo.
        this.age = age;
        this.headImg = headImg;
        anchorInfo.headImg = headImg;
        this.nickname = nickname;

        initRongUserInfo(videoUrl, imageUrl);
    }

    private void onUserReady(String videoUrl, String imageUrl) {
        showAnchorInfo(anchorInfo,videoUrl);
        trackRobotAnchor();
    }

    private void trackRobotAnchor() {
        if ("FromRobot".equals(from)) {
            HashMap<String, String> paramsIn = new HashMap<>();
            paramsIn.put("anchorid", anchorId);

            if (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.nickname)) {
                paramsIn.put("anchorname", anchorInfo.nickname);
            }
        }
    }

    private void initRongUserInfo(String videoUrl, String imageUrl) {
        // Skips everything once the activity is going away, so no player or views are created for
        // a closing screen.
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return;
        }

        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(String.valueOf(selfInfo.id), selfInfo.nickname, selfInfo.headImg);

        onUserReady(videoUrl, imageUrl);
    }


    // 主播详情
    UserInfoBean anchorInfo;
    private String age;
    private String headImg;
    private String nickname;

    /**
     * Read once at construction: instance field initializers run before the constructor body,
     * wherever they sit in the class. initRongUserInfo passes its id, nickname and headImg to the
     * IM service.
     */
    UserInfoBean selfInfo = UserStorage.getRegisterBean(AppContext.getContext()).userInfo;
    private void showAnchorInfo(UserInfoBean anchorInfo, String url) {

        fillTopInfo();

        showPlayer(url);
    }

    private void showPlayer(String url) {
        videoUrl = url;
        // The player is created lazily on the first call. A later call reuses it but adds another
        // view to videoParent.
        if (player == null)
            initPlayer();

        View view = player.createView(mActivity);
        videoParent.addView(view);
        player.setVideoUrl(url);
        // Loads a blurred copy of the head image into backgroundImage, which startCountdown hides
        // once playback starts.
        ImageLoader.loadBlur(headImg,backgroundImage,3,10);
    }

    private void initPlayer() {
        player = new PlayerFactory().createPlayer(0, 0);
        player.init(mActivity);
        player.setListener(new PlayerListener() {

            @Override
            public void onLoaded() {
            }

            @Override
            public void onError(int code, String msg) {
                // An error releases the player and cancels any running countdown; no retry is
                // made.
                releasePlayer();
            }

            @Override
            public void onStart() {
                startCountdown();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onBuffering() {
            }

            @Override
            public void onReady() {
            }
        });
    }

    /**
     * Upper bound of the preview in seconds; startCountdown lowers it to the video length when the
     * video is shorter.
     */
    private int remainingSeconds = 15;
    // Counts down the preview time, capped at the video length; when it runs out the player
    // is paused and the diamond dialog is shown.
    private void startCountdown() {
        backgroundImage.setVisibility(View.GONE);
        // Trace: a getTime() of 42,000 ms gives 42, which is at least 15, so durationSeconds
        // becomes 15. A getTime() of 8,000 ms gives 8, which is below 15, so remainingSeconds
        // becomes 8 and the timer runs 8 ticks.
        long durationSeconds = player.getTime() / 1000;
        if (durationSeconds >= remainingSeconds) {
            durationSeconds = remainingSeconds;
        } else {
            remainingSeconds = (int) durationSeconds;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick lowers remainingSeconds by one and reposts itself one second later. At
                // 0 it stops reposting, pauses the player if it still exists and shows the dialog.
                // A video under one second reaches that branch on the first tick.
                if (remainingSeconds > 0) {
                    remainingSeconds--;
                    elapsedSeconds++;
                    totalTimeView.setText(remainingSeconds + "s");
                    handler.postDelayed(this, 1000);
                } else {
                    if (player != null) {
                        player.pause();
                    }

                    ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                }
            }
        }, 1000);

        // durationSeconds here holds the clamped value, so the labels show the same number the
        // countdown starts from.
        clockView.setVisibility(View.VISIBLE);

        contentTimeView.setVisibility(View.VISIBLE);
        contentTimeView.setText(AppContext.getContext().getString(R.string.str_contenttime, String.valueOf(durationSeconds)));

        totalTimeView.setVisibility(View.VISIBLE);
        totalTimeView.setText(durationSeconds + "s");
        Log.e("ExoPlayer", "time  " + durationSeconds);

    }

    public void releasePlayer()
    {
        if (player != null) {
            player.release();
            player = null;
        }

        // Removing every callback and message stops the countdown runnable, so the dialog cannot
        // appear after release.
        handler.removeCallbacksAndMessages(null);
    }

    public void fillTopInfo() {
        if (anchorInfo == null) {
            return;
        }

        mActivity.findViewById(R.id.parent_live_top_z).setVisibility(View.VISIBLE);
        ImageView headImageView = mActivity.findViewById(R.id.iv_z_head);
        TextView tvAgeArea = mActivity.findViewById(R.id.tv_z_age_area);
        TextView tvNickname = mActivity.findViewById(R.id.tv_z_name);
        TextView tvDesc = mActivity.findViewById(R.id.tv_z_content);
        // extendInfo replaces the layout's text only when it is non-empty.
        if (!Utils.isEmpty(anchorInfo.extendInfo)) {
            tvDesc.setText(anchorInfo.extendInfo);
        }

        tvNickname.setText(nickname);

        ImageLoader.load(headImageView,headImg,0);

        if(tvAgeArea != null ){
            // The null check covers a layout without this view; the text after the age is fixed.
            tvAgeArea.setText(age + "  |  " + "India");
        }
    }

    public void addPreview(SurfaceView preview) {
        // Index 0 puts the preview first among the parent's children, so it is drawn beneath the
        // others.
        robotPreviewParent.addView(preview, 0);
        Log.e("LiveActivityUIHelperB", "addPreView");
    }


}
