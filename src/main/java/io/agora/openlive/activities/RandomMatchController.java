/*
 * Runs the random-match flow of the live screen: a searching animation, repeated match requests to
 * the server, playback of the matched anchor's video, and a like screen with a 15-second
 * countdown. resetToSearch starts the cycle. requestMatch then polls ApiClient.matchAnchor until
 * it gets a match with a video address. showMatchedAnchor stops all timers and plays that video,
 * and the callback it passes to playVideo opens showLikeScreen. A heart tap sends a link request,
 * while a skip or an expired countdown goes through endLiveSession, which reports the end and
 * calls resetToSearch again.
 */
package io.agora.openlive.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.common.widget.RadiusImageView;
import com.dallavan.zily.common.widget.RoundnessProgressBar;
import com.dynamicload.framework.context.ContextProvider;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.AppResourceIds;
import io.agora.openlive.api.ApiClient;
import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.dialog.MatchWaitDialog;
import io.agora.openlive.dialog.NoMatchDialog;
import io.agora.openlive.service.IArgoraServiceImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds the hosting LiveActivity and LiveCallController and finds its views through the activity
 * each time a phase starts, so the activity layout must contain every id read here.
 */
public class RandomMatchController {
    View mParentMatch;
    CamdyImageView searchBgView;
    public SimpleDraweeView waitCameraView;
    /**
     * Each no-argument Handler binds to the Looper of the thread that builds the controller.
     * Separate handlers let each phase cancel only its own pending work with
     * removeCallbacksAndMessages(null).
     */
    private Handler animationHandler = new Handler();
    private Handler matchRetryHandler = new Handler();
    private Handler linkRetryHandler = new Handler();
    private Handler mRepeatHandler = new Handler();
    /**
     * Six placeholder avatars for the search screen, added in resetToSearch; setGirls reads only
     * indices 0 to 5.
     */
    private List<ImageView> girlist = new ArrayList<>();
    /**
     * Counts requestMatch calls since the last resetToSearch; once it passes 5 a NoMatchDialog is
     * offered.
     */
    public int searchAttempts = 0;
    /**
     * Remote user id taken from the "otherUid" entry in showLikeScreen; endLiveSession sends it to
     * the server and parses it to remove the remote view.
     */
    private String uid;
    /**
     * Becomes true when the random 3 to 6 second delay in showLikeScreen fires; the heart tap
     * picks its animation from it.
     */
    private boolean anchorHeartReady = false;
    /**
     * Both views are looked up in showLikeScreen and then read by mHandler's messages, so progress
     * and countdown messages must not run before that lookup.
     */
    TextView likeCountdownText;
    RoundnessProgressBar likeProgressBar;
    Handler likeHandler = new Handler();
    /**
     * Last match response with a non-empty video address; read by the playVideo callback and by
     * the heart click handler.
     */
    MatchAnchorBean matchedAnchor;
    /**
     * Kept so a second dialog is not opened while the first is still showing.
     */
    public NoMatchDialog waitingDialog;
    LiveCallController liveMatchHost;
    /**
     * Call parameters given to showLikeScreen, kept for showBeforeLikeWait.
     */
    private HashMap<String, String> hashMap;
    LiveActivity liveActivity;

    /**
     * Only the search container is resolved here; every other view is looked up when its phase
     * begins.
     */
    public RandomMatchController(LiveActivity liveActivity, LiveCallController liveMatchHost) {
        this.liveActivity = liveActivity;
        this.liveMatchHost = liveMatchHost;
        mParentMatch = liveActivity.findViewById(AppResourceIds.ViewIds.parent_match);
    }

