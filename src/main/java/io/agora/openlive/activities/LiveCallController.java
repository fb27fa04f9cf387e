/*
 * Runs the one-to-one video call screen for a LiveActivity. setRobotVideoInfo starts two loads at
 * once: the free-video status, and the remote user's profile (from UserInfoCache or the network).
 * The profile load then fetches the link price. Once all three results have arrived, tryShowRealUI
 * builds the background, buttons and per-source setup. The `from` string given to the constructor
 * picks the branch in nearly every method: which buttons show, which background is used, which
 * PayConstants tag is written, and what accept, reject and hang-up do. The activity then calls the
 * public methods as the call moves on. remoteUser, linkPriceInfo and isFreeVideo are shared by
 * most actions, and two Handlers hold the delayed charge and message callbacks.
 */
package io.agora.openlive.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.gift.GiftInfo;
import com.dallavan.service.gift.IGiftService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.rongim.RobotTypes;
import com.dallavan.service.zily.FromTypeNames;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserInfoCache;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dynamicload.framework.context.AppContextHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.liulou.live.player.core.VideoPlayer;
import com.liulou.live.player.core.VideoPlayerListener;
import com.liulou.live.player.factory.VideoPlayerFactory;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.Utils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.agora.openlive.AppResourceIds;
import io.agora.openlive.api.ApiClient;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.PriceAo;
import io.agora.openlive.data.ResultAo;
import io.agora.openlive.data.VsUserAo;
import io.agora.openlive.dialog.CoinChecker;
import io.agora.openlive.helper.CallAlertHelper;
import io.agora.openlive.helper.LinkHelper;
import io.agora.openlive.ui.BeautyPopupWindow;

import java.util.HashMap;

/**
 * 现场控制器 - 管理直播间通话流程、UI 和交互。
 */
public class LiveCallController implements View.OnClickListener {

    // ── Constants ──
    private static final String TEST_VIDEO_URL = "http://video-qa.example/test/mm.mp4";

    /**
     * Owning screen. Exit paths end with activity.finish(), and the network callbacks check
     * isFinishing/isDestroyed before touching its views.
     */
    private LiveActivity activity;
    /**
     * Entry-source tag compared against literals such as "FromRobot", "FromLianMai", "fromMatch",
     * "FromPerson", "FromClickMessageVedio" and "fromMyPrevivew". A value matching none of them
     * falls through to the default branches.
     */
    private String from = "";
    /**
     * When true, the centre hang-up button only reports the click. It skips the cancel message and
     * LinkHelper.endLink before finishing.
     */
    public boolean hangupMode = false;
    /**
     * Wall-clock millis set by markStartTime. finishAndReportDuration turns it into whole seconds.
     */
    public long startTime = 0;
    /**
     * Result of requestFreeVideoStatus. It is forced false when payStatus is not 1. When true, a
     * non-anchor user skips startCallCharge and may request the link directly.
     */
    public boolean isFreeVideo = false;

    /**
     * Its payStatus field gates the network requests and every gold-versus-price check in this
     * class. Only the value 1 enables them.
     */
    private AccountDetail accountDetail;
    /**
     * This flag and the next two are readiness flags. tryShowRealUI returns early until all three
     * are true, whatever order the results arrive in.
     */
    private boolean freeVideoChecked = false;
    private boolean userInfoLoaded = false;
    private boolean linkPriceLoaded = false;
    /**
     * Makes reportRobotAccept send its event at most once per controller, even when accept is
     * pressed repeatedly.
     */
    private boolean robotAcceptReported = false;

    /**
     * Main-looper handler used only by endCall's delayed message. cancelPendingCallbacks clears
     * `handler`, not this one, so that message still fires after the activity finishes.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set through playVideo. While non-null it receives start() when playback begins, and it stops
     * onFinish from replaying the video.
     */
    StartCallback startCallback;
    private VideoPlayer videoPlayer;
    /**
     * Set by endCall once the end message has been inserted, so repeated endCall calls do not
     * insert it twice.
     */
    boolean callEnded = false;

    // ── UI References ──
    public SimpleDraweeView waitCameraView;
    public ImageView avatarView;
    private RelativeLayout robotPreviewParent;

    // ── State ──
    private String robotVideoUrl;
    private String fallbackImageUrl;
    private boolean hasRobotVideo;
    /**
     * Bound to the looper of the thread that builds the controller. It holds delayedChargeCall and
     * the startCallCharge timers, and cancelPendingCallbacks empties it.
     */
    Handler handler = new Handler();
    /**
     * A single Runnable instance is kept so that showConnecting can remove the pending post before
     * charging immediately.
     */
    private final Runnable delayedChargeCall = new Runnable() {
        @Override
        public void run() {
            chargeCall();
        }
    };
    /**
     * Set by initMatchedUser. After that, updateCallButtons leaves the connected-call layout
     * untouched.
     */
    private boolean matchConnected = false;
    /**
     * Last URL handed to playVideoUrl, replayed by onFinish to loop playback.
     */
    private String pendingVideoUrl;
    /**
     * Wall-clock millis at which the player last reported onStart.
     */
    private long startMillis;
    /**
     * Logged-in user's info, read once at construction. Its gold and isAnchor() decide charging
     * and the accept paths.
     */
    UserInfoBean currentUser;
    /**
     * Other party's profile. It stays null until loadTargetUserInfo or initMatchedUser fills it,
     * and many actions simply finish the activity while it is null.
     */
    public UserInfoBean remoteUser;
    /**
     * Price of the call. It is the server value for paying accounts, or a locally built PriceAo
     * when payStatus is not 1.
     */
    public PriceAo linkPriceInfo;
    /**
     * Id of the other party, used in IM messages and events. initMatchedUser replaces it with the
     * matched user's "otherUid".
     */
    public String anchorVsId;
    /**
     * When true, declining a "FromRobot" call also calls LinkHelper.bindRobot.
     */
    private boolean rejectNotify;
    private View parentView;
    private View cutCenterButton;
    public ImageView videoStateIcon;
    private View acceptButton;
    private View cutButton;
    private View beautyButton;
    private TextView cutCenterText;
    private TextView videoStateText;
    private TextView acceptText;
    private TextView cutText;
    public CamdyImageView backgroundImage;
    private RelativeLayout videoParent;
    private View reportView;
    private TextView contentText;
    private TextView contentText1;
    private TextView contentText2;
    /**
     * Id of the IM message that opened the call, set by setMsgId. rejectCall marks it read and
     * acceptCall forwards it.
     */
    private String msgId;

    /**
     * Text sent through sendRobotZText three seconds after endCall.
     */
    public String robotMessageText;
    /**
     * Set only by setupLianMaiCall: true when the local user is not an anchor. reportCallSuccess
     * picks its "from" label and anchor id from it.
     */
    boolean fromUserToAnchor;

