/*
 * Runs one live video call screen: it reads the call origin and peer from the intent, builds a
 * LiveCallController and a RandomMatchController around itself, and, for most origins, starts the
 * local camera preview as broadcaster. handleFrom arms a 60-second timeout that ends the call
 * unless a remote user joins or a link event arrives over EventBus carrying channel, uid and
 * token, which starts the RTC join. Engine callbacks then hide the waiting views, attach the
 * remote video on its first decoded frame, fill the stats objects, and close the screen when the
 * peer drops or quits. finish() is the teardown path and runs at most once; in the own-preview
 * flow it instead returns to matching until back is pressed. After teardown, onDestroy posts the
 * call duration message and may show a rating dialog on whichever screen is then current.
 */
package io.agora.openlive.activities;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.gift.GiftInfo;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.rongim.RobotTypes;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.PermissionConstants;
import com.dallavan.zily.common.util.ScreenUtils;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;

import io.agora.openlive.AppResourceIds;
import io.agora.openlive.VideoProfiles;
import io.agora.openlive.dialog.LikeScoreDialog;
import io.agora.openlive.dialog.VipDialog;
import io.agora.openlive.engine.AgoraEventDispatcher;
import io.agora.openlive.helper.CallAlertHelper;
import io.agora.openlive.helper.LinkHelper;
import io.agora.openlive.helper.PreviewStateHelper;
import io.agora.openlive.stats.LocalStats;
import io.agora.openlive.stats.RemoteStats;
import io.agora.openlive.stats.StreamStats;
import io.agora.openlive.util.TimeUtils;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The unqualified engine helpers used below (rtcEngine, statsManager, getChannelConfig,
 * createVideoView, clearVideoCanvas, joinRtcChannel) are inherited, and the engine event methods
 * here override handlers declared above this class.
 */
public class LiveActivity extends RtcBaseActivity {

    private static final String TAG = "LiveActivity";

    /**
     * Created on the main thread when the activity is constructed. It holds every timeout runnable
     * and the posted preview setup, and removeCallbacksAndMessages(null) drops all of them at
     * once, including a preview runnable that has not run yet.
     */
    private Handler mHandler = new Handler();

    /**
     * Set once a remote surface has been attached in onFirstRemoteVideoDecoded.
     */
    private boolean remoteViewAdded = false;

    /**
     * Delay for each no-answer runnable armed in handleFrom: 60 * 1000 = 60 000 ms.
     */
    private int timeoutMillis = 60 * 1000;

    /**
     * Guards finish() so its teardown runs once, although the timeouts, onUserOffline, payFinish,
     * back press and the controllers can all call it.
     */
    private boolean finished = false;

    /**
     * Makes insertDurationMessage one-shot; it is set even when no message was posted.
     */
    private boolean durationInserted = false;