    /**
     * Restarts the search phase. It clears the attempt counter, shows the search container, hides
     * the video and wait backgrounds, and schedules the first match request. The avatar,
     * placeholder images, counter and staggered groups are set up only when the stored user has a
     * head image, but the match request at the end is scheduled either way.
     */
    public void resetToSearch() {
        searchAttempts = 0;
        mParentMatch.setVisibility(View.VISIBLE);
        liveActivity.findViewById(AppResourceIds.ViewIds.video_parent).setVisibility(View.GONE);
        liveActivity.findViewById(AppResourceIds.ViewIds.robot_live_wait_bg).setVisibility(View.GONE);
        TextView tvSearchNumber = liveActivity.findViewById(AppResourceIds.ViewIds.tv_search_number);
        searchBgView = liveActivity
                .findViewById(AppResourceIds.ViewIds.iv_webp_bg);
        ImageView girl1 = (ImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_matching_girl_1);
        ImageView girl2 = (ImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_matching_girl_2);
        ImageView girl3 = (ImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_matching_girl_3);
        ImageView girl4 = (ImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_matching_girl_4);
        ImageView girl5 = (ImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_matching_girl_5);
        ImageView girl6 = (ImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_matching_girl_6);
        final Group viewGrop1 = liveActivity.findViewById(AppResourceIds.ViewIds.viewGrop1);
        final Group viewGrop2 = liveActivity.findViewById(AppResourceIds.ViewIds.viewGrop2);
        final Group viewGrop3 = liveActivity.findViewById(AppResourceIds.ViewIds.viewGrop3);
        RadiusImageView ivAvatar = (RadiusImageView) liveActivity.findViewById(AppResourceIds.ViewIds.iv_avatar);
        if (!TextUtils.isEmpty(UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.headImg)) {
            ImageLoader.loadUrl(ivAvatar,
                    UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.headImg);
            girlist.add(girl1);
            girlist.add(girl2);
            girlist.add(girl3);
            girlist.add(girl4);
            girlist.add(girl5);
            girlist.add(girl6);
            viewGrop1.setVisibility(View.GONE);
            viewGrop2.setVisibility(View.GONE);
            viewGrop3.setVisibility(View.GONE);
            ImageLoader.loadAnimation(AppResourceIds.DrawableIds.animation_searching, searchBgView, 3);
            setGirls();
            animateSearchNumber(tvSearchNumber);
            // The three groups appear at 0.8, 2.4 and 4.0 seconds, 1.6 seconds apart. They are
            // posted on animationHandler so showLikeScreen and destroy can cancel any not yet
            // shown.
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewGrop1.setVisibility(View.VISIBLE);
                }
            }, 800);

            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewGrop2.setVisibility(View.VISIBLE);
                }
            }, 2400);
            animationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewGrop3.setVisibility(View.VISIBLE);
                }
            }, 4000);
        }
        // mHandler is declared further down, but field initializers run before the constructor
        // body, so it is already set here. requestMatch begins by clearing mHandler, and its
        // retries use matchRetryHandler instead.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestMatch();
            }
        }, 2000);
    }

    /**
     * Counts the text up from 0 to a random target over 5 seconds, then hands off to jitterNumber,
     * which keeps changing the number in small steps.
     */
    private void animateSearchNumber(TextView textView) {
        Random random = new Random();
        // nextInt(4953) gives 0 to 4952, % 2608 folds that to 0 to 2607, and + 2346 shifts it to
        // 2346 to 4953. For example, 3000 becomes 392 and then 2738.
        int randomOffset = random.nextInt(4953) % 2608 + 2346;
        ValueAnimator countAnimation = ValueAnimator.ofInt(0, randomOffset);
        countAnimation.setDuration(5000);
        countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The text holds the animated Integer's toString, which jitterNumber later parses
                // back.
                if (textView != null)
                    textView.setText(animation.getAnimatedValue().toString());
            }
        });
        countAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                jitterNumber(textView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countAnimation.start();
    }

    /**
     * Waits 1.5 seconds, animates the shown number by a small random step over 1 second, and posts
     * itself again from onAnimationEnd. The loop goes on as long as each end posts a new run;
     * clearing mRepeatHandler only removes a run that is still pending.
     */
    private void jitterNumber(TextView textView) {
        mRepeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // nextInt(20) gives 0 to 19, and % 21 leaves it unchanged. Even values are
                // negated, so steps fall between -18 and 19: 7 stays +7, 4 becomes -4, and 0
                // leaves the number as it is.
                int offset = random.nextInt(20) % 21;
                if (offset % 2 == 0) {
                    offset = -offset;
                }
                // Relies on the text being a plain integer, which both animators write; any other
                // text makes parseInt throw NumberFormatException.
                int currentNum = Integer.parseInt(textView.getText().toString());
                ValueAnimator countAnimation = ValueAnimator.ofInt(currentNum, currentNum + offset);
                countAnimation.setDuration(1000);
                countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (textView != null)
                            textView.setText(animation.getAnimatedValue().toString());
                    }
                });
                countAnimation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        jitterNumber(textView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                countAnimation.start();


            }
        }, 1500);
    }

    /**
     * Shuffles the numbers 1 to 17 by swapping each position with a random one, then gives the
     * first six to the six views, so no two placeholders show the same picture. girlist must hold
     * at least six views, which resetToSearch adds before calling this.
     */
    private void setGirls() {
        Integer[] numbers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};
        Random random = new Random();
        for (int j = 0; j < 17; j++) {
            int num = random.nextInt(17);
            Integer old = numbers[j];
            numbers[j] = numbers[num];
            numbers[num] = old;
        }
        for (int i = 0; i < 6; i++) {
            setGirlImage(girlist.get(i), numbers[i]);
        }
    }

    /**
     * Maps 1 to 17 to the girl drawable of the same number; any other value leaves the view's
     * image unchanged.
     */
    private void setGirlImage(ImageView girl, Integer type) {
        switch (type) {
            case 1:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_1));
                break;
            case 2:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_2));
                break;
            case 3:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_3));
                break;
            case 4:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_4));
                break;
            case 5:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_5));
                break;
            case 6:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_6));
                break;
            case 7:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_7));
                break;
            case 8:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_8));
                break;
            case 9:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_9));
                break;
            case 10:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_10));
                break;
            case 11:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_11));
                break;
            case 12:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_12));
                break;
            case 13:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_13));
                break;
            case 14:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_14));
                break;
            case 15:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_15));
                break;
            case 16:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_16));
                break;
            case 17:
                girl.setImageDrawable(ContextProvider.getContext().getResources().getDrawable(AppResourceIds.DrawableIds.girl_17));
                break;
            default:
                break;
        }
    }

    /**
     * Shows a waiting backdrop made from the anchor's portrait and leaves the search screen. It
     * then cancels every pending timer before asking the call controller to play the anchor's
     * video.
     */
    private void showMatchedAnchor(MatchAnchorBean response) {
        liveActivity.findViewById(AppResourceIds.ViewIds.robot_live_wait_bg).setVisibility(View.VISIBLE);
        CamdyImageView waitBg = (CamdyImageView) liveActivity
                .findViewById(AppResourceIds.ViewIds.robot_iv_live_wait_bg);
        SimpleDraweeView waitCamera = (SimpleDraweeView) liveActivity
                .findViewById(AppResourceIds.ViewIds.robot_iv_live_wait_camera);
        ImageLoader.loadBackground(response.linKPortraitUrl,
                waitBg, 3, 10);
        ImageLoader.loadResource(AppResourceIds.DrawableIds.iv_match_cemara_en,
                waitCamera);
        hideMatchView();
        // destroy() also clears linkRetryHandler and mHandler, so no match retry, number jitter or
        // staggered group can fire while the video starts.
        destroy();
        liveMatchHost.playVideo(response.linkVideoAddress,
                new LiveCallController.StartCallback() {
                    @Override
                    public void start() {
                        // These keys are what later steps read: showLikeScreen uses headImg,
                        // nickname and otherUid, and submitLinkRequest uses appId and userId. No
                        // "channel" entry is put, so submitLinkRequest gets null for it from this
                        // map.
                        HashMap<String, String> callingParams = new HashMap<>();
                        callingParams.put("appId", matchedAnchor.linkAppId);
                        callingParams.put("headImg",
                                matchedAnchor.linKPortraitUrl);
                        callingParams.put("nickname", matchedAnchor.linkName);
                        callingParams.put("userId", matchedAnchor.linkUserId);
                        callingParams.put("age", String.valueOf(matchedAnchor.linkAge));
                        callingParams.put("otherUid", matchedAnchor.linkUid);
                        liveActivity.findViewById(AppResourceIds.ViewIds.robot_live_wait_bg).setVisibility(View.GONE);
                        liveMatchHost.initMatchedUser(callingParams);
                        showLikeScreen(callingParams);

                    }
                });
    }

    /**
     * Asks the server for an anchor. Every outcome except a match with a video address retries
     * after 3 seconds through matchRetryHandler. The activity check also covers a retry, or the
     * resetToSearch call from endLiveSession, that arrives after finish.
     */
    private void requestMatch() {
        if (liveActivity == null || liveActivity.isFinishing() || liveActivity.isDestroyed())
            return;
        // Drops the delayed first request that resetToSearch posted, so it and a retry chain do
        // not both run. It also removes any countdown or progress message pending on the same
        // handler.
        mHandler.removeCallbacksAndMessages(null);
        final UserBaseAo userBaseAo = new UserBaseAo();
        userBaseAo.userId = UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.userId;
        // Counted before the check, so the sixth call is the first with searchAttempts above 5.
        searchAttempts++;
        // Past five attempts, a NoMatchDialog is shown and the request still goes out. A later
        // call that finds the like panel visible or the dialog still showing returns before the
        // request and posts no retry, so polling stops there. Example: call 6 opens the dialog and
        // requests; call 7, with the dialog still open, ends the loop.
        if (searchAttempts > 5) {
            if (liveActivity.findViewById(AppResourceIds.ViewIds.parent_match_like).getVisibility() == View.VISIBLE) {
                return;
            }
            if (waitingDialog != null && waitingDialog.isShowing())
                return;
            waitingDialog = new NoMatchDialog(liveActivity);
            waitingDialog.show();
        }
        ApiClient.matchAnchor(userBaseAo,
                new RetrofitCallback<MatchAnchorBean>() {
                    @Override
                    public void onSuccess(MatchAnchorBean response) {
                        if (response.matchResult == false) {
                            //没有合适的主播，即闲
                            matchRetryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestMatch();
                                }
                            }, 3000);
                            return;
                        }
                        // A matched response with an empty video address neither plays nor
                        // schedules a retry.
                        if (!TextUtils.isEmpty(response.linkVideoAddress)) {
                            matchedAnchor = response;
                            // The video container is made visible before showMatchedAnchor asks
                            // for playback.
                            liveActivity.findViewById(AppResourceIds.ViewIds.video_parent).setVisibility(View.VISIBLE);
                            showMatchedAnchor(response);
                        }
                    }

                    // Errors, lack of network and exceptions all retry on the same 3-second timer
                    // after the base class handles them.
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        matchRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMatch();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        matchRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMatch();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onException(Throwable t) {
                        super.onException(t);
                        matchRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMatch();
                            }
                        }, 3000);
                    }
                });
    }

    /**
     * Two message kinds share mHandler with the posted runnables; the switch tells them apart by
     * what.
     */
    private static final int MSG_COUNTDOWN_TICK = 288;
    private static final int MSG_PROGRESS_UPDATE = 272;
    /**
     * Seconds left on the like screen; showLikeScreen sets it back to 15.
     */
    private int time = 15;
    /**
     * Drives both like-screen timers and also carries the delayed first request from
     * resetToSearch, so clearing it stops all three.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adds 1 every 150 ms until 100, so a bar starting at 0 fills in about 100 × 150
                // ms = 15 seconds, the length of the countdown.
                case MSG_PROGRESS_UPDATE:
                    int progress = likeProgressBar.getProgress();
                    likeProgressBar.setProgress(progress);
                    likeProgressBar.setProgress(progress + 1);
                    if (likeProgressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 150);
                    }
                    break;
                // The first tick runs at once from startLikeProgress and shows 14s. After 14 more
                // ticks a second apart, time reaches 0 and endLiveSession runs, just before the
                // bar reaches 100.
                case MSG_COUNTDOWN_TICK:
                    time--;
                    likeCountdownText.setText(time + "s");
                    if (time > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_TICK, 1000);
                    }else{
                        endLiveSession();
                    }
                    break;
            }
        }
    };

    public void hideMatchView() {
        mParentMatch.setVisibility(View.GONE);
    }

    /**
     * Opens the like screen for a matched user. It stops the search-phase timers, shows both
     * avatars and names, starts the 15-second bar and countdown, and wires the heart and skip
     * buttons. linkRetryHandler is the only handler it leaves running.
     */
    public void showLikeScreen(final HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
        time = 15;
        this.matchRetryHandler.removeCallbacksAndMessages(null);
        this.mRepeatHandler.removeCallbacksAndMessages(null);
        this.animationHandler.removeCallbacksAndMessages(null);
        this.mHandler.removeCallbacksAndMessages(null);
        this.likeHandler.removeCallbacksAndMessages(null);
        // Reset before the new delay is posted, so a heart tap in the first seconds plays the
        // one-sided animation.
        anchorHeartReady = false;
        liveActivity.findViewById(AppResourceIds.ViewIds.parent_match_like).setVisibility(View.VISIBLE);
        liveActivity.findViewById(AppResourceIds.ViewIds.parent_match_top_price).setVisibility(View.GONE);
        // Must be looked up before startLikeProgress, whose messages read these two fields.
        likeProgressBar = liveActivity.findViewById(AppResourceIds.ViewIds.rounProgressBarlike);
        likeCountdownText = liveActivity.findViewById(AppResourceIds.ViewIds.tv_like_countdowntime);
        likeCountdownText.setVisibility(View.VISIBLE);
        liveActivity.findViewById(AppResourceIds.ViewIds.parent_live_top_z).setVisibility(View.GONE);
        liveMatchHost.hideNormalBottom();
        startLikeProgress();
        String headImg = hashMap.get("headImg");
        String nickname = hashMap.get("nickname");
        // Stored for endLiveSession; a missing key leaves it null, and that method then skips
        // removing the remote view.
        uid = hashMap.get("otherUid");
        ImageView ivLike = liveActivity.findViewById(AppResourceIds.ViewIds.iv_like_left);
        ImageView ivLike1 = liveActivity.findViewById(AppResourceIds.ViewIds.iv_like_right);
        TextView tvLike = liveActivity.findViewById(AppResourceIds.ViewIds.tv_like_left);
        TextView tvLike1 = liveActivity.findViewById(AppResourceIds.ViewIds.tv_like_right);
        ImageLoader.loadUrl(ivLike,
                headImg);
        tvLike.setText(nickname);
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo;
        ImageLoader.loadUrl(ivLike1,
                userInfoBean.headImg);
        tvLike1.setText(userInfoBean.nickname);
        final SimpleDraweeView ivLikeHeart = liveActivity.findViewById(AppResourceIds.ViewIds.iv_like_heart);
        ImageLoader.loadResource(AppResourceIds.DrawableIds.iv_heart_like,
                ivLikeHeart);
        final SimpleDraweeView ivLikeHeartGo = liveActivity.findViewById(AppResourceIds.ViewIds.iv_like_heart_go);
        ImageLoader.loadResource(AppResourceIds.DrawableIds.iv_heart_like_go,
                ivLikeHeartGo);
        // setOnClickListener replaces any earlier listener, so calling this again on a new match
        // does not stack handlers.
        setupLikeClickListeners(hashMap, headImg, nickname);
        //随机3到6秒后主播的爱心点亮
        int downTime = 1000 * (3 + new Random().nextInt(4));
        // Posted on likeHandler, so a heart tap before it fires cancels it and the anchor's heart
        // is not lit.
        likeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                anchorHeartReady = true;
                ImageLoader.loadAnimation(AppResourceIds.DrawableIds.iv_heart_like_anchor,
                        ivLikeHeart, 1);
            }
        }, downTime);
    }

    private void setupLikeClickListeners(final HashMap<String, String> hashMap, final String headImg, final String nickname) {
        liveActivity.findViewById(AppResourceIds.ViewIds.iv_like_heart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // requestMatch assigns matchedAnchor only when the video address is non-empty, and
                // nothing here clears it. After a match from requestMatch, this branch ends the
                // activity with result 101 and the steps below are not reached.
                if (matchedAnchor != null && !TextUtils.isEmpty(matchedAnchor.linkVideoAddress)) {
                    //有休闲主播
                    liveActivity.backPressed = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                // Users with less than 200 gold also leave with result 101; backPressed is set
                // before finish on each exit path.
                if (UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.gold < 200) {
                    //余额不足
                    liveActivity.backPressed = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                // The link request goes out before the timers stop. It retries on
                // linkRetryHandler, which the clears below leave running.
                submitLinkRequest(hashMap);
                BehaviorTracker.getInstance().trackEvent("Zily_like_random", hashMap);
                // Clearing mHandler stops the countdown, so endLiveSession does not run after a
                // heart tap. Clearing likeHandler cancels the pending anchor-heart lighting.
                mHandler.removeCallbacksAndMessages(null);
                likeHandler.removeCallbacksAndMessages(null);
                SimpleDraweeView likeView = liveActivity.findViewById(AppResourceIds.ViewIds.iv_like_heart);
                // If the anchor's heart was already lit, the completed animation plays; otherwise
                // the right-side-only one plays.
                if (anchorHeartReady) {
                    ImageLoader.loadAnimation(AppResourceIds.DrawableIds.iv_hear_like_clickdone,
                            likeView, 1);
                } else {
                    ImageLoader.loadAnimation(AppResourceIds.DrawableIds.iv_heart_like_only_right,
                            likeView, 1);
                }
                // The wait dialog opens 1.7 seconds later, after the heart animation has started.
                // Its dismiss listener stops the search timers and restores the normal live
                // layout.
                likeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MatchWaitDialog waitDialog = new MatchWaitDialog(liveActivity, headImg, nickname);
                        waitDialog.show();
                        waitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                matchRetryHandler.removeCallbacksAndMessages(null);
                                mRepeatHandler.removeCallbacksAndMessages(null);
                                animationHandler.removeCallbacksAndMessages(null);
                                mHandler.removeCallbacksAndMessages(null);
                                liveActivity.findViewById(AppResourceIds.ViewIds.parent_match_like).setVisibility(View.GONE);
                                liveActivity.findViewById(AppResourceIds.ViewIds.parent_live_top_z).setVisibility(View.VISIBLE);
                                liveMatchHost.showNormalBottom();
                                liveActivity.findViewById(AppResourceIds.ViewIds.parent_match_top_price).setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }, 1700);
            }
        });
        liveActivity.findViewById(AppResourceIds.ViewIds.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.gold < 200) {
                    //余额不足
                    liveActivity.backPressed = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                // Skipping ends the session at once, and the search restarts when the server
                // report returns.
                endLiveSession();
            }
        });
        liveActivity.findViewById(AppResourceIds.ViewIds.iv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.gold < 200) {
                    //余额不足
                    liveActivity.backPressed = true;
                    liveActivity.setResult(101);
                    liveActivity.finish();
                    return;
                }
                endLiveSession();
                // Tracked after endLiveSession; tv_skip sends no such event.
                BehaviorTracker.getInstance().trackEvent("Zily_skip_random", hashMap);
            }
        });
    }

    /**
     * Sends a link request built from the call parameters and the stored user id, retrying every
     * second on error, exception or no network. Retries go on until a call succeeds, the activity
     * is finishing or destroyed, or destroy clears linkRetryHandler; success does nothing further.
     */
    private void submitLinkRequest(final HashMap<String, String> hashMap) {
        if (liveActivity == null || liveActivity.isDestroyed() || liveActivity.isFinishing())
            return;
        String cname = hashMap.get("channel");
        String appId = hashMap.get("appId");
        String userId = hashMap.get("userId");
        FainLinkAo fainLink = new FainLinkAo();
        fainLink.cname = cname;
        fainLink.userId = UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.userId;
        fainLink.linkAppId = appId;
        fainLink.linkUserId = userId;
        ApiClient.linkAnchor(fainLink,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        linkRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hashMap != null)
                                    submitLinkRequest(hashMap);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onException(Throwable t) {
                        super.onException(t);
                        linkRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hashMap != null)
                                    submitLinkRequest(hashMap);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        linkRetryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (hashMap != null)
                                    submitLinkRequest(hashMap);
                            }
                        }, 1000);
                    }
                });
    }

    /**
     * Closes the current match. It stops the like timers, leaves the RTC channel, reports event
     * type 2 with the channel and remote uid, and hides the like panel. Every server outcome calls
     * resetToSearch, so the search restarts even when the report fails.
     */
    public void endLiveSession() {
        mHandler.removeCallbacksAndMessages(null);
        IArgoraServiceImp service = (IArgoraServiceImp) ServiceLocator.getService(IArgoraService.class);
        service.rtcEngine().leaveChannel();
        UserInfoBean userInfo = UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo;
        AppCallBackAo appCallBackAo = new AppCallBackAo();
        appCallBackAo.userId = userInfo.userId;
        // cname is set only when the activity has a channel name; otherwise it keeps its default.
        if (!TextUtils.isEmpty(liveActivity.channel)) {
            appCallBackAo.cname = liveActivity.channel;
        }
        appCallBackAo.uid = uid;
        appCallBackAo.eventType = String.valueOf(2);
        ApiClient.appCallBack(appCallBackAo,
                new RetrofitCallback<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        resetToSearch();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        resetToSearch();
                    }

                    @Override
                    public void onNoNetWork() {
                        super.onNoNetWork();
                        resetToSearch();
                    }

                    @Override
                    public void onException(Throwable t) {
                        super.onException(t);
                        resetToSearch();
                    }
                });
        // These steps run while the report is in flight, so the like panel is hidden before
        // resetToSearch shows the search screen.
        liveActivity.channelJoinStarted = false;
        liveActivity.findViewById(AppResourceIds.ViewIds.parent_match_like).setVisibility(View.GONE);
        // uid must parse as an int for the remote view to be removed; a non-numeric value is
        // caught and the view stays.
        if (!TextUtils.isEmpty(uid)) {
            int remoteUid = 0;
            try {
                remoteUid = Integer.parseInt(uid);
                liveActivity.removeRemoteView(remoteUid);
            } catch (Exception e) {
            }
        }
        // Low gold finishes the activity after the report is sent. The finishing check in
        // requestMatch then stops the request that resetToSearch schedules.
        if (UserStorage.getRegisterBean(ContextProvider.getContext()).userInfo.gold < 200) {
            //余额不足
            liveActivity.backPressed = true;
            liveActivity.setResult(101);
            liveActivity.finish();
            return;
        }
    }

    /**
     * Both messages go out with no delay, so the first progress step and the first countdown tick
     * happen on the next pass of the message loop. likeProgressBar and likeCountdownText must
     * already be set.
     */
    public void startLikeProgress() {
        likeProgressBar.setVisibility(View.VISIBLE);
        likeProgressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        mHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK);
    }

    /**
     * Cancels pending work on all six handlers; it is the only method that clears
     * linkRetryHandler.
     */
    public void destroy() {
        likeHandler.removeCallbacksAndMessages(null);
        matchRetryHandler.removeCallbacksAndMessages(null);
        mRepeatHandler.removeCallbacksAndMessages(null);
        animationHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        linkRetryHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the pre-like wait backdrop with the camera image and the other user's head image as
     * background. It reads hashMap, which only showLikeScreen assigns, so it must be called after
     * that.
     */
    public void showBeforeLikeWait() {
        liveActivity.findViewById(AppResourceIds.ViewIds.live_beforelike_wait_bg).setVisibility(View.VISIBLE);
        waitCameraView = liveActivity
                .findViewById(AppResourceIds.ViewIds.iv_live_beforelike_wait_camera);
        ImageLoader.loadResource(AppResourceIds.DrawableIds.iv_match_cemara_en, waitCameraView);
        CamdyImageView camdyImageView = liveActivity.findViewById(AppResourceIds.ViewIds.iv_live_beforelike_wait_bg);
        ImageLoader.loadBackground(hashMap.get("headImg"), camdyImageView, 3, 10);
    }

    /**
     * clearAnimation runs only once showBeforeLikeWait has set waitCameraView.
     */
    public void hideBeforeLikeWait() {
        liveActivity.findViewById(AppResourceIds.ViewIds.live_beforelike_wait_bg).setVisibility(View.GONE);
        if (waitCameraView != null)
            waitCameraView.clearAnimation();
    }
}
