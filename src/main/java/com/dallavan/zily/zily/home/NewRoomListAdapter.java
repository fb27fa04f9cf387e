/*
 * Drives a swipe-style deck of room cards in a RecyclerView. On a full bind, the last list
 * position becomes the active card; earlier positions have their overlay views hidden. The active
 * card gets the one shared video player view, a bar that shrinks across the screen width, and a
 * heart that pulses every 700 ms. When the bar reaches zero, the fragment's toLeft runs; a heart
 * tap runs toRight a second later instead. Player callbacks, timers and the countdown share the
 * holder stored in currentHolder. The host forwards visibility and lifecycle events through
 * onHiddenChanged, setAutoPlay, pausePlayer, onResume, onStop and releasePlayer.
 */
package com.dallavan.zily.zily.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.dialog.FreeCallDialog;
import com.dallavan.zily.zily.dialog.SignInDialog;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.Zily_ReportMatchAo;
import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.liulou.live.player.api.VideoPlayer;
import com.liulou.live.player.api.VideoPlayerListener;
import com.liulou.live.player.factory.VideoPlayerFactory;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.List;

public class NewRoomListAdapter extends RecyclerView.Adapter<NewRoomListAdapter.RoomViewHolder> {
    public static String TAG = "NewRoomListAdapter";
    private List<Zily_RoomBean> mList;
    private OnRoomClickListener roomClickListener;
    private VideoPlayer videoPlayer;
    /**
     * When false, showRoomContent hides the overlay group and starts neither the player nor the
     * countdown; the new value takes effect on the next bind.
     */
    private boolean autoPlay = true;
    /**
     * Chooses between the video path, which prepares videoUrl, and the still path, which loads
     * headImg into the video cover.
     */
    private boolean videoEnabled = false;
    /**
     * Recorded right after prepare; onStart compares against it so the cover stays up for at least
     * 2000 ms.
     */
    private long startTime = 0;
    /**
     * Carries the delayed cover-hiding runnable and the heart-tap toRight runnable.
     * showRoomContent and setAutoPlay clear it, so a runnable left over from the previous card
     * cannot act on the new one.
     */
    private Handler mHandler = new Handler();
    /**
     * Item most recently bound at the final position; reportTimeDelay reads it when the countdown
     * ends.
     */
    private Zily_RoomBean lastBean;
    RoomListFragment fragment;
    /**
     * Keeps the needGo diamond dialog to one showing per adapter instance.
     */
    private boolean diamondDialogShown = false;
    /**
     * Re-posts pulseHeart every 700 ms; clearing it in pulseHeart or releasePlayer stops the loop.
     */
    private Handler pulseHandler = new Handler();
    public AnimatorSet pulseAnimator;
    /**
     * Holder that received the player view; stays null until showRoomContent runs with autoPlay
     * on, which onStart checks before touching it.
     */
    private RoomViewHolder currentHolder;
    /**
     * Set by onHiddenChanged; while true, a finished countdown does not call toLeft and leaves
     * countdownFinished set instead.
     */
    private boolean isHidden;
    public ValueAnimator valueAnimator;
    /**
     * Created on the thread that builds the adapter, so player callbacks posted through it run on
     * that thread's looper.
     */
    private Handler handler;
    private long lastTime;
    /**
     * Records a countdown that ended while hidden, so onHiddenChanged can carry out the pending
     * toLeft once the card is shown again.
     */
    private boolean countdownFinished = false;
    /**
     * Countdown length in milliseconds; each countdown start sets it to 10000 first.
     */
    private int animDuration = 10000;

    public NewRoomListAdapter(RoomListFragment fragment, List<Zily_RoomBean> list, Boolean videoEnabled) {
        mList = list;
        handler = new Handler();
        this.fragment = fragment;
        this.videoEnabled = videoEnabled;
        // Any exception from player setup is swallowed so the adapter is still built;
        // showRoomContent calls initPlayer again if videoPlayer is still null.
        try {
            initPlayer();
        }catch (Exception e){

        }
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }


    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public AnimatorSet getPulseAnimator() {
        return pulseAnimator;
    }