    /**
     * Filled by initData from the channel profile and read in onLocalVideoStats, so it stays null
     * until onCreate reaches initData.
     */
    private VideoEncoderConfiguration.VideoDimensions videoDimensions;
    public LiveCallController liveRoom;
    /**
     * The three flags below only feed the analytics maps in finish() and the rejection branch: set
     * on our own join, on the peer's join and on the first decoded remote frame.
     */
    private boolean mySelfJoined = false;
    private boolean otherJoined = false;
    private boolean hadSeenOther = false;
    /**
     * channel and uid are set only after a successful link event; finish reports status 2 only
     * when both are present, and the exit-channel branch compares against channel.
     */
    public String channel;
    public String uid;
    /**
     * Origin string from the intent; it selects the branch in handleFrom and changes how finish,
     * onBackPressed and payFinish behave. Values compared in this class: "fromMyPrevivew",
     * "FromRobot", "FromLianMai", "fromMatch", "FromClickMessageVedio", "FromPerson".
     */
    public String from;
    public String otherVsId;
    /**
     * Becomes true at the first complete link event, so later link events never trigger a second
     * join.
     */
    public boolean channelJoinStarted;
    /**
     * In the own-preview flow, finish only closes the screen once this is true.
     */
    public boolean backPressed;
    /**
     * The same view as fragmentLayout, looked up on the first decoded remote frame; it is null
     * before that, which removeRemoteView checks.
     */
    public ViewGroup remoteVideoContainer;
    public ValueAnimator valueAnimator;
    /**
     * True only when the intent's robotStyleAbVersion is exactly "2"; when true, finish keeps the
     * broadcaster role instead of switching to audience.
     */
    boolean isRobotStyle;
    public RandomMatchController previewController;
    FrameLayout fragmentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LiveActivity onCreate");
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the screen shows over the lock screen and
        // stays on from the first frame.
        setupWindowFlags();
        setContentView(AppResourceIds.Layout.activity_live_room);
        fragmentLayout = (FrameLayout) findViewById(AppResourceIds.ViewIds.fragmentLayout);
        // Registered before the self-call check below because that early exit calls finish(),
        // which unregisters.
        EventBus.getDefault().register(this);
        // The extra key is read exactly as spelled; a sender using any other spelling leaves
        // otherVsId null.
        otherVsId = getIntent().getStringExtra("ohterVsId");
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
        from = getIntent().getStringExtra("from");
        String vedioUrl = getIntent().getStringExtra("vedioUrl");
        String privateImageUrl = getIntent().getStringExtra("privateImageUrl");
        boolean rejectNotify = getIntent().getBooleanExtra("rejectNotify", false);
        String robotStyleAbVersion = getIntent().getStringExtra("robotStyleAbVersion");
        // Both controllers are built before the self-call check, because finish() calls
        // previewController.destroy() without a null check.
        liveRoom = new LiveCallController(this, otherVsId, from, rejectNotify);
        previewController = new RandomMatchController(this, liveRoom);
        UserSessionState.lastLivePeerVsId = otherVsId;
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("otherVsId", otherVsId);
        BehaviorTracker.getInstance().trackEvent("Zily_LiveActivityOnCreate", map);
        // Outside the own-preview flow, a call whose peer is the signed-in user is closed at once;
        // the numeric id is compared as text, so id 42 matches "42".
        if (!from.equals("fromMyPrevivew"))
            if (TextUtils.equals(String.valueOf(userInfoBean.id), otherVsId)) {
                finish();
                return;
            }
        isRobotStyle = "2".equals(robotStyleAbVersion);
        String msgId = getIntent().getStringExtra("msgId");
        liveRoom.setMsgId(msgId);
        liveRoom.setRobotVideoInfo(vedioUrl, privateImageUrl, isRobotStyle);
        // Must run before any local stats arrive, since onLocalVideoStats dereferences
        // videoDimensions.
        initData();

        // Start of the "time" value reported by finish and the rejection branch.
        UserSessionState.liveActivityStartTime = System.currentTimeMillis();
        handleFrom(from);
        EventBusBaseData data = new EventBusBaseData();
        data.KEY = EventBusBaseData.StartLiveActivity;
        // This activity is already registered, so it receives this event too, but getImLinkMessage
        // matches none of its keys and ignores it.
        EventBus.getDefault().post(data);
        // liveActivityOpen stays true for the whole life of this screen and is set back to false only at the
        // end of finish().
        UserSessionState.liveActivityOpen = true;