    /**
     * Reads the stored account and registration data before anything else. The view lookups below
     * cast without null checks, so the activity's layout must already contain every id used here.
     */
    public LiveCallController(LiveActivity activity, String anchorVsId, String from, boolean rejectNotify) {
        accountDetail = UserStorage.getAccountDetail(activity);
        currentUser = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;

        this.activity = activity;
        this.anchorVsId = anchorVsId;
        this.from = from;
        this.rejectNotify = rejectNotify;

        avatarView = (ImageView) activity.findViewById(AppResourceIds.ViewIds.iv_avatar);
        robotPreviewParent = (RelativeLayout) activity.findViewById(AppResourceIds.ViewIds.rel_robot_preview_parent);
        parentView = activity.findViewById(AppResourceIds.ViewIds.parent);
        cutCenterButton = activity.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut_center);
        videoStateIcon = (ImageView) activity.findViewById(AppResourceIds.ViewIds.iv_vedio_state);
        acceptButton = activity.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_accept);
        cutButton = activity.findViewById(AppResourceIds.ViewIds.live_onetoone_lianmai_cut);
        beautyButton = activity.findViewById(AppResourceIds.ViewIds.tv_beauty);
        cutCenterText = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_onetoone_lianmai_cut_center);
        videoStateText = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_vedio_state);
        acceptText = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_onetoone_lianmai_accept);
        cutText = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_onetoone_lianmai_cut);
        backgroundImage = (CamdyImageView) activity.findViewById(AppResourceIds.ViewIds.iv_bg);
        videoParent = (RelativeLayout) activity.findViewById(AppResourceIds.ViewIds.video_parent);
        reportView = activity.findViewById(AppResourceIds.ViewIds.iv_z_report);
        contentText = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_content);
        contentText1 = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_content1);
        contentText2 = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_content2);

        // Html.fromHtml with a mode flag exists only from API 24. Older releases use the
        // one-argument form for the same rich "not enough" prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentText2.setText(Html.fromHtml(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_bean_not_enough), Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentText2.setText(Html.fromHtml(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_bean_not_enough)));
        }

        // Wires click handling last, after every field it dispatches on has been looked up.
        onClickListener();
    }

    /**
     * Routes seven views to this object's onClick, which tells them apart with equals.
     */
    private void onClickListener() {
        cutCenterButton.setOnClickListener(this);
        videoStateIcon.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        contentText2.setOnClickListener(this);
    }

    /**
     * Stores the robot video inputs that tryShowRealUI and acceptCall read later, then starts the
     * two loading chains. For "fromMyPrevivew" nothing loads, so tryShowRealUI never builds the
     * real UI.
     */
    public void setRobotVideoInfo(String videoUrl, String imageUrl, boolean hasVideo) {
        robotVideoUrl = videoUrl;
        fallbackImageUrl = imageUrl;
        hasRobotVideo = hasVideo;

        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "openLiveActivity", null);
        if (!TextUtils.equals(from, "fromMyPrevivew")) {
            requestFreeVideoStatus();
            loadTargetUserInfo();
        }
    }

    /**
     * Fills freeVideoChecked and isFreeVideo, the first of the three inputs that tryShowRealUI
     * waits for.
     */
    private void requestFreeVideoStatus() {
        UserBaseAo form = new UserBaseAo();
        form.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;

        HashMap<String, String> fromMap = new HashMap<>();
        fromMap.put("from", from);
        fromMap.put("vsId", anchorVsId);
        BehaviorTracker.getInstance().trackEvent("LiveActivity_getUserFreeVideoStatus", fromMap);

        // Accounts whose payStatus is not 1 skip the request. They are treated as not free right
        // away and still log the success event, so the join in tryShowRealUI can complete.
        if (accountDetail.payStatus != 1) {
            HashMap<String, String> successMap = new HashMap<>();
            successMap.put("from", from);
            successMap.put("vsId", anchorVsId);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "getUserFreeVideoStatusSuccess", successMap);
            freeVideoChecked = true;
            isFreeVideo = false;
            tryShowRealUI();
            return;
        }

        // Only onSuccess sets the flag here. A request that never succeeds leaves freeVideoChecked
        // false, and the real UI is not built.
        ApiClient.getUserFreeVideoStatus(form, new RetrofitCallback<ResultAo>() {
            @Override
            public void onSuccess(ResultAo resultAo) {
                // Results arriving after the screen closed are dropped, so no state or view of a
                // dead activity is changed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                HashMap<String, String> counttimesMap = new HashMap<>();
                counttimesMap.put("from", from);
                counttimesMap.put("vsId", anchorVsId);
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "getUserFreeVideoStatusSuccess", counttimesMap);
                freeVideoChecked = true;
                isFreeVideo = resultAo.result;
                tryShowRealUI();
            }
        });
    }

    /**
     * Called only from loadTargetUserInfo, because the request needs remoteUser's appId and
     * userId. It returns without setting linkPriceLoaded when remoteUser is null.
     */
    private void requestLinkPrice() {
        if (remoteUser == null) {
            return;
        }
        LinkRequestAo form = new LinkRequestAo();
        form.appId = remoteUser.appId;
        form.userId = remoteUser.userId;

        HashMap<String, String> fromMap = new HashMap<>();
        fromMap.put("from", from);
        fromMap.put("vsId", anchorVsId);
        BehaviorTracker.getInstance().trackEvent("LiveActivity_getLinkPrice", fromMap);

        // Non-paying accounts get a local price of 300 instead of a server call. The gold checks
        // elsewhere also require payStatus 1, so for these accounts the price mainly feeds the
        // cost text and CoinChecker.
        if (accountDetail.payStatus != 1) {
            PriceAo priceAo = new PriceAo();
            priceAo.price = 300L;
            linkPriceInfo = priceAo;
            linkPriceLoaded = true;

            HashMap<String, String> successMap = new HashMap<>();
            successMap.put("from", from);
            successMap.put("vsId", anchorVsId);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetLinkPriceSuccess", successMap);
            tryShowRealUI();
            return;
        }

        ApiClient.getLinkPrice(form, new RetrofitCallback<PriceAo>() {
            @Override
            public void onSuccess(PriceAo priceAo) {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                // Stored before tryShowRealUI runs, so the button and payment logic it triggers
                // sees the price.
                linkPriceInfo = priceAo;
                linkPriceLoaded = true;

                HashMap<String, String> countsMap = new HashMap<>();
                countsMap.put("from", from);
                countsMap.put("vsId", anchorVsId);
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetLinkPriceSuccess", countsMap);
                tryShowRealUI();
            }
        });
    }

    /**
     * Join point of the three async loads: each completion calls it, and only the last one passes
     * the guard. For example, if the price arrives first and the free status second, the second
     * call builds the UI.
     */
    private void tryShowRealUI() {
        if (!freeVideoChecked || !linkPriceLoaded || !userInfoLoaded) {
            return;
        }
        updateCallButtons();
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("vsId", anchorVsId);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityshowRealUI", map);
        // Message and profile entries use remoteUser's private media, and other sources use the
        // robot media. showVideoBackground then blanks the video URL for the first two, so they
        // only get a blurred photo.
        if (from.equals("FromClickMessageVedio") || from.equals("FromPerson")) {
            showVideoBackground(remoteUser, remoteUser.privateVideoUrl, remoteUser.privatePhotoUrl);
        } else {
            showVideoBackground(remoteUser, robotVideoUrl, fallbackImageUrl);
        }
        finishUiSetup();
    }

    /**
     * Runs after the background is set up. It logs the robot view event and applies the button
     * layout a second time.
     */
    private void finishUiSetup() {
        if ("FromRobot".equals(from)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("anchorid", anchorVsId);
            if (remoteUser != null && !TextUtils.isEmpty(remoteUser.nickname)) {
                map.put("anchorname", remoteUser.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_robot_videocall_view", map);
        }
        updateCallButtons();
    }

    /**
     * Fills remoteUser and then chains requestLinkPrice. A cache hit takes the synchronous path
     * and a miss goes to the network, and both set the same PayConstants fields.
     */
    private void loadTargetUserInfo() {
        VsUserAo form = new VsUserAo();
        form.vsId = anchorVsId;

        HashMap<String, String> fromMap = new HashMap<>();
        fromMap.put("from", from);
        fromMap.put("vsId", anchorVsId);
        BehaviorTracker.getInstance().trackEvent("LiveActivity_getUserInfoByVsId", fromMap);

        // Cache hit: the same work as the network branch below, done at once.
        if (UserInfoCache.containsUserInfo(anchorVsId)) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            userInfoLoaded = true;
            HashMap<String, String> successMap = new HashMap<>();
            successMap.put("from", from);
            successMap.put("vsId", anchorVsId);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetUserInfoByVsIdSuccess", successMap);
            remoteUser = UserInfoCache.getUserInfo(anchorVsId);
            // Registers the other party's name and avatar with the IM service so conversation
            // views can show them.
            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(anchorVsId, remoteUser.nickname, remoteUser.headImg);
            requestLinkPrice();
            // PayConstants are shared static fields. The per-source setup methods below overwrite
            // payFrom later.
            PayConstants.robotUid = String.valueOf(remoteUser.id);
            PayConstants.payFrom = "FromRoomListFragmentFromTLiveActivity";
            PayConstants.robotNickName = remoteUser.nickname;
            return;
        }

        ApiClient.getUserInfoByVsId(form, new RetrofitCallback<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                // Stored under the bean's numeric id as a string, while the lookup above uses
                // anchorVsId. A later cache hit depends on the two being the same string. The
                // profile is cached even when the activity has since closed.
                UserInfoCache.putUserInfo(String.valueOf(userInfoBean.id), userInfoBean);
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                userInfoLoaded = true;
                HashMap<String, String> successMap = new HashMap<>();
                successMap.put("from", from);
                successMap.put("vsId", anchorVsId);
                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivityGetUserInfoByVsIdSuccess", successMap);
                remoteUser = userInfoBean;
                ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(anchorVsId, remoteUser.nickname, remoteUser.headImg);
                requestLinkPrice();
                PayConstants.robotUid = String.valueOf(userInfoBean.id);
                PayConstants.payFrom = "FromRoomListFragmentFromTLiveActivity";
                PayConstants.robotNickName = userInfoBean.nickname;
            }
        });
    }

    /**
     * Chooses the background in three steps: video URL, else blurred photo, else blurred avatar.
     * It then runs the source-specific setup. Also called by initMatchedUser with empty URLs.
     */
    private void showVideoBackground(UserInfoBean userInfo, String videoUrl, String photoUrl) {
        showRemoteUserInfo();
        String url = videoUrl;

        // For these sources, and whenever hasRobotVideo is true, the URL is cleared, so video
        // plays here only for other sources without a robot video.
        if (from.equals("FromClickMessageVedio") || from.equals("FromPerson") || from.equals("fromMatch") || hasRobotVideo) {
            url = "";
        }

        if (hasRobotVideo) {
            HashMap<String, String> map = new HashMap<>();
            if (!TextUtils.isEmpty(robotVideoUrl)) {
                map.put("videoUrl", robotVideoUrl);
            } else {
                map.put("videoUrl", "video url null");
            }
            map.put("robotId", String.valueOf(remoteUser.id));
            map.put("robotName", remoteUser.nickname);
            BehaviorTracker.getInstance().trackEvent("Zily_GetRobotZ", map);
        }

        // The blurred image goes into two views, the call background and the waiting-screen
        // background. The 3 and 10 are passed to ImageLoader as given.
        if (!TextUtils.isEmpty(url)) {
            playVideoUrl(url);
        } else if (!TextUtils.isEmpty(photoUrl)) {
            CamdyImageView view = (CamdyImageView) activity.findViewById(AppResourceIds.ViewIds.iv_z_bg);
            view.setVisibility(View.VISIBLE);
            ImageLoader.loadBlurred(photoUrl, view, 3, 10);
            CamdyImageView view2 = (CamdyImageView) activity.findViewById(AppResourceIds.ViewIds.iv_live_wait_bg);
            ImageLoader.loadBlurred(photoUrl, view2, 3, 10);
        } else {
            CamdyImageView view = (CamdyImageView) activity.findViewById(AppResourceIds.ViewIds.iv_z_bg);
            view.setVisibility(View.VISIBLE);
            ImageLoader.loadBlurred(userInfo.headImg, view, 3, 10);
            CamdyImageView view2 = (CamdyImageView) activity.findViewById(AppResourceIds.ViewIds.iv_live_wait_bg);
            ImageLoader.loadBlurred(userInfo.headImg, view2, 3, 10);
        }

        // When checkPaymentAndStart returns true (no current user), the method returns before
        // showMatchView, so the match overlay stays in its layout state.
        if (from.equals("FromClickMessageVedio") || from.equals("FromPerson")) {
            boolean shouldOpenPay = checkPaymentAndStart();
            if (shouldOpenPay) {
                return;
            }
        } else if (from.equals("FromRobot")) {
            setupRobotCall();
        } else if (from.equals("FromLianMai")) {
            setupLianMaiCall();
        }
        showMatchView();
    }

    /**
     * Shows the prompt line and tags payments for a robot call with the remote user's id and
     * nickname.
     */
    private void setupRobotCall() {
        contentText1.setVisibility(View.VISIBLE);
        PayConstants.payFrom = "LiveActivityFromRobot";
        PayConstants.robotUid = String.valueOf(remoteUser.id);
        PayConstants.robotNickName = remoteUser.nickname;
    }

    /**
     * Used for "FromClickMessageVedio" and "FromPerson". It returns true only when currentUser is
     * null, and false otherwise.
     */
    private boolean checkPaymentAndStart() {
        if (TextUtils.equals(from, "FromClickMessageVedio")) {
            PayConstants.payFrom = "LiveActivityFromClickMessageVedio";
        } else if (TextUtils.equals(from, "FromPerson")) {
            PayConstants.payFrom = "LiveActivityFromPerson";
        }
        PayConstants.robotUid = String.valueOf(remoteUser.id);
        PayConstants.robotNickName = remoteUser.nickname;

        if (currentUser == null) {
            return true;
        }

        // A non-anchor user without free video always starts the delayed charge flow, whether or
        // not the link request below is sent.
        if (!currentUser.isAnchor() && !isFreeVideo) {
            startCallCharge(anchorVsId);
        }

        // Sends the link request when a paying account can afford the price, or when the user is
        // an anchor or the call is free. For example, gold 500 against price 300 with payStatus 1
        // runs both startCallCharge and startCallSession. Gold 100 runs only startCallCharge.
        if (accountDetail.payStatus == 1 && linkPriceInfo != null && currentUser.gold >= linkPriceInfo.price) {
            startCallSession();
        } else if (currentUser.isAnchor() || isFreeVideo) {
            startCallSession();
        }
        return false;
    }

    /**
     * Shows the match overlay only for "fromMatch"; every other source hides it.
     */
    private void showMatchView() {
        View matchView = activity.findViewById(AppResourceIds.ViewIds.matchParent);

        if (from.equals("fromMatch")) {
            PayConstants.payFrom = "LiveActivityfromMatch";
            PayConstants.robotUid = String.valueOf(remoteUser.id);
            PayConstants.robotNickName = remoteUser.nickname;

            matchView.setVisibility(View.VISIBLE);
            videoStateText.setVisibility(View.GONE);

            SimpleDraweeView simpleView = (SimpleDraweeView) activity.findViewById(AppResourceIds.ViewIds.simpleView);
            ImageLoader.loadDrawable(AppResourceIds.DrawableIds.iv_heart_when_click, simpleView);

            ImageView leftImage = (ImageView) activity.findViewById(AppResourceIds.ViewIds.iv_left);
            if (!TextUtils.isEmpty(remoteUser.headImg)) {
                ImageLoader.load(leftImage, remoteUser.headImg);
            }

            ImageView rightImage = (ImageView) activity.findViewById(AppResourceIds.ViewIds.iv_right);
            ImageLoader.load(rightImage, currentUser.headImg);

            TextView matchContent = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_match_content);
            matchContent.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_match_content, remoteUser.nickname));

            TextView matchContentBottom = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_match_content_bottom);
            matchContentBottom.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_match_content_bottom, remoteUser.nickname));

            contentText1.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            contentText2.setVisibility(View.GONE);
            reportMatchedView();
            // INVISIBLE rather than GONE on purpose: addLocalPreview leaves an INVISIBLE icon
            // hidden, so the toggle stays off in match calls.
            videoStateIcon.setVisibility(View.INVISIBLE);
        } else {
            matchView.setVisibility(View.GONE);
        }
    }

    /**
     * Tags payments for a "FromLianMai" call, shows the cost line to non-anchors, and records the
     * call direction for reportCallSuccess.
     */
    public void setupLianMaiCall() {
        PayConstants.payFrom = "LiveActivityFromLianMai";
        PayConstants.robotUid = String.valueOf(remoteUser.id);
        PayConstants.robotNickName = remoteUser.nickname;

        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", String.valueOf(remoteUser.id));
        map.put("anchorname", String.valueOf(remoteUser.nickname));
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_OpenLiveActivityFromLianMai", map);

        if (!currentUser.isAnchor()) {
            // The price text is written only when a paying account has enough gold. Otherwise
            // contentText1 is shown with whatever text it already holds.
            if (accountDetail.payStatus == 1 && linkPriceInfo != null && currentUser.gold >= linkPriceInfo.price) {
                if (linkPriceInfo != null) {
                    contentText1.setVisibility(View.VISIBLE);
                    contentText1.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_call_cost, String.valueOf(linkPriceInfo.price)));
                }
            } else {
                contentText1.setVisibility(View.VISIBLE);
            }
        }

        // The direction flag is the inverse of isAnchor(). reportCallSuccess depends on it being
        // set before the call succeeds.
        if (currentUser.isAnchor()) {
            fromUserToAnchor = false;
        } else {
            fromUserToAnchor = true;
        }
    }

    /**
     * Logs the match overlay view. The anchor fields are sent only when remoteUser is loaded.
     */
    private void reportMatchedView() {
        HashMap<String, String> map = new HashMap<>();
        if (remoteUser != null) {
            map.put("anchorid", String.valueOf(remoteUser.id));
            map.put("anchorname", String.valueOf(remoteUser.nickname));
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_matched_view", map);
    }

    // ==================== Video Player ====================

    public void playVideo(String url, StartCallback callback) {
        // The callback is stored before playback so onStart can call it and onFinish does not
        // loop.
        startCallback = callback;
        playVideoUrl(url);
    }

    /**
     * Creates the player lazily, then adds its view to videoParent and starts the URL. The view is
     * added on every call.
     */
    private void playVideoUrl(String url) {
        pendingVideoUrl = url;
        if (videoPlayer == null) {
            initVideoPlayer();
        }

        View playerView = videoPlayer.getPlayerView(activity);
        videoParent.addView(playerView);
        videoPlayer.play(url);
    }

    /**
     * Builds the player through the factory and registers the listener that ties playback events
     * to this controller's state.
     */
    private void initVideoPlayer() {
        videoPlayer = new VideoPlayerFactory().create(0, 0);
        videoPlayer.init(activity);
        videoPlayer.setPlayerListener(new VideoPlayerListener() {
            @Override
            public void onError(int code, String msg) {
                // On error the player is released and nulled, so the next playVideoUrl builds a
                // new one.
                releaseVideoPlayer();
            }

            @Override
            public void onStart() {
                // Records the playback start time before notifying the external callback.
                startMillis = System.currentTimeMillis();
                if (startCallback != null) {
                    startCallback.start();
                }
            }

            @Override
            public void onFinish() {
                // Loops the video unless a start callback drives playback
                if (startCallback == null) {
                    // Without a start callback, finishing restarts the same URL, which makes
                    // background videos loop.
                    videoPlayer.play(pendingVideoUrl);
                }
            }

            @Override
            public void onBuffering() {

            }

            @Override
            public void onLoaded() {

            }

            @Override
            public void onReady() {

            }
        });
    }

    /**
     * Nulling the field after release is what lets playVideoUrl re-create the player later.
     */
    public void releaseVideoPlayer() {
        if (videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    // ==================== Call Buttons ====================

    public void updateCallButtons() {
        // After a match connects, the hang-up-only layout set by initMatchedUser must not be
        // replaced, so this returns early.
        if (matchConnected) {
            return;
        }

        // Outgoing calls from a message or profile show a single centre hang-up button. Every
        // other source shows the accept and decline pair with their labels.
        if (from.equals("FromPerson") || from.equals("FromClickMessageVedio")) {
            acceptButton.setVisibility(View.GONE);
            cutButton.setVisibility(View.GONE);
            acceptText.setVisibility(View.GONE);
            cutText.setVisibility(View.GONE);
            cutCenterButton.setVisibility(View.VISIBLE);
            cutCenterText.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.VISIBLE);
            cutButton.setVisibility(View.VISIBLE);
            cutCenterButton.setVisibility(View.GONE);
            acceptText.setVisibility(View.VISIBLE);
            cutText.setVisibility(View.VISIBLE);
            cutCenterText.setVisibility(View.GONE);
        }
    }

    /**
     * Central click dispatcher. A click before remoteUser has loaded closes the screen, and rapid
     * double clicks are dropped before dispatch.
     */
    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        if (remoteUser == null) {
            activity.finish();
            return;
        }

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (view.equals(cutCenterButton)) {
            hangupCall();
        } else if (view.equals(cutButton)) {
            rejectCall();
        } else if (view.equals(acceptButton)) {
            acceptCall();
        } else if (view.equals(beautyButton)) {
            showBeautyPopup();
        } else if (view.equals(reportView)) {
            reportView.setVisibility(View.GONE);
            ToastUtils.show(AppResourceIds.StringIds.live_onetoone_has_been_report);
        } else if (view.equals(videoStateIcon)) {
            toggleVideo();
        } else if (view.equals(contentText2)) {
            startPurchase();
        }
    }

    /**
     * Opens the purchase screen for the remote user, tagged as coming from a call in progress. It
     * does nothing before the profile loads.
     */
    private void startPurchase() {
        if (remoteUser != null) {
            ServiceLocator.getService(Zily_Service.class).startPurchaseActivity(activity, remoteUser.userId, FromTypeNames.FROM_LIANMAI_ING);
        }
    }

    /**
     * Decline button. "FromRobot" notifies, inserts the rejected message, marks the opening IM
     * message read and finishes. "FromLianMai" and "fromMatch" refuse the link, insert the message
     * and finish.
     */
    private void rejectCall() {
        Log.d("RoomListFragment", "clickCutRight           1");

        if (remoteUser == null) {
            activity.finish();
            return;
        }

        if (from.equals("FromRobot")) {
            notifyRejectIfNeeded();

            String text = AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_rejected);
            insertLinkMessage2(false, text);

            HashMap<String, String> map = new HashMap<>();
            map.put("anchorid", anchorVsId);
            if (remoteUser != null) {
                map.put("anchorname", remoteUser.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_robot_videocall_decline_click", map);

            if (msgId != null && remoteUser != null && remoteUser.userId != null) {
                ServiceLocator.getService(IRongIMService.class).userReadAngleMessage(msgId, remoteUser.userId);
            }
            Log.d("RoomListFragment", "clickCutRight           2");
            activity.finish();
        } else if (from.equals("FromLianMai") || from.equals("fromMatch")) {
            LinkHelper.refuseLink(remoteUser.userId, remoteUser.appId);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, anchorVsId, AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_rejected));
            Log.e("LiveActivity", "click finish 1");
            activity.finish();
            Log.e("LiveActivity", "click finish");
        }

        // finish() does not stop this method, so the match skip event is still logged after the
        // activity has been asked to close.
        if (TextUtils.equals(from, "fromMatch")) {
            HashMap<String, String> map = new HashMap<>();
            if (remoteUser != null) {
                map.put("anchorid", anchorVsId);
                map.put("anchorname", remoteUser.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_matched_skip_click", map);
            Log.d("RoomListFragment", "clickCutRight           4");
        }
    }

    /**
     * Inserts the rejected message with the first flag true, then closes the screen. It only
     * closes when remoteUser is null.
     */
    public void rejectCallAndFinish() {
        if (remoteUser == null) {
            activity.finish();
            return;
        }

        String text = AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_rejected);
        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, anchorVsId, text);
        activity.finish();
    }

    /**
     * Closes the screen first and then logs the call length. The report still runs because
     * finish() only schedules the close.
     */
    public void finishAndReportDuration() {
        if (remoteUser == null) {
            activity.finish();
            return;
        }

        activity.finish();
        reportCallDuration(startTime);
    }

    /**
     * Duration is in whole seconds and split at 30. For example, a start 45 s ago gives calltime
     * 45 and type "1", while 29 s gives type "0". With startTime still 0, the value is seconds
     * since the epoch and falls in type "1".
     */
    private void reportCallDuration(long startTime) {
        HashMap<String, String> map = new HashMap<>();
        long duration = (System.currentTimeMillis() - startTime) / 1000;

        if (remoteUser != null) {
            map.put("anchorid", String.valueOf(remoteUser.id));
        }
        map.put("calltime", String.valueOf(duration));

        if (duration < 30L) {
            map.put("type", "0");
        } else {
            map.put("type", "1");
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_videocall_end", map);
    }

    /**
     * Inserts the cancel message with the first flag false and closes the screen.
     */
    public void cancelCall() {
        if (remoteUser == null) {
            activity.finish();
            return;
        }

        String text = AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_cancel);
        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, anchorVsId, text);
        activity.finish();
    }

    /**
     * Centre hang-up. With no profile loaded it closes and logs a separate no-data event.
     * Otherwise it logs the click and then either only reports (hangupMode) or inserts the cancel
     * message and ends the link.
     */
    private void hangupCall() {
        if (remoteUser == null) {
            activity.finish();
            final HashMap<String, String> map = new HashMap<>();
            map.put("from", from);
            map.put("otherVsId", anchorVsId);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivity_clickCutCenterBecauseNoData", map);
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("otherVsId", anchorVsId);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "LiveActivity_clickCutCenter", map);

        if (hangupMode) {
            reportHangupClick();
        } else {
            String text = AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_cancel);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, anchorVsId, text);
            // Users whose role is "4" get only the IM message; LinkHelper.endLink is not called
            // for them.
            if (!TextUtils.equals(remoteUser.role, "4")) {
                LinkHelper.endLink(remoteUser.userId, remoteUser.appId);
            }
        }
        activity.finish();
    }

    /**
     * Reports who hung up, anchor or user. The fields are added only when both user objects are
     * loaded.
     */
    private void reportHangupClick() {
        HashMap<String, String> map = new HashMap<>();
        if (currentUser != null && remoteUser != null) {
            if (currentUser.isAnchor()) {
                map.put("from", "anchor");
            } else {
                map.put("from", "user");
            }
            map.put("anchorid", String.valueOf(remoteUser.id));
            map.put("anchorname", String.valueOf(remoteUser.nickname));
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_video_hangup_click", map);
    }

    /**
     * The current state is read from the label text itself, so addLocalPreview must have set it to
     * str_open first. getChildAt(0) expects the preview added by addLocalPreview to be present.
     */
    private void toggleVideo() {
        if (videoStateText.getText().equals(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_open))) {
            videoStateText.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_close));
            videoStateIcon.setImageResource(AppResourceIds.ImageIds.iv_vedio_statue_close);
            robotPreviewParent.getChildAt(0).setVisibility(View.GONE);
            robotPreviewParent.setVisibility(View.GONE);
        } else {
            videoStateText.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_open));
            videoStateIcon.setImageResource(AppResourceIds.ImageIds.iv_vedio_statue_open);
            robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
            robotPreviewParent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the local preview again, the gift button and the gold balance, and wires gift sending
     * and the purchase screen to them.
     */
    public void showGiftAndDiamonds() {
        robotPreviewParent.getChildAt(0).setVisibility(View.VISIBLE);
        robotPreviewParent.setVisibility(View.VISIBLE);

        ImageView giftView = (ImageView) activity.findViewById(AppResourceIds.ViewIds.iv_gift);
        giftView.setVisibility(View.VISIBLE);
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                sendGift(remoteUser);
            }
        });

        activity.findViewById(AppResourceIds.ViewIds.ll_diamonds).setVisibility(View.VISIBLE);
        TextView diamondsNum = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_diamonds_num);
        // The balance is read fresh from stored registration data. refreshDiamonds repeats this
        // after a purchase.
        diamondsNum.setText(String.valueOf(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold));

        activity.findViewById(AppResourceIds.ViewIds.ll_diamonds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                ServiceLocator.getService(Zily_Service.class).startPurchaseActivity(activity, remoteUser.userId, FromTypeNames.FROM_LIANMAI_ING);
            }
        });
    }

    /**
     * Opens the gift panel aimed at the given user, with "videocall" as the source tag.
     */
    private void sendGift(UserInfoBean detail) {
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_videocall_gift_click", null);
        ServiceLocator.getService(IGiftService.class).showGiftView(detail.nickname, detail.userId, detail.appId, String.valueOf(detail.id), "videocall");
    }

    /**
     * Accept button. Robot calls with a video switch to LiveBActivity. Other robot calls and match
     * calls show the connecting state. "FromLianMai" accepts the link at once when the user is an
     * anchor, the call is free or the gold covers the price.
     */
    private void acceptCall() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("otherVsId", anchorVsId);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_LiveActivity_AcceptClickView", map);

        if (from.equals("FromRobot")) {
            if (hasRobotVideo && !TextUtils.isEmpty(robotVideoUrl)) {
                // The current screen finishes before the next one starts. The extra keys below are
                // matched by exact spelling, so the receiving screen must read the same keys.
                activity.finish();
                HashMap<String, String> videoMap = new HashMap<>();
                videoMap.put("videoUrl", robotVideoUrl);
                videoMap.put("robotId", String.valueOf(remoteUser.id));
                videoMap.put("robotName", remoteUser.nickname);
                BehaviorTracker.getInstance().trackEvent("Zily_ClickAcceptRobotZ", videoMap);

                Intent intent = new Intent(activity, LiveBActivity.class);
                intent.putExtra("ohterVsId", anchorVsId);
                intent.putExtra("from", from);
                intent.putExtra("vedioUrl", robotVideoUrl);
                intent.putExtra("msgId", msgId);
                intent.putExtra("headImg", remoteUser.headImg);
                intent.putExtra("age", remoteUser.getAge());
                intent.putExtra("nickname", remoteUser.nickname);
                activity.startActivity(intent);
                return;
            }

            HashMap<String, String> videoMap = new HashMap<>();
            videoMap.put("videoUrl", "url is null");
            videoMap.put("robotId", String.valueOf(remoteUser.id));
            videoMap.put("robotName", remoteUser.nickname);
            BehaviorTracker.getInstance().trackEvent("Zily_ClickAcceptRobotZ", videoMap);
            reportRobotAccept();
            reportImAccept();

            showConnecting(AppResourceIds.StringIds.str_agora_connecting, AppResourceIds.StringIds.str_agora_connecting, View.VISIBLE);
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_LiveActivity_AcceptClickFromRobot", null);

        } else if (from.equals("FromLianMai")) {
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_LiveActivity_AcceptClickFromLianMai", null);
            Log.e("mySelfUserInfo", "mySelfUserInfo   " + new Gson().toJson(currentUser));

            // For example, a paying user with gold 300 and price 300 passes (>= is inclusive) and
            // accepts. With gold 299, showConnecting runs and leads to the coin check.
            if (currentUser.isAnchor() || isFreeVideo || (accountDetail.payStatus == 1 && linkPriceInfo != null && currentUser.gold >= linkPriceInfo.price)) {
                contentText1.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
                cutButton.setVisibility(View.GONE);
                acceptText.setVisibility(View.GONE);
                cutText.setVisibility(View.GONE);
                cutCenterButton.setVisibility(View.VISIBLE);
                videoStateText.setVisibility(View.GONE);
                cutCenterText.setVisibility(View.VISIBLE);
                if (remoteUser != null) {
                    LinkHelper.acceptLink(remoteUser.userId, remoteUser.appId);
                }
            } else {
                showConnecting(AppResourceIds.StringIds.str_agora_connecting, AppResourceIds.StringIds.str_agora_connecting, View.VISIBLE);
            }

        } else if (from.equals("fromMatch")) {
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_LiveActivity_AcceptClickFromMatch", null);
            // INVISIBLE keeps the prompt's layout space while hiding the connecting text during a
            // match.
            showConnecting(AppResourceIds.StringIds.str_agora_connecting, AppResourceIds.StringIds.str_agora_connecting, View.INVISIBLE);

            HashMap<String, String> matchMap = new HashMap<>();
            if (remoteUser != null) {
                matchMap.put("anchorid", anchorVsId);
                matchMap.put("anchorname", remoteUser.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_matched_accept_click", matchMap);
        }
    }

    /**
     * Both text ids are the same at every call site. On the first call the label differs, so
     * chargeCall is scheduled in 2 s and the label is set. A second accept within those 2 s finds
     * the label already set, cancels the pending run and charges immediately.
     */
    private void showConnecting(int textLinking, int textAgoraConnecting, int visibility) {
        if (contentText1.getText().toString().equals(AppContextHolder.getContext().getString(textLinking))) {
            handler.removeCallbacks(delayedChargeCall);
            chargeCall();
        } else {
            handler.postDelayed(delayedChargeCall, 2000L);
        }
        contentText1.setText(AppContextHolder.getContext().getString(textAgoraConnecting));
        contentText1.setVisibility(visibility);
    }

    /**
     * Does nothing until the user, the remote profile and the price are all loaded. Otherwise it
     * runs the coin check for the call price and hides the prompt line on either outcome.
     */
    private void chargeCall() {
        if (currentUser == null || remoteUser == null || linkPriceInfo == null) {
            return;
        }
        CoinChecker.ensureGold(false, linkPriceInfo.price, activity, anchorVsId, new CoinChecker.OnCoinCheckListener() {
            @Override
            public void onRechargeConfirmed() {
                if (remoteUser != null) {
                    contentText1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRechargeCancelled() {
                contentText1.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reports an IM-originated accept only when both RobotTypes fields are non-empty. The message
     * id is built from the type prefix plus the extend type.
     */
    private void reportImAccept() {
        HashMap<String, String> map = new HashMap<>();
        if (anchorVsId != null) {
            map.put("anchorid", anchorVsId);
        }

        if (!TextUtils.isEmpty(RobotTypes.robotType) && !TextUtils.isEmpty(RobotTypes.extendType)) {
            map.put("messageid", RobotTypes.getRobotTypePrefix() + RobotTypes.extendType);
            map.put("messageType", RobotTypes.getRobotTypeLetter());
            if (remoteUser != null) {
                map.put("anchorname", remoteUser.nickname);
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_im_videocall_accept_click", map);
        }
    }

    /**
     * The map is built on every call, but the event is sent only the first time.
     */
    private void reportRobotAccept() {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", anchorVsId);
        if (remoteUser != null) {
            map.put("anchorname", remoteUser.nickname);
        }
        if (!robotAcceptReported) {
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_robot_videocall_accept_click", map);
            robotAcceptReported = true;
        }
    }

    /**
     * Runs only when the constructor was given rejectNotify true and the profile is loaded.
     */
    protected void notifyRejectIfNeeded() {
        if (remoteUser != null && rejectNotify) {
            LinkHelper.bindRobot(remoteUser.userId, remoteUser.appId);
        }
    }

    /**
     * The popup is anchored to the root view and shown at the bottom.
     */
    private void showBeautyPopup() {
        BeautyPopupWindow popupWindow = new BeautyPopupWindow(activity);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Hides the robot background and both prompt lines, and stops every alert through
     * CallAlertHelper.
     */
    public void hideRobotPreview() {
        View bgView = activity.findViewById(AppResourceIds.ViewIds.iv_z_bg);
        bgView.setVisibility(View.GONE);

        CallAlertHelper.getInstance().stopAll();

        contentText.setVisibility(View.GONE);
        contentText1.setVisibility(View.GONE);
    }

    /**
     * Hides the video toggle and the match overlay once connected, then logs success with a
     * direction. Since fromUserToAnchor is set only in setupLianMaiCall, other sources always
     * report "user to anchor" with the local user's id.
     */
    public void reportCallSuccess() {
        videoStateText.setVisibility(View.GONE);
        videoStateIcon.setVisibility(View.GONE);
        activity.findViewById(AppResourceIds.ViewIds.matchParent).setVisibility(View.GONE);

        HashMap<String, String> map = new HashMap<>();

        if (!fromUserToAnchor) {
            map.put("from", "user to anchor");
            map.put("anchorid", String.valueOf(currentUser.id));
        } else {
            map.put("from", "anchor to user");
            map.put("anchorid", String.valueOf(remoteUser.id));
        }
        map.put("fromwhichtab", UserSessionState.lastCallSource);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_videocall_success", map);
    }

    /**
     * Releases the player and hides its container along with its first child, then stops the
     * alerts.
     */
    public void releaseCallView() {
        releaseVideoPlayer();
        videoParent.setVisibility(View.GONE);
        if (videoParent.getChildCount() > 0) {
            videoParent.getChildAt(0).setVisibility(View.GONE);
        }

        CallAlertHelper.getInstance().stopAll();
    }

    /**
     * Inserts the end message with the call duration, opens the IM conversation and schedules the
     * robot text 3 s later. callEnded is set only when remoteUser is loaded, so without a profile
     * a repeat call just finishes again.
     */
    public void endCall(String duration) {
        if (callEnded) {
            return;
        }

        if (remoteUser != null) {
            String text = AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_end) + "  " + duration;
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, anchorVsId, text);
            ServiceLocator.getService(IRongIMService.class).startConversation(activity, anchorVsId, remoteUser.nickname);

            // Posted on mainHandler, which cancelPendingCallbacks does not clear, so the text is
            // still sent after the activity finishes.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.getService(IRongIMService.class).sendRobotZText(anchorVsId, robotMessageText);
                }
            }, 3000L);
            callEnded = true;
        }
        activity.finish();
    }

    /**
     * Like cancelCall, but it skips the message instead of returning early when the profile is
     * missing.
     */
    public void cancelCallAndFinish() {
        if (remoteUser != null) {
            String text = AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_cancel);
            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(false, anchorVsId, text);
        }
        activity.finish();
    }

    /**
     * Must be called before endCall's 3 s timer fires for the text to be included.
     */
    public void setRobotMessage(String robotMessage) {
        this.robotMessageText = robotMessage;
    }

    /**
     * Fills the top info bar from remoteUser. extendInfo replaces the content text only when
     * non-empty, and the age line gets a fixed region suffix.
     */
    public void showRemoteUserInfo() {
        if (remoteUser == null) {
            return;
        }
        View infoView = activity.findViewById(AppResourceIds.ViewIds.parent_live_top_z);
        infoView.setVisibility(View.VISIBLE);

        ImageView headImage = (ImageView) activity.findViewById(AppResourceIds.ViewIds.iv_z_head);
        TextView ageArea = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_z_age_area);
        TextView name = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_z_name);
        TextView content = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_z_content);

        if (!Utils.isEmpty(remoteUser.extendInfo)) {
            content.setText(remoteUser.extendInfo);
        }

        name.setText(remoteUser.nickname);
        ImageLoader.loadAvatar(headImage, remoteUser.headImg, 0);
        if (ageArea != null) {
            ageArea.setText(remoteUser.getAge() + "  |  India");
        }
    }

    /**
     * Read later by rejectCall, to mark the message read, and by acceptCall, which forwards it.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * Adds the local camera view to the preview container. If it is the first child, toggleVideo
     * and showGiftAndDiamonds reach it as child 0.
     */
    public void addLocalPreview(SurfaceView localView, RelativeLayout.LayoutParams layoutParams) {
        robotPreviewParent.setVisibility(View.VISIBLE);

        // "FromLianMai" calls leave the video toggle as it is. Other sources reset its label to
        // str_open, which toggleVideo relies on.
        if (!from.equals("FromLianMai")) {
            videoStateText.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_open));
            videoStateIcon.setImageResource(AppResourceIds.ImageIds.iv_vedio_statue_open);
            // An icon already made INVISIBLE by showMatchView is kept hidden.
            if (videoStateIcon.getVisibility() != View.INVISIBLE) {
                videoStateIcon.setVisibility(View.VISIBLE);
            }
        }

        robotPreviewParent.addView(localView, layoutParams);
    }

    /**
     * Shows the cost or a calling text, then after 3 s runs the coin check. The timers sit on
     * `handler`, so cancelPendingCallbacks stops them. Without a price, the screen closes instead.
     */
    public void startCallCharge(final String authVsId) {
        if (remoteUser == null) {
            return;
        }

        LinkRequestAo form = new LinkRequestAo();
        form.appId = remoteUser.appId;
        form.userId = remoteUser.userId;

        if (linkPriceInfo == null) {
            activity.finish();
            return;
        }

        if (!currentUser.isAnchor()) {
            // For example, a paying user with gold 500 and price 300 sees the cost text. Anyone
            // short of the price sees "calling", switched to "connecting" after 2 s.
            if (accountDetail.payStatus == 1 && currentUser.gold >= linkPriceInfo.price) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_call_cost, String.valueOf(linkPriceInfo.price)));
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_calling));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contentText.setText(AppContextHolder.getContext().getString(AppResourceIds.StringIds.str_agora_connecting));
                    }
                }, 2000L);
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The 3 s delay can outlive the screen, so the check is skipped once the activity
                // is closing.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                CoinChecker.ensureGold(true, linkPriceInfo.price, activity, authVsId, new CoinChecker.OnCoinCheckListener() {
                    @Override
                    public void onRechargeConfirmed() {
                        if (remoteUser != null) {
                            ServiceLocator.getService(IRongIMService.class).insertLinkMessage(true, anchorVsId, AppContextHolder.getContext().getString(AppResourceIds.StringIds.zily_cancel));
                        }
                    }

                    @Override
                    public void onRechargeCancelled() {
                        contentText.setVisibility(View.GONE);
                    }
                });
            }
        }, 3000L);
    }

    /**
     * Inserts an IM link message for the current call, or closes the screen when no profile is
     * loaded.
     */
    public void insertLinkMessage2(boolean isHangupOrFail, String text) {
        if (remoteUser == null) {
            activity.finish();
            return;
        }
        ServiceLocator.getService(IRongIMService.class).insertLinkMessage(isHangupOrFail, anchorVsId, text);
    }

    /**
     * Requests the link with the entry source and the free flag. It does nothing for users whose
     * role is "4" and closes the screen when no profile is loaded.
     */
    public void startCallSession() {
        if (remoteUser == null) {
            activity.finish();
            return;
        }
        if (TextUtils.equals(remoteUser.role, "4")) {
            return;
        }
        LinkHelper.requestLink(remoteUser.userId, remoteUser.appId, from, isFreeVideo);
    }

    /**
     * Shows the clickable purchase prompt set up in the constructor; clicks reach startPurchase.
     */
    public void showContentText2() {
        contentText2.setVisibility(View.VISIBLE);
    }

    public void hideContentText2() {
        contentText2.setVisibility(View.GONE);
    }

    /**
     * A null token removes every pending Runnable and message on `handler`, including
     * delayedChargeCall and the startCallCharge timers.
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * An anchor reports "user" with its own id, and otherwise "anchor" with the remote id. With
     * neither user available the event is sent with an empty map.
     */
    public void reportVideoCallDelay() {
        HashMap<String, String> map = new HashMap<>();
        if (currentUser != null && currentUser.isAnchor()) {
            map.put("from", "user");
            map.put("anchorid", String.valueOf(currentUser.id));
        } else if (remoteUser != null) {
            map.put("from", "anchor");
            map.put("anchorid", String.valueOf(remoteUser.id));
        }
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_videocall_delay", map);
    }

    public UserInfoBean getRemoteUser() {
        return remoteUser;
    }

    /**
     * Read by hangupCall to choose between reporting only and the cancel-and-end path.
     */
    public void setHangupMode(boolean isHangupMode) {
        this.hangupMode = isHangupMode;
    }

    /**
     * Must be called when the call actually starts, or finishAndReportDuration measures from 0.
     */
    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Plays a gift effect only when giftExtra names either side of this call. Gifts for other
     * users, or gifts arriving before the profile loads, are ignored.
     */
    public void onGiftReceived(final GiftInfo giftInfo) {
        if (remoteUser != null && (giftInfo.giftExtra.equals(remoteUser.userId) || giftInfo.giftExtra.equals(currentUser.userId))) {
            View giftView = activity.findViewById(AppResourceIds.ViewIds.giftView);
            ServiceLocator.getService(IGiftService.class).showEffectGift(giftView, giftInfo);
        }
    }

    /**
     * Builds remoteUser from match data pushed over IM and switches straight to the connected
     * layout. Long.parseLong throws NumberFormatException when "otherUid" is missing or not
     * numeric.
     */
    public void initMatchedUser(HashMap<String, String> matchedData) {
        Log.e("IRongIMServiceImp", "fromMatGet2008  " + new Gson().toJson(matchedData));

        // Set before the buttons change so later updateCallButtons calls keep this layout.
        matchConnected = true;
        contentText1.setVisibility(View.GONE);
        acceptButton.setVisibility(View.GONE);
        cutButton.setVisibility(View.GONE);
        cutCenterButton.setVisibility(View.VISIBLE);
        videoStateText.setVisibility(View.GONE);
        cutCenterText.setVisibility(View.VISIBLE);

        remoteUser = new UserInfoBean();
        remoteUser.age = matchedData.get("age");
        remoteUser.headImg = matchedData.get("headImg");
        remoteUser.id = Long.parseLong(matchedData.get("otherUid"));
        // anchorVsId now follows the matched user, so later messages and events target them.
        anchorVsId = matchedData.get("otherUid");
        remoteUser.userId = matchedData.get("userId");
        remoteUser.nickname = matchedData.get("nickname");
        remoteUser.appId = matchedData.get("appId");

        ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(anchorVsId, remoteUser.nickname, remoteUser.headImg);
        // Empty URLs send showVideoBackground to its avatar-blur branch, and "fromMatch" also
        // redraws the match overlay with the new user.
        showVideoBackground(remoteUser, "", "");
    }

    public void showNormalBottom() {
        activity.findViewById(AppResourceIds.ViewIds.parent_normalbottom).setVisibility(View.VISIBLE);
    }

    public void hideNormalBottom() {
        activity.findViewById(AppResourceIds.ViewIds.parent_normalbottom).setVisibility(View.GONE);
    }

    /**
     * Shows the waiting background and keeps the camera image view so hideWaitCamera can stop its
     * animation.
     */
    public void showWaitCamera() {
        activity.findViewById(AppResourceIds.ViewIds.live_wait_bg).setVisibility(View.VISIBLE);
        waitCameraView = (SimpleDraweeView) activity.findViewById(AppResourceIds.ViewIds.iv_live_wait_camera);
        ImageLoader.loadDrawable(AppResourceIds.DrawableIds.iv_match_cemara_en, waitCameraView);
    }

    /**
     * Re-reads the stored gold, for example after a purchase. It returns quietly if the view is
     * not in the layout.
     */
    public void refreshDiamonds() {
        TextView diamondsNum = (TextView) activity.findViewById(AppResourceIds.ViewIds.tv_diamonds_num);
        if (diamondsNum == null) {
            return;
        }
        diamondsNum.setText(String.valueOf(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold));
    }

    /**
     * Hides the waiting background. The animation is cleared only if showWaitCamera has stored the
     * view.
     */
    public void hideWaitCamera() {
        activity.findViewById(AppResourceIds.ViewIds.live_wait_bg).setVisibility(View.GONE);
        if (waitCameraView != null) {
            waitCameraView.clearAnimation();
        }
    }

    /**
     * Passed to playVideo. start() runs from the player's onStart, and its presence disables
     * looping in onFinish.
     */
    public interface StartCallback {

        void start();
    }

}