    @Override
    @NonNull
    public RoomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_room_list, parent, false);
        return new RoomViewHolder(view);
    }

    /**
     * Partial rebind used for status updates. The first payload is parsed as an integer and
     * written back into the item, and only the status dot and text change. For example, payload
     * "1" shows the busy dot without reloading images or restarting the player. Values other than
     * 0, 1 and 2 leave both views as they were.
     */
    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Zily_RoomBean roomBean = mList.get(position);
            roomBean.status = Integer.parseInt((String) payloads.get(0));
            mList.set(position, roomBean);
            switch (roomBean.status) {
                case 0: //在线
                    holder.tvOnline.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                    holder.viewLineBg.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_zily_online_dot));
                    break;
                case 1: //忙
                    holder.viewLineBg.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_zily_online_dot_busy));
                    holder.tvOnline.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                    break;
                case 2: //离线
                    holder.tvOnline.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                    holder.viewLineBg.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_zily_online_dot_offline));
                    break;
            }
        }

    }


    @Override
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        Log.e(TAG,"position  "+position+ " mList "+mList.size());
        // Clears any rotation left on a recycled item view before it is reused.
        holder.itemView.setRotation(0f);
        // Hidden by default; showRoomContent shows it again for a non-VIP user when the active
        // item has no video.
        holder.ivCamera2.setVisibility(View.GONE);
        Zily_RoomBean item = mList.get(position);
        holder.tvName.setText(item.nickName);

        String regionName = item.regionName;
        // The literal text "null" counts as missing, so age 25 with regionName "null" shows "25  |
        // India".
        if (TextUtils.isEmpty(regionName) || "null".equals(regionName)) {
            regionName = "India";
        }
        holder.tvArea.setText(item.age + "  |  " + regionName);
        if (!TextUtils.isEmpty(item.description)) {
            holder.tvContent.setText(item.description);
        } else {
            holder.tvContent.setText("");
        }

        ImageLoader.setResourceImage(R.drawable.iv_match_cemara_en, holder.ivCamera);

        String coverUrl = item.cover;
        // Adds the resize/webp processing query unless the URL already has one. For example, cover
        // "a.jpg" becomes "a.jpg?x-oss-process=image/resize,w_400/format,webp".
        if (!item.cover.contains("?x-oss-process")) {
            coverUrl = item.cover + "?x-oss-process=image/resize,w_400/format,webp";
        }
        ImageLoader.loadCover(holder.ivBg, coverUrl);

        if (!TextUtils.isEmpty(item.headImg)) {
            ImageLoader.loadImage(holder.ivAvatar, item.headImg);
        }else{
            Log.e("headImg","headImg  "+item.nickName+"  "+item.vsId);
        }
        switch (item.status) {
            case 0: //在线
                holder.tvOnline.setText(AppContextHolder.getContext().getResources().getString(R.string.str_online));
                holder.viewLineBg.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_zily_online_dot));
                break;
            case 1: //忙
                holder.viewLineBg.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_zily_online_dot_busy));
                holder.tvOnline.setText(AppContextHolder.getContext().getResources().getString(R.string.str_busy));
                break;
            case 2: //离线
                holder.tvOnline.setText(AppContextHolder.getContext().getResources().getString(R.string.str_offline));
                holder.viewLineBg.setBackground(AppContextHolder.getContext().getDrawable(R.drawable.live_zily_online_dot_offline));
                break;
        }
        // The last position is the active card. With 5 items, position 4 gets full content and a
        // view report, and positions 0 to 3 have the group, bar and heart set to GONE.
        if (position == mList.size() - 1) {
            lastBean = item;
            showRoomContent(holder, item);
            reportView(item);
        } else {
            setHolderVisibility(holder, View.GONE);
            Log.e(TAG,  "gruopShowOrGone    GONE    1");
        }
    }

    public void showRoomContent(@NonNull RoomViewHolder holder, Zily_RoomBean item) {
        Log.e(TAG,"item headImg "+item.headImg +"  hasVideo "+item.hasVideo+"  videoUrl "+item.videoUrl);
        // The stored registration's userInfo is dereferenced right away in isVip, so it must exist
        // before the active card is bound.
        UserInfoBean userInfo = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        AnimationSet headerAnimation = (AnimationSet) AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.room_item_arrow_animation);
        holder.ivArrow.startAnimation(headerAnimation);
        // A VIP sees the box button until the hadClickIvBox preference is set by its click
        // handler. The sign-in button is GONE in both branches.
        if (userInfo.isVip()) {
            holder.ivSignIn.setVisibility(View.GONE);
            if(!PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.hadClickIvBox,false)){
                holder.ivVip.setVisibility(View.VISIBLE);
            }else{
                holder.ivVip.setVisibility(View.GONE);
            }

        } else {
            holder.ivSignIn.setVisibility(View.GONE);
            holder.ivVip.setVisibility(View.GONE);
        }

        // Drops pending cover-hiding or toRight runnables from the previous card before this card
        // starts its own timers.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (autoPlay) {
            setHolderVisibility(holder, View.VISIBLE);
            Log.e(TAG,  "gruopShowOrGone    VISIBLE    1");
            currentHolder = holder;
            holder.ivVideoCover.setVisibility(View.VISIBLE);
            holder.ivCamera.setVisibility(View.VISIBLE);
            // Retries setup if construction failed or releasePlayer cleared the player after an
            // error.
            if (videoPlayer == null) {
                initPlayer();
            }
            View playerView = null;
            if (videoPlayer != null) {
                 // One player view is reused across cards. It is detached from its old parent
                 // first, because a View may have only one parent and addView would otherwise
                 // throw.
                 playerView = videoPlayer.getPlayerView(AppContextHolder.getContext());

                ViewParent parent = playerView.getParent();
                if (parent != null) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(playerView);
                }
            }
            // Resets the countdown bar to full screen width, since the last countdown shrank it to
            // zero.
            currentHolder.viewLine.getLayoutParams().width = ScreenUtils.getScreenWidth(AppContextHolder.getContext());
            currentHolder.viewLine.requestLayout();
            if (videoEnabled) {
                holder.ivVideoCover.setImageResource(R.drawable.theme_button_bg_10);
                // The player view goes in at index 0 so it sits beneath the card's other children.
                // Here the countdown waits for the player's onStart or onError callback.
                if (videoPlayer != null && !TextUtils.isEmpty(item.videoUrl) && playerView != null) {
                    holder.mCardView.addView(playerView, 0);
                    Log.e(TAG,"prepare  " + item.videoUrl);
                    videoPlayer.prepare(item.videoUrl);
                    startTime = System.currentTimeMillis();
                } else if (videoPlayer == null && !TextUtils.isEmpty(item.videoUrl) && playerView != null) {
                    initPlayer();
                    holder.mCardView.addView(playerView, 0);
                    Log.e(TAG,"prepare  " + item.videoUrl);
                    videoPlayer.prepare(item.videoUrl);
                    startTime = System.currentTimeMillis();
                }
                 if (!TextUtils.isEmpty(item.videoUrl)) {
                    holder.ivCamera.setVisibility(View.VISIBLE);
                    holder.viewLine.setVisibility(View.VISIBLE);
                    holder.tvVip.setVisibility(View.GONE);
                } else {
                    // Without a video, the 10 s countdown and heart pulse start at once. A non-VIP
                    // then sees tvVip and ivCamera2 in place of ivCamera, and tapping the card
                    // opens the diamond dialog.
                    holder.viewLine.setVisibility(View.VISIBLE);
                    //没视频倒计时直接10s
                    animDuration = 10000;
                    countdownFinished = false;
                    startCountdown(currentHolder.viewLine, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);
                    pulseHeart(currentHolder);
                    if (userInfo != null && userInfo.isVip()) {
                        holder.ivCamera.setVisibility(View.VISIBLE);
                        holder.tvVip.setVisibility(View.GONE);
                    }else{
                        holder.tvVip.setVisibility(View.VISIBLE);
                        holder.ivCamera2.setVisibility(View.VISIBLE);
                        holder.ivCamera.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.tvVip.setVisibility(View.GONE);
                holder.ivCamera.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(item.headImg)) {
                    ImageLoader.loadImage(holder.ivVideoCover, item.headImg);
                }
            }
            bindClickListeners(holder, item);
        } else {
            setHolderVisibility(holder, View.GONE);
            Log.e(TAG,  "gruopShowOrGone    GONE    2");
        }
        // These reports run on every call, whether or not autoPlay is on.
        reportMatch(item);
        reportAnchorView(item);

        // Shows the diamond dialog once per adapter for a non-VIP when the item sets needGo. It
        // then records the pay source and this room's vsId and nickname in PayConstants' static
        // fields.
        if (item.needGo && !userInfo.isVip() && !diamondDialogShown) {
            diamondDialogShown = true;
            ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
            PayConstants.payFrom = "FromNewRoomListAdapter_VediotoPic";
            PayConstants.robotUid = item.vsId;
            PayConstants.robotNickName = item.nickName;
        }
    }

    /**
     * Stops any running pulse and pending re-post, then scales the heart 1.0 to 1.3 to 1.0 over
     * 700 ms and posts itself again after 700 ms. The heart keeps pulsing until pulseHandler is
     * cleared, always on the holder passed in first.
     */
    private void pulseHeart(RoomViewHolder holder){
        if (pulseHandler != null) {
            pulseHandler.removeCallbacksAndMessages(null);
            if(pulseAnimator != null && pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
                holder.viewHeart.clearAnimation();
            }
        }

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.viewHeart,"scaleY", 1.0f, 1.3f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.viewHeart,"scaleX", 1.0f, 1.3f, 1.0f);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleY.setInterpolator(new AccelerateInterpolator());
        pulseAnimator = new AnimatorSet();
        pulseAnimator.play(scaleY).with(scaleX);
        pulseAnimator.setDuration(700);
        pulseAnimator.start();
        pulseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pulseHeart(holder);
            }
        }, 700);
    }

    /**
     * Sends hasVideo, index and the user's id for non-VIP users; VIP users are skipped. The
     * response is ignored.
     */
    private void reportMatch(Zily_RoomBean item){
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        if(registerBean.userInfo.isVip())return;
        UserInfoBean userInfo = registerBean.userInfo;
        Zily_ReportMatchAo reportMatchAo = new Zily_ReportMatchAo();
        reportMatchAo.hasVideo = item.hasVideo;
        reportMatchAo.index = item.index;
        reportMatchAo.userId = userInfo.userId;

        MineApi.reportMatch(reportMatchAo, new RetrofitCallback<Object>() {

            @Override
            public void onSuccess(Object o) {

            }
        });
    }
    /**
     * The group, countdown bar and heart are always shown or hidden together, so the active card
     * and the background cards differ by these three views.
     */
    private void setHolderVisibility(RoomViewHolder holder, int visibility) {
        holder.viewGroup.setVisibility(visibility);
        holder.viewLine.setVisibility(visibility);
        holder.viewHeart.setVisibility(visibility);
    }

    /**
     * Wires the active card's buttons. The closures capture this holder and item, so the callbacks
     * act on the card as it was bound.
     */
    private void bindClickListeners(@NonNull RoomViewHolder holder, Zily_RoomBean item) {
        holder.ivSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                new SignInDialog(ActivityTracker.getInstance().getCurrentActivity()).show();
            }
        });
        holder.ivVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Sets the preference before notifyDataSetChanged, so the rebind that follows
                // hides the box button.
                PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadClickIvBox, true);
                new FreeCallDialog(ActivityTracker.getInstance().getCurrentActivity()).show();
                notifyDataSetChanged();
            }
        });
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (roomClickListener != null) {
                    roomClickListener.onRoomClick(item);
                }
            }
        });
        // A heart tap cancels the countdown, which keeps the zero-width toLeft from firing. It
        // swaps in the clicked-heart image and then, after 1000 ms, hides that image and moves the
        // deck right. It posts on mHandler, so the next showRoomContent or setAutoPlay can cancel
        // the move.
        holder.itemView.findViewById(R.id.viewheart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                reportLike(item);
                holder.itemView.findViewById(R.id.simpleView).setVisibility(View.VISIBLE);
                SimpleDraweeView heart = holder.itemView.findViewById(R.id.simpleView);
                ImageLoader.setResourceImage(R.drawable.iv_heart_when_click, heart);
                holder.itemView.findViewById(R.id.viewheart).setVisibility(View.GONE);
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.findViewById(R.id.simpleView).setVisibility(View.INVISIBLE);
                        fragment.toRight();
                    }
                }, 1000);
            }
        });
        holder.tvVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The dialog is shown first; the pay source and this room's nickname and vsId are
                // then stored in PayConstants.
                ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                PayConstants.payFrom = "FromNewRoomListAdapter_ClickmCardView";
                PayConstants.robotNickName = item.nickName;
                PayConstants.robotUid = item.vsId;
            }
        });
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Tapping the card opens the diamond dialog only while tvVip is visible, which is
                // the non-VIP, no-video case.
                if (holder.tvVip.getVisibility() == View.VISIBLE) {
                    ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Shrinks the view's width from startWidth to 0 over duration. For example, 1080 px over 10000
     * ms loses about 108 px per second. At zero it reports the delay and hides the bar, then calls
     * toLeft at once if not hidden, or leaves countdownFinished true for onHiddenChanged.
     * Cancelling the previous animator first leaves its width where it stopped, so its zero branch
     * never runs.
     */
    private void startCountdown(View view, int startWidth, int duration) {
        countdownFinished = false;
        view.setVisibility(View.VISIBLE);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofInt(startWidth, 0).setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().width = (int) animation.getAnimatedValue();
                view.requestLayout();
                if (((int) animation.getAnimatedValue()) == 0) {
                    reportTimeDelay();
                    view.setVisibility(View.GONE);
                    countdownFinished = true;
                    if (!isHidden) {
                        countdownFinished = false;
                        fragment.toLeft();
                    }
                }
            }
        });

        valueAnimator.start();
    }

    /**
     * Performs the toLeft deferred by a countdown that ended while hidden, but only once the card
     * is visible again and the caller allows movement.
     */
    public void onHiddenChanged(boolean hidden, boolean isCanMove) {
        Log.d("RoomListFragment", "onHiddenChanged:" + hidden + "   " + isCanMove);
        this.isHidden = hidden;
        if (!hidden && countdownFinished && isCanMove) {
            countdownFinished = false;
            fragment.toLeft();
        }

    }

    /**
     * Builds the shared player bound to the current activity. Its listener starts the countdown
     * either after playback begins or after an error, so the card still advances when a video
     * fails.
     */
    private void initPlayer() {
        videoPlayer = new VideoPlayerFactory().createPlayer(0, 0);
        videoPlayer.init(ActivityTracker.getInstance().getCurrentActivity());
        videoPlayer.setPlayerListener(new VideoPlayerListener() {
            @Override
            public void onLoading() {
                Log.e("NewRoomListAdapter","onLoadding");
            }

            @Override
            public void onStart() {
                Log.e("NewRoomListAdapter","onStart");
                // Posted to handler so the view changes run on the adapter's thread rather than
                // the player's callback thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (currentHolder == null) {
                            return;
                        }
                        // Keeps the cover up for at least 2000 ms after prepare. For example, if
                        // playback starts 800 ms after prepare, the cover is hidden and the
                        // countdown started after 2000 - 800 = 1200 ms. If playback starts after
                        // 2000 ms, this happens at once.
                        if (System.currentTimeMillis() - startTime > 2000L) {
                            currentHolder.ivVideoCover.setVisibility(View.GONE);
                            currentHolder.ivCamera.setVisibility(View.GONE);
                            animDuration = 10000;
                            countdownFinished = false;
                            startCountdown(currentHolder.viewLine, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);
                            pulseHeart(currentHolder);
                        } else {
                            // Posted on mHandler, so showRoomContent for a newer card clears it
                            // before it can run.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    currentHolder.ivVideoCover.setVisibility(View.GONE);
                                    currentHolder.ivCamera.setVisibility(View.GONE);
                                    animDuration = 10000;
                                    countdownFinished = false;
                                    startCountdown(currentHolder.viewLine, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);
                                    pulseHeart(currentHolder);
                                }
                            }, 2000 - (System.currentTimeMillis() - startTime));
                        }
                    }
                });
            }

            @Override
            public void onReady() {
                Log.e("NewRoomListAdapter","onReady");
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Log.e("NewRoomListAdapter","onEror  " + errorMsg);
                HashMap<String, String> map = new HashMap<>();
                map.put("error", errorMsg);
                BehaviorTracker.getInstance().trackEvent("Zily_Player_Error",map);
                // Releasing clears videoPlayer, so the next active card builds a new player. The
                // heart loop it stops is restarted by pulseHeart in the posted runnable.
                releasePlayer();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //报错倒计时也设置10s
                        animDuration = 10000;
                        countdownFinished = false;
                        startCountdown(currentHolder.viewLine, ScreenUtils.getScreenWidth(AppContextHolder.getContext()), animDuration);
                        pulseHeart(currentHolder);
                    }
                });
            }

            @Override
            public void onLoaded() {
                Log.e("NewRoomListAdapter","onLoaded");

            }
        });
    }

    /**
     * @description 暂停视频
     */
    public void pausePlayer() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * @description 销毁
     */
    public void releasePlayer() {
        pulseHandler.removeCallbacksAndMessages(null);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // Nulling the field lets showRoomContent create a fresh player for the next active card.
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    /**
     * @description 重新开始
     */
    public void onResume() {
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

    /**
     * @description 暂停
     */
    public void onStop() {
        if (videoPlayer != null) {
            videoPlayer.onStop();
        }
    }

    /**
     * Cancels the running countdown and pending delayed runnables, so an in-progress card neither
     * swipes nor hides its cover. The heart pulse is not stopped here.
     */
    public void setAutoPlay(boolean autoPlay) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setOnRoomClickListener(OnRoomClickListener onRoomClickListener) {
        this.roomClickListener = onRoomClickListener;
    }

    /**
     * Receives the bound item when the card's parent view is tapped.
     */
    public interface OnRoomClickListener {
        void onRoomClick(Zily_RoomBean roomInfo);
    }

    private void reportLike(Zily_RoomBean item){
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", item.vsId);
        params.put("anchorname", item.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_like_click", params);
    }

    /**
     * Uses vsId as anchorid, while reportAnchorView and reportTimeDelay send userId under the same
     * key.
     */
    private void reportView(Zily_RoomBean item){
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", item.vsId);
        params.put("anchorname", item.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_view", params);
    }

    private void reportAnchorView(Zily_RoomBean item){
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", item.userId);
        params.put("anchorname", item.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_anchor_view", params);
    }

    /**
     * Sends the event with empty params if no item has been bound at the final position.
     */
    private void reportTimeDelay(){
        HashMap<String, String> params = new HashMap<>();
        if(lastBean!=null) {
            params.put("anchorid", lastBean.userId);
            params.put("anchorname", lastBean.nickName);
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_time_delay", params);
    }

    /**
     * Resolves each child view once per inflated item, so binds reuse the references instead of
     * searching the layout again.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvArea;
        public TextView tvContent;
        public ImageView ivAvatar;
        public SimpleDraweeView ivBg;
        public ImageView ivVideoCover;
        public SimpleDraweeView ivCamera;
        public ImageView ivCamera2;
        public Group viewGroup;
        public ImageView ivArrow;
        public View parentView;
        public View viewLine;
        public View viewHeart;
        public View tvVip;
        public ImageView ivSignIn;
        public CardView mCardView;
        public View mCardViewBg;
        public View ivVip;
        public TextView tvOnline;
        public View viewLineBg;

        public RoomViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvArea = itemView.findViewById(R.id.tv_area);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivBg = itemView.findViewById(R.id.iv_bg);
            ivVideoCover = itemView.findViewById(R.id.iv_video_cover);
            mCardView = itemView.findViewById(R.id.viewCard);
            mCardViewBg =  itemView.findViewById(R.id.cardView_bg);
            ivCamera2 = itemView.findViewById(R.id.iv_camera2);
            ivCamera = itemView.findViewById(R.id.iv_camera);
            ivArrow = itemView.findViewById(R.id.iv_arrow_1);
            viewGroup = itemView.findViewById(R.id.viewGrop);
            parentView = itemView.findViewById(R.id.parent);
            viewLine = itemView.findViewById(R.id.view_line);
            viewHeart = itemView.findViewById(R.id.viewheart);
            tvVip = itemView.findViewById(R.id.tv_vip);
            ivVip = itemView.findViewById(R.id.iv_vip);
            ivSignIn = itemView.findViewById(R.id.iv_sign_in);
            tvOnline = itemView.findViewById(R.id.tv_online);
            viewLineBg = itemView.findViewById(R.id.view_line_bg);
        }
    }

}