        if ("FromLianMai".equals(from) || "FromClickMessageVedio".equals(from) || "FromPerson".equals(from)) {
            if (!ServiceLocator.getService(Zily_Service.class).hasCAMERA_AND_AUDIOPermission(this)) {
                ServiceLocator.getService(Zily_Service.class).handlerCAMERA_AND_AUDIOTask(this);
            }
        }
        UserSessionState.dirty = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics only; resuming changes no call state.
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("otherVsId", otherVsId);
        BehaviorTracker.getInstance().trackEvent("Zily_LiveActivityResume", map);
        Log.e(TAG, "LiveActivity  onResume");
    }

    /**
     * Every origin except the own-preview one starts the call alert, passing true only for
     * FromRobot. The own-preview origin resets to searching and broadcasts with no timeout. The
     * else-if chain then arms one 60 s timeout per known origin; any other origin gets the alert
     * and nothing else.
     */
    private void handleFrom(String from) {
        if (!TextUtils.equals(from, "fromMyPrevivew"))
            if (from.equals("FromRobot")) {
                CallAlertHelper.getInstance().startAlert(true);
            } else {
                CallAlertHelper.getInstance().startAlert(false);

            }
        if (from.equals("fromMyPrevivew")) {
            previewController.resetToSearch();
            startBroadcasting();
        }
        if ("FromLianMai".equals(from) || "fromMatch".equals(from)) {
            startBroadcasting();
            // Cancelled by onUserJoined, by an accepted link event, or by finish, all through
            // removeCallbacksAndMessages(null).
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveRoom.insertLinkMessage2(true, AppContextHolder.getContext().getString(AppResourceIds.Strings.zily_rejected));
                    finish();
                }
            }, timeoutMillis);
        } else if ("FromClickMessageVedio".equals(from) || "FromPerson".equals(from)) {
            startBroadcasting();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveRoom.insertLinkMessage2(true, AppContextHolder.getContext().getString(AppResourceIds.Strings.zily_not_answer));
                    finish();
                    // The link is ended only when a remote user is known; otherwise the runnable
                    // still inserts the message, finishes and reports the delay.
                    if (liveRoom.getRemoteUser() != null)
                        LinkHelper.endLink(liveRoom.getRemoteUser().userId, liveRoom.getRemoteUser().appId);
                    liveRoom.reportVideoCallDelay();
                }
            }, timeoutMillis);
        } else if ("FromRobot".equals(from)) {
            // The robot origin never starts broadcasting here; on timeout the controller cancels
            // the call before the screen closes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    liveRoom.cancelCallAndFinish();
                    finish();
                }
            }, timeoutMillis);
        }
    }

    private void setupWindowFlags() {
        // FLAG_SECURE keeps the call out of screenshots and screen recordings; the other flags
        // wake the screen and show it over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        ScreenUtils.keepScreenOn(this);
        ScreenUtils.showOnLockScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }


    /**
     * Any exception thrown by the role switch or by posting the preview closes the screen.
     * Exceptions inside the posted runnable happen later on the handler and are not caught here.
     */
    public void startBroadcasting() {
        try {
            rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            startLocalPreview();
        } catch (Exception e) {
            finish();
        }
    }

    private void initData() {
        // The profile index picks an entry in VideoProfiles.dimensions; an index outside that
        // array throws during onCreate.
        videoDimensions = VideoProfiles.dimensions[getChannelConfig().getProfileIndex()];
    }

    @Override
    protected void onRtcReady() {

    }

    public void startLocalPreview() {
        // Posted to the main-thread handler so the surface is built and attached on the UI thread;
        // finish's handler clear drops it if it has not run yet.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
                rtcEngine().setLocalVideoMirrorMode(Constants.VIDEO_MIRROR_MODE_AUTO);
                // Uid 0 with the local flag is the local camera canvas, the same one
                // switchToAudience clears.
                SurfaceView surface = createVideoView(0, true);
                //设成顶层
                surface.setZOrderOnTop(true);
                // With both z-order calls the local preview draws above the remote surface that is
                // later added to fragmentLayout.
                surface.setZOrderMediaOverlay(true);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                liveRoom.addLocalPreview(surface, layoutParams);
                // Video is enabled before startPreview so the preview has a video track to show.
                rtcEngine().enableVideo();
                rtcEngine().startPreview();
            }
        });

    }

    public void switchToAudience() {
        // Dropping to audience stops publishing our video, and the uid 0 canvas is cleared to
        // match.
        rtcEngine().setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        clearVideoCanvas(0, true);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        // Engine callbacks arrive off the main thread, so only the flag and reports run here and
        // the view changes are posted with runOnUiThread.
        EventTracker.reportMySelfEnterAgora(channel, uid, elapsed, from);
        mySelfJoined = true;
        // Reports status 1 on join; finish reports status 2 for the same channel and uid.
        LinkHelper.reportCallback(channel, String.valueOf(uid), 1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveRoom.releaseCallView();
                liveRoom.hideRobotPreview();
                liveRoom.reportCallSuccess();
                liveRoom.showGiftAndDiamonds();
                liveRoom.setHangupMode(true);
            }
        });
    }

    @Override
    public void onUserJoined(int remoteUid, int elapsed) {
        // The peer's join cancels every pending timeout so a connected call is not ended after 60
        // s; it also drops a preview runnable that has not run yet.
        mHandler.removeCallbacksAndMessages(null);
        otherJoined = true;
        EventTracker.reportOtherEnterAgora(remoteUid, elapsed, from);
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // The remote view is always removed; only the dropped and quit reasons close the screen,
        // and any other reason code just clears the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteView(uid);

                if (reason == Constants.USER_OFFLINE_DROPPED || reason == Constants.USER_OFFLINE_QUIT) {
                    //对方退出直接关页面
                    finish();
                }
            }
        });
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        EventTracker.reportFirstRemoteVideoDecoded(uid, elapsed, channel, from);
        HashMap<String, String> map = new HashMap<>();
        hadSeenOther = true;
        map.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(this, PermissionConstants.CAMERA_AND_AUDIO)));
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(),
                "Zily_chatting_view", map);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remoteVideoContainer = (ViewGroup) findViewById(AppResourceIds.ViewIds.fragmentLayout);
                // Only one remote surface is attached: if the container already has a child this
                // decode is ignored, and removeRemoteView empties it so a later decode can attach
                // again.
                if (remoteVideoContainer.getChildCount() > 0) {
                    return;
                }
                remoteViewAdded = true;
                SurfaceView surface = createVideoView(uid, false);
                // Hidden render mode fills the container and crops the overflow, and the remote
                // picture is mirrored.
                rtcEngine().setRemoteRenderMode(uid, Constants.RENDER_MODE_HIDDEN, Constants.VIDEO_MIRROR_MODE_ENABLED);
                remoteVideoContainer.addView(surface);
                liveRoom.hideWaitCamera();
                previewController.hideBeforeLikeWait();
            }
        });

    }

    /**
     * Clears the engine canvas for this uid even when no container exists yet.
     */
    public void removeRemoteView(int uid) {
        clearVideoCanvas(uid, false);
        if (remoteVideoContainer != null)
            remoteVideoContainer.removeAllViews();
    }

    @Override
    public void onLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats) {
        // Each stats callback below returns early when stats are disabled or no entry exists for
        // the uid; entry 0 holds the local stats.
        if (!statsManager().isEnabled()) return;

        LocalStats localStats = (LocalStats) statsManager().getStats(0);
        if (localStats == null) return;

        // Width and height come from the configured profile, not the sent stream; only the frame
        // rate is measured.
        localStats.setWidth(videoDimensions.width);
        localStats.setHeight(videoDimensions.height);
        localStats.setFrameRate(stats.sentFrameRate);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
        if (!statsManager().isEnabled()) return;

        LocalStats localStats = (LocalStats) statsManager().getStats(0);
        if (localStats == null) return;

        // Bit rates are in kbps and loss rates in percent, copied as reported by the engine.
        localStats.setLastmileDelay(stats.lastmileDelay);
        localStats.setVideoTx(stats.txVideoKBitRate);
        localStats.setVideoRx(stats.rxVideoKBitRate);
        localStats.setAudioTx(stats.txAudioKBitRate);
        localStats.setAudioRx(stats.rxAudioKBitRate);
        localStats.setCpuAppUsage(stats.cpuAppUsage);
        localStats.setCpuTotalUsage(stats.cpuTotalUsage);
        localStats.setLossTx(stats.txPacketLossRate);
        localStats.setLossRx(stats.rxPacketLossRate);
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (!statsManager().isEnabled()) return;

        StreamStats stats = statsManager().getStats(uid);
        if (stats == null) return;

        // The numeric quality levels are turned into labels by the stats manager before they are
        // stored.
        stats.setTxQuality(statsManager().getQualityLabel(txQuality));
        stats.setRxQuality(statsManager().getQualityLabel(rxQuality));
    }

    @Override
    public void onRemoteVideoStats(IRtcEngineEventHandler.RemoteVideoStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStats remoteStats = (RemoteStats) statsManager().getStats(stats.uid);
        if (remoteStats == null) return;

        remoteStats.setWidth(stats.width);
        remoteStats.setHeight(stats.height);
        // Frame rate is the renderer's output rate, that is what is actually drawn on screen.
        remoteStats.setFrameRate(stats.rendererOutputFrameRate);
        remoteStats.setVideoDelay(stats.delay);
    }

    @Override
    public void onRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats) {
        if (!statsManager().isEnabled()) return;

        RemoteStats remoteStats = (RemoteStats) statsManager().getStats(stats.uid);
        if (remoteStats == null) return;

        // Network delay, jitter buffer delay and loss rate are stored separately, and the quality
        // level is stored as a label.
        remoteStats.setAudioNetDelay(stats.networkTransportDelay);
        remoteStats.setAudioJitter(stats.jitterBufferDelay);
        remoteStats.setAudioLoss(stats.audioLossRate);
        remoteStats.setAudioQuality(statsManager().getQualityLabel(stats.quality));
    }

    @Override
    public void finish() {
        // In the own-preview flow, any finish call before back is pressed ends the live session
        // and returns to matching while the screen stays open; the timeouts and onUserOffline
        // therefore lead back to search there.
        if (TextUtils.equals(from, "fromMyPrevivew"))
            if (!backPressed && liveRoom != null) {
                previewController.endLiveSession();
                return;
            }
        if (finished) return;
        finished = true;
        // The base finish comes first; onDestroy runs later, after this method has returned.
        super.finish();
        Log.e(TAG, "finish 下");
        // Pending timeouts are cleared so none of them inserts a message or calls finish after
        // closing.
        mHandler.removeCallbacksAndMessages(null);
        statsManager().clearStats();
        // Status 2 is sent only when a link event set both channel and uid.
        if (channel != null && uid != null)
            LinkHelper.reportCallback(channel, uid, 2);
        rtcEngine().stopPreview();
        CallAlertHelper.getInstance().stopAll();
        if (liveRoom != null)
            liveRoom.cancelPendingCallbacks();
        if (liveRoom != null)
            liveRoom.releaseVideoPlayer();

        // The robot style keeps the broadcaster role and the local canvas.
        if (!isRobotStyle)
            switchToAudience();
        // A lastRequestTime of 0 means there is nothing to report. It is reset right after, so one
        // request yields at most one timing event. Example: liveActivityStartTime was set 45 300 ms ago,
        // so "time" is 45 (whole seconds, truncated).
        if (!(UserSessionState.lastRequestTime == 0)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("time", String.valueOf((System.currentTimeMillis() - UserSessionState.liveActivityStartTime) / 1000));//单位是秒
            hashMap.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - UserSessionState.lastRequestTime) / 1000));//单位是秒
            hashMap.put("CAMERA", String.valueOf((EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.CAMERA))));
            hashMap.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.AUDIO)));
            hashMap.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.STORAGE)));
            hashMap.put("mySelfJoinSuccess", String.valueOf(mySelfJoined));
            hashMap.put("otherJoinSuccess", String.valueOf(otherJoined));
            hashMap.put("hadSeeOther", String.valueOf(hadSeenOther));
            //打点 时间差
            BehaviorTracker.getInstance().trackEvent("Zily_get2008LiveActivityOnDestroy", hashMap);
        }
        // Reset unconditionally, so a later screen does not report timing for this request.
        UserSessionState.lastRequestTime = 0;
        Log.d("RoomListFragment", "finish           " + 1);
        previewController.destroy();
        Log.e("previewState", "LiveActivityonDestroy");
        // Shared preview and robot state is reset so the next call does not inherit these values.
        PreviewStateHelper.getInstance(AppContextHolder.getContext()).reset();
        RobotTypes.extendType = null;
        RobotTypes.robotType = null;
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration in onCreate; after this no link, balance or gift events
        // reach this instance.
        EventBus.getDefault().unregister(this);
        UserSessionState.liveActivityOpen = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // After super.onDestroy() the tracker's current activity is the screen the user is back on.
        insertDurationMessage();
        // The dialog is built on the tracker's current activity, since this one is already
        // destroyed.
        showAppraisalDialog();
    }

    /**
     * Builds a top-up dialog on the tracker's current activity: cancel only dismisses it, confirm
     * dismisses it and opens the purchase screen with an empty string and the code 13. The
     * listeners are attached after show().
     */
    private void showTopUpDialog() {
        VipDialog vipDialog = new VipDialog(ActivityTracker.getInstance().getCurrentActivity());
        vipDialog.setContentText(getResources().getString(AppResourceIds.Strings.str_vip_buy_top_up)).
                setPicResource(AppResourceIds.Drawables.iv_dialog_vip_bean)
                .setEnsureText(getResources().getString(AppResourceIds.Strings.str_vip_bean_content)).
                show();
        vipDialog.setOnVipCancelListener(new VipDialog.OnVipCancelListener() {
            @Override
            public void onClick() {
                vipDialog.dismiss();
            }
        });

        vipDialog.setOnVipEnsureListener(new VipDialog.OnVipEnsureListener() {
            @Override
            public void onClick() {
                vipDialog.dismiss();

                ServiceLocator.getService(Zily_Service.class).
                        startPurchaseActivity(ActivityTracker.getInstance().getCurrentActivity(), "", 13);
            }
        });

    }

    private void showAppraisalDialog() {
        try {
            UserInfoBean userInfoBean = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;
            // The dialog appears only when liveRoom.hangupMode is true. Any exception, for example
            // a missing remote user or user info, is swallowed and no dialog is shown.
            if (liveRoom.hangupMode) {
                LikeScoreDialog likeDialog = new LikeScoreDialog(ActivityTracker.getInstance().getCurrentActivity(),
                        liveRoom.remoteUser.nickname, liveRoom.remoteUser.headImg);
                likeDialog.show();
                likeDialog.setOnCancelListener(new LikeScoreDialog.OnCancelClickListener() {
                    @Override
                    public void onClick() {
                        if (likeDialog.isShowing()) {
                            likeDialog.dismiss();
                        }
                    }
                });

                likeDialog.setOnScoreSubmitListener(new LikeScoreDialog.OnScoreSubmitListener() {
                    @Override
                    public void onClick(int score) {
                        // The score goes with both sides' appId and id, our user first, and with
                        // the leading argument 1.
                        ServiceLocator.getService(Zily_Service.class).
                                anchorAppraisal(1, userInfoBean.appId,
                                        String.valueOf(userInfoBean.id), liveRoom.remoteUser.appId,
                                        String.valueOf(liveRoom.remoteUser.id), score);
                        likeDialog.dismiss();

                    }
                });

                likeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!ActivityTracker.getInstance().getCurrentActivity().isDestroyed() &&
                                !ActivityTracker.getInstance().getCurrentActivity().isFinishing()) {
                            return;
                        }
                    }
                });

            }
        } catch (Exception exception) {

        }
    }

    /**
     * Posts nothing unless the call has an anchor id and a non-zero start time, which
     * markStartTime sets when a link event is accepted; calls that never joined therefore only set
     * the flag.
     */
    private void insertDurationMessage() {
        if (!durationInserted) {
            if (liveRoom != null) {
                if (!TextUtils.isEmpty(liveRoom.anchorVsId))
                    if (liveRoom.startTime != 0) {
                        // The elapsed time since startTime is formatted and placed into the
                        // duration string, then inserted as a message to the anchor.
                        String formatElapsedTime = TimeUtils.formatElapsedTime(liveRoom.startTime);
                        String message = String.format(AppContextHolder.getContext().getString(AppResourceIds.Strings.str_duration), formatElapsedTime);
                        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, liveRoom.anchorVsId, message);
                    }
            }
            durationInserted = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getImLinkMessage(EventBusBaseData eventBusBaseData) {
        if (eventBusBaseData.KEY.equals(EventBusBaseData.LINKEVENT2008)) {
            String token = eventBusBaseData.map.get("token");
            // These locals shadow the fields of the same names until they are copied over after
            // the join.
            String channel = eventBusBaseData.map.get("channel");
            String uid = eventBusBaseData.map.get("uid");
            EventTracker.reportGetPushLink();
            // An incomplete event is reported and ignored without setting channelJoinStarted, so a
            // later complete event can still join.
            if (TextUtils.isEmpty(channel) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
                EventTracker.reportEnterLinkParamsError(token, channel, uid, from);
                return;
            }
            if (channelJoinStarted) {
                BehaviorTracker.getInstance().trackEvent("Zily_HadJoinChannel", null);
                return;
            }
            channelJoinStarted = true;
            // The call is being answered, so the no-answer timeout is cancelled before joining.
            mHandler.removeCallbacksAndMessages(null);
            getChannelConfig().setChannel(channel);
            // joinedTokens is keyed by token across activity instances. A hit means this token was
            // already used for a join before, and that is reported before joining again.
            if (AgoraEventDispatcher.joinedTokens.containsKey(token)) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("userId", uid);
                hashMap.put("token", token);
                BehaviorTracker.getInstance().trackEvent("Zily_LiveActivityToken_Double", hashMap);
            }
            joinRtcChannel(token, uid);
            AgoraEventDispatcher.joinedTokens.put(token, uid);
            // The fields are set only after the join call, so finish reports status 2 only for
            // channels a join was started for.
            this.channel = channel;
            this.uid = uid;
            // Start time for the duration message inserted from onDestroy.
            liveRoom.markStartTime();
            PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadOneFreeChat, false);

            // In the own-preview flow the match view is replaced by the matched user's screen,
            // filled from the same event map.
            if (TextUtils.equals(from, "fromMyPrevivew")) {
                previewController.hideMatchView();
                previewController.destroy();
                liveRoom.initMatchedUser(eventBusBaseData.map);
                previewController.showLikeScreen(eventBusBaseData.map);
                previewController.showBeforeLikeWait();
            }
            liveRoom.showWaitCamera();


        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.RejectedForLianM2006)) {
            // Same timing report as in finish, but lastRequestTime is not reset here, so finish
            // can report again for the same request.
            if (!(UserSessionState.lastRequestTime == 0)) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("time", String.valueOf((System.currentTimeMillis() - UserSessionState.liveActivityStartTime) / 1000));//单位是秒
                hashMap.put("fromGet2008time", String.valueOf((System.currentTimeMillis() - UserSessionState.lastRequestTime) / 1000));//单位是秒
                hashMap.put("CAMERA", String.valueOf((EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.CAMERA))));
                hashMap.put("AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.AUDIO)));
                hashMap.put("STRORAGE_CAMERA_AND_AUDIO", String.valueOf(EasyPermissions.hasPermissions(AppContextHolder.getContext(),
                        PermissionConstants.STORAGE)));
                hashMap.put("mySelfJoinSuccess", String.valueOf(mySelfJoined));
                hashMap.put("otherJoinSuccess", String.valueOf(otherJoined));
                hashMap.put("hadSeeOther", String.valueOf(hadSeenOther));
                //打点 时间差
                BehaviorTracker.getInstance().trackEvent("Zily_LiveActivityGetIMRejectedLink", hashMap);
            }
            String s = eventBusBaseData.map.get("reason");
            // Acts only when the rejecting user is the current remote user: reason "1" rejects and
            // closes, "2" cancels, and other reasons only show the toast and report.
            if (TextUtils.equals(eventBusBaseData.map.get("linkUserId"), liveRoom.remoteUser.userId)) {
                ToastUtils.show(AppResourceIds.Strings.str_call_declined);
                if (s.equals("1")) {
                    liveRoom.rejectCallAndFinish();
                } else if (s.equals("2")) {
                    liveRoom.cancelCall();
                }

                //reject
                EventTracker.reportRejectedLink(s);
            }


        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.AccountBalanceInsufficient)) {
            // The insufficient-balance text is shown here and hidden again by the balance-changed
            // branch below.
            liveRoom.showContentText2();
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.ExitChannelMessage2005)) {
            // Before any join, channel is null, so only an event without a cname matches.
            if (TextUtils.equals(eventBusBaseData.map.get("cname"), channel)) {
                liveRoom.finishAndReportDuration();
            }
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.AccountBalanceChanged)) {
            liveRoom.hideContentText2();
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.SpecialEffectGift)) {

            try {
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.giftSenderName = eventBusBaseData.map.get("sendUserName");
                giftInfo.giftReceiverName = eventBusBaseData.map.get("dnickname");
                // The count key is read as spelled; a missing or non-numeric count throws and the
                // catch drops the gift silently.
                giftInfo.giftCount = Integer.parseInt(eventBusBaseData.map.get("giftCuont"));
                giftInfo.giftId = eventBusBaseData.map.get("giftId");
                giftInfo.giftExtra = eventBusBaseData.map.get("sendUserId");
                giftInfo.giftName = eventBusBaseData.map.get("giftName");
                liveRoom.onGiftReceived(giftInfo);
            } catch (Exception exception) {

            }
        } else if (eventBusBaseData.KEY.equals(EventBusBaseData.getBeanChange)) {
            if (liveRoom != null) {
                liveRoom.refreshDiamonds();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 payResult) {
        // Any payment result closes the screen in the match origin; other origins ignore it.
        if (from.equals("fromMatch")) {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        // Only the own-preview flow handles back: backPressed lets finish run its teardown, and in
        // every other origin the back key is swallowed and the screen stays.
        if (TextUtils.equals(from, "fromMyPrevivew")) {
            backPressed = true;
            super.onBackPressed();
        }
    }

}
