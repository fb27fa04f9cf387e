/*
 * Drives a one-to-one chat screen built on the IM kit's conversation fragment. It parses the
 * conversation from the launch Uri and fills a header with the peer's name, portrait, online
 * status and an optional VIP countdown, then wires the header buttons to call, gift, profile and
 * purchase flows. Messages for the open conversation arrive in onEventMainThread; those from the
 * peer show an animated typing indicator for five seconds before showMsg places them in the
 * adapter by sent time. Outgoing text and voice input are gated: users who are neither VIP nor
 * anchor, while the pay switch is on, get a purchase dialog instead of a real send. The target id
 * 999999999 takes a separate path that fetches server messages, inserts them locally and posts
 * replies to the server.
 */
package io.rong.imkit.rongim;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.agora.ArgoraUserIdCallback;
import com.dallavan.service.agora.ArgoraUserInfoCallback;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.db.DBService;
import com.dallavan.service.db.DbUserInfo;
import com.dallavan.service.gift.IGiftService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.rongim.RobotTypes;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.utils.TimeFormat;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RefreshState;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.ConfirmDialog;
import com.google.gson.Gson;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.rong.common.RLog;
import io.rong.imkit.IMConstant;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.api.IMKitNetworkProxy;
import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;
import io.rong.imkit.custommessage.LiveMessage;
import io.rong.imkit.datanotify.RecallBean;
import io.rong.imkit.datanotify.RecallBeanService;
import io.rong.imkit.helper.MessageHelper;
import io.rong.imkit.helper.SaveHelper;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.util.LogUtils;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.location.message.RealTimeLocationStartMessage;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CSPullLeaveMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewConversationFragment extends CustomConversationFragment {
    /**
     * Set after the first initFragment call with a non-null Uri, so later calls leave the parsed
     * conversation and the header untouched.
     */
    private boolean hadInit = false;

    @Override
    protected void initFragment(Uri uri) {
        super.initFragment(uri);
        if (uri != null && !hadInit) {
            // The last path segment names the conversation type; for example, a Uri ending in
            // /private gives PRIVATE. An unknown segment makes valueOf throw
            // IllegalArgumentException.
            mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
            mTargetId = uri.getQueryParameter("targetId");
            mNickName = uri.getQueryParameter("title");
            // initUI writes into header views, so it relies on onCreateView having already looked
            // them up.
            initUI();
            SaveHelper.recordClickItem(getTargetId());
            hadInit = true;
        }
    }

    private View mMsgListView;
    private AutoRefreshListView mList;
    private ImageView mLiveToggle;
    private ImageView mViewBack;
    private ImageView mIvMore;
    private ImageView mIvCloseTip;
    private TextView mTvNickName;
    private RelativeLayout mCloseTipParent;
    private ImageView mIvUserHead;
    private TextView mTvDiscountTime;
    private ImageView mIvDiamond;
    private ImageView mIvOff;
    private TextView mTvOnline;
    private View dot1;
    private View dot2;
    private View dot3;
    private ImageView mIvGift;
    private List<View> dotList;
    private Handler mHandler = new Handler();
    String mTargetId, mNickName;
    private Conversation.ConversationType mConversationType;
    /**
     * Read once when the fragment is constructed. The gift button uses this snapshot, while the
     * call button reads the account detail again on each click.
     */
    private AccountDetail accountDetail = UserStorage.getAccountDetail(AppContextHolder.getContext());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialises the IM service before the superclass builds the conversation view, so
        // RongContext exists when the superclass uses it.
        if (RongContext.getInstance() == null) {
            ServiceLocator.getService(IRongIMService.class).init(AppContextHolder.getContext());
        }
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mMsgListView = findViewById(v, R.id.rc_layout_msg_list);
        mList = findViewById(mMsgListView, R.id.rc_list);
        mLiveToggle = findViewById(findViewById(v, R.id.rc_extension), R.id.rc_live_toggle);
        mTvNickName = findViewById(v, R.id.tv_nickname);
        mViewBack = findViewById(v, R.id.viewBack);
        mIvMore = findViewById(v, R.id.iv_im_more);
        mIvCloseTip = findViewById(v, R.id.iv_close_tip);
        mCloseTipParent = findViewById(v, R.id.rel_top_tip);
        mIvUserHead = findViewById(v, R.id.iv_user);
        mTvDiscountTime = findViewById(v, R.id.tv_discount_time);
        mIvDiamond = findViewById(v, R.id.iv_diamond);
        mIvOff = findViewById(v, R.id.iv_25off);
        // VIP users see the discount badge group and its countdown; everyone else has all three
        // views hidden.
        if (UserStorage.isVip()) {
            mTvDiscountTime.setVisibility(View.VISIBLE);
            mIvDiamond.setVisibility(View.VISIBLE);
            mIvOff.setVisibility(View.VISIBLE);
            initDiscountTime();
        } else {
            mTvDiscountTime.setVisibility(View.GONE);
            mIvDiamond.setVisibility(View.GONE);
            mIvOff.setVisibility(View.GONE);
        }
        mTvOnline = findViewById(v, R.id.tv_state);
        dot1 = findViewById(v, R.id.tv_dot1);
        dot2 = findViewById(v, R.id.tv_dot2);
        dot3 = findViewById(v, R.id.tv_dot3);
        mIvGift = findViewById(v, R.id.iv_gift);
        // Order matters: setTyping indexes this list by dotPosition 0..2, so dot1, dot2 and dot3
        // must stay in this order.
        dotList = new ArrayList<>();
        dotList.add(dot1);
        dotList.add(dot2);
        dotList.add(dot3);
        initClick();

        // Delayed 50 ms so the adapter holds its first messages. It then jumps to the end and
        // reports the newest message from the peer, if there is one.
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.setSelection(mListAdapter.getCount());
                UIMessage uiMessage = getRobotLastUiMessage();
                if (uiMessage == null) {
                    return;
                }
                getMessageContentAndSendHttp(uiMessage.getMessage());
            }
        }, 50);
        // Balanced by the unregister call in onDestroy. crateTime marks the start of the dwell
        // time reported there.
        EventBus.getDefault().register(this);
        crateTime = System.currentTimeMillis();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the peer's cached online status as soon as the view exists.
        setAnchorState();
    }

    /**
     * For the target id 999999999, the call button and the top tip bar are hidden.
     */
    private void hideCallViewsIfSystem() {
        if (("999999999").equals(mTargetId)) {
            mLiveToggle.setVisibility(View.GONE);
            mCloseTipParent.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps a 24-hour countdown that starts the first time a VIP user opens this screen; the start
     * is stored under PrefKeys.vipStartTime.
     */
    private void initDiscountTime() {
        long vipStartTimeLong = PrefUtils.getLong(AppContextHolder.getContext(), PrefKeys.vipStartTime, 0);
        // Zero means no start time has been stored yet. The current time becomes the start and is
        // saved, so later screens count from it.
        if (vipStartTimeLong == 0) {
            vipStartTimeLong = System.currentTimeMillis();
            PrefUtils.putLong(AppContextHolder.getContext(), PrefKeys.vipStartTime, System.currentTimeMillis());
        }
        long now = System.currentTimeMillis();
        long startTime = vipStartTimeLong;
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. Once that much time has passed since the start, the
        // label is hidden and no timer runs.
        if (now - startTime > 24 * 60 * 60 * 1000) {
            mTvDiscountTime.setVisibility(View.GONE);
        } else {
            mTvDiscountTime.setVisibility(View.VISIBLE);
            String time = TimeFormat.formatRange(startTime, System.currentTimeMillis());
            mTvDiscountTime.setText(time);
            // Refreshes the label every 1000 ms by reposting itself on mHandler; onDestroy clears
            // mHandler, which ends the loop.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String time = TimeFormat.formatRange(startTime, System.currentTimeMillis());
                    mTvDiscountTime.setText(time);
                    mHandler.postDelayed(this, 1000);
                }
            }, 1000);
        }
    }

    /**
     * Reports a message at most once per conversation. A prefs map, stored as JSON, holds targetId
     * mapped to the id of the last reported message. Example: with the map {"42":"17"} and message
     * id 17 in conversation 42, nothing is sent; message id 18 goes on to sendLastMessageReport.
     */
    private MessageContent getMessageContentAndSendHttp(Message msg) {
        MessageContent messageContent = msg.getContent();
        String json = PrefUtils.getString(AppContextHolder.getContext(), IMConstant.IMConstant_KEY, "");
        Gson gson = new Gson();
        // An empty or absent pref string parses to null, which the else branch replaces with a
        // fresh map.
        HashMap<String, String> reportMap = gson.fromJson(json, HashMap.class);
        if (reportMap != null) {
            if (reportMap.containsKey(getTargetId())) {
                String messageId = reportMap.get(getTargetId());
                if (!String.valueOf(msg.getMessageId()).equals(messageId)) {
                    sendLastMessageReport(reportMap, msg);
                }
            } else {
                sendLastMessageReport(reportMap, msg);
            }
        } else {
            reportMap = new HashMap<>();
            sendLastMessageReport(reportMap, msg);
        }
        return messageContent;
    }

    /**
     * Only a message whose robot bean has both a msgId and an angleUserId is recorded; otherwise
     * neither the prefs map nor the session set changes.
     */
    private void sendLastMessageReport(HashMap<String, String> reportMap, Message message) {
        RobotMessageBean robotMessageBean = MessageHelper.getLastRobotMessageBean(message);
        if (robotMessageBean == null || TextUtils.isEmpty(robotMessageBean.msgId) || TextUtils.isEmpty(robotMessageBean.angleUserId)) {
            return;
        }
        // The map is written back before the session check, so a message already reported in this
        // session is still remembered for this conversation.
        reportMap.put(getTargetId(), String.valueOf(message.getMessageId()));
        Gson gson = new Gson();
        String reportJson = gson.toJson(reportMap);
        PrefUtils.putString(AppContextHolder.getContext(), IMConstant.IMConstant_KEY, reportJson);
        if (UserSessionState.reportedRobotMsgIds.contains(robotMessageBean.msgId)) {
            return;
        }
        // reportedRobotMsgIds is shared for the whole session, so each msgId reaches
        // userReadAngleMessage once, whatever conversation it came from.
        UserSessionState.reportedRobotMsgIds.add(robotMessageBean.msgId);
        ServiceLocator.getService(IRongIMService.class).userReadAngleMessage(robotMessageBean.msgId, robotMessageBean.angleUserId);
    }

    /**
     * Wall-clock time taken in onCreateView; onDestroy turns the difference into whole seconds for
     * the dwell event.
     */
    long crateTime = 0;

    /**
     * Fills the header from the Uri title and from the best available portrait source: the IM user
     * cache first, then the local user database.
     */
    private void initUI() {
        if (!TextUtils.isEmpty(mNickName)) {
            mTvNickName.setText(mNickName);
            // A title of 999999999 is shown as a fixed team name instead.
            if ("999999999".equals(mNickName)) {
                mTvNickName.setText("Zily Team");
            } else {
                mTvNickName.setText(mNickName);
            }
        }
        UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
        if (mUserInfo != null) {
            // With a cached user, the target 999999999 gets a fixed team logo and any other target
            // gets its cached portrait Uri.
            if (("999999999").equals(getTargetId())) {
                ImageLoader.loadImage(mIvUserHead, "http://media.example/apps/icons/teamlogo.png");
            } else {
                ImageLoader.loadImageUri(mIvUserHead, mUserInfo.getPortraitUri());
            }
        } else {
            // With no cached user, falls back to the head image stored in the local database. The
            // view is left unchanged if that is missing too.
            DBService dbService = ServiceLocator.getService(DBService.class);
            DbUserInfo dbUserInfo = dbService.queryUserInfo(getTargetId());
            if (dbUserInfo != null) {
                ImageLoader.loadImage(mIvUserHead, dbUserInfo.headImg);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", mTargetId);
        map.put("anchorname", mNickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_robot_im_message_click", map);
        // Both calls act only for the target 999999999.
        hideCallViewsIfSystem();
        getSystemMessageFromService();
    }

    /**
     * For the target 999999999, fetches up to 200 messages from the server and inserts each
     * non-empty one locally as an incoming text message.
     */
    private void getSystemMessageFromService() {
        if (("999999999").equals(mTargetId)) {
            IMUserAo imUserAo = new IMUserAo();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale locale = AppContextHolder.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                Locale locale = AppContextHolder.getContext().getResources().getConfiguration().locale;
            }
            imUserAo.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
            imUserAo.pageNo = 1;
            imUserAo.pageSize = 200;
            // maxId persists between visits and is 0 until a fetch with results has succeeded.
            imUserAo.maxId = PrefUtils.getLong(AppContextHolder.getContext(), "maxid_88888888", 0);
            imUserAo.language = "en";
            IMKitNetworkProxy.getOfficialList(imUserAo, new RetrofitCallback<List<SystemMessageBean>>() {
                @Override
                public void onSuccess(List<SystemMessageBean> systemMessageBeans) {
                    if (systemMessageBeans != null && systemMessageBeans.size() != 0) {
                        for (int i = 0; i < systemMessageBeans.size(); i++) {
                            if (!TextUtils.isEmpty(systemMessageBeans.get(i).content)) {
                                ServiceLocator.getService(IRongIMService.class).insertTextMessage(false, "999999999", systemMessageBeans.get(i).content);
                            }
                        }
                        // The id of the last element in the returned list becomes maxId for the
                        // next request; an empty or null list leaves it unchanged.
                        SystemMessageBean systemMessageBean = systemMessageBeans.get(systemMessageBeans.size() - 1);
                        PrefUtils.putLong(AppContextHolder.getContext(), "maxid_88888888", systemMessageBean.id);
                    }
                }
            });
        }
    }

    /**
     * Paying actions store the peer id, the nickname and a source tag in the static PayConstants
     * fields before opening their flow. These values stay set after the click.
     */
    private void initClick() {
        mLiveToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                PayConstants.robotUid = mTargetId;
                PayConstants.payFrom = "FromIMActivity_SendGift";
                PayConstants.robotNickName = mNickName;
                sendMetU_im_videocall_click();
                sendEventPrivateChatPageCall();
                // A payStatus of 1 goes through CheckBeforeLianMai; any other value opens the live
                // activity directly.
                if (UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus == 1) {
                    ServiceLocator.getService(IArgoraService.class).CheckBeforeLianMai(getActivity(), getTargetId(), "FromClickMessageVedio");
                } else {
                    ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), getTargetId(), "FromClickMessageVedio");
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "fromIMActivity");
                map.put("ohterVsId", getTargetId());
                // Shared session field that records where the last call started.
                UserSessionState.lastCallSource = "fromIMActivity";
                BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", map);
            }
        });
        mViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                getActivity().finish();
            }
        });
        mIvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                ServiceLocator.getService(Zily_Service.class).showFriendPopWindow(view);
            }
        });
        mIvCloseTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                mCloseTipParent.setVisibility(View.GONE);
            }
        });
        mIvUserHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // isFastClick drops repeated taps, so a burst of taps starts only one asynchronous
                // user id lookup.
                if (ClickUtils.isFastClick()) return;
                ServiceLocator.getService(IArgoraService.class).getUserId(getTargetId(), new ArgoraUserIdCallback() {
                    @Override
                    public void getUserId(final String userId, String appId) {
                        // The callback can arrive later, so it opens the profile from whichever
                        // activity is currently on top rather than this fragment's activity. It
                        // does nothing if there is none.
                        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                        if (activity != null) {
                            ServiceLocator.getService(Zily_Service.class).startPersonalPage(activity, userId, "", false, appId);
                        }
                    }
                });
            }
        });
        mIvGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                PayConstants.robotUid = mTargetId;
                PayConstants.payFrom = "FromIMActivity_SendGift";
                PayConstants.robotNickName = mNickName;
                // Uses the accountDetail snapshot. A payStatus of 0 shows a dialog offering
                // diamonds instead of the gift panel.
                if (accountDetail.payStatus == 0) {
                    showGiftDialog();
                } else {
                    if (ClickUtils.isFastClick()) return;
                    // The gift panel needs the peer's nickname, ids and app id, which are fetched
                    // asynchronously before it is shown.
                    ServiceLocator.getService(IArgoraService.class).getUserInfo(getTargetId(), new ArgoraUserInfoCallback() {
                        @Override
                        public void getUserInfo(String nickName, String userId, String appId, String id) {
                            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_im_chatpage_gift_click", null);
                            ServiceLocator.getService(IGiftService.class).showGiftView(nickName, userId, appId, id, "chatpage");
                        }
                    });
                }
            }
        });
        mIvDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                PayConstants.robotUid = mTargetId;
                PayConstants.payFrom = "FromIMFragment_Buy_Coins";
                PayConstants.robotNickName = mNickName;
                // Opens the diamond purchase dialog directly, tagged as a coin purchase started
                // from this fragment.
                ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
            }
        });
    }

    /**
     * Confirm dismisses the dialog, opens the diamond purchase dialog and then sets PayConstants;
     * cancel only dismisses.
     */
    private void showGiftDialog() {
        final ConfirmDialog zilyDialog = new ConfirmDialog(ActivityTracker.getInstance().getCurrentActivity());
        zilyDialog.setContent(AppContextHolder.getContext().getResources().getString(R.string.str_can_not_gift));
        zilyDialog.setConfirmButton(R.string.str_get, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onClick() {
                zilyDialog.dismiss();
                ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                PayConstants.payFrom = "FromIMActivity_SendGift";
                PayConstants.robotUid = getTargetId();
                PayConstants.robotNickName = mNickName;
            }
        });
        zilyDialog.setCancelButton(R.string.str_later, new ConfirmDialog.OnCancelListener() {
            @Override
            public void onClick() {
                zilyDialog.dismiss();
            }
        });
        zilyDialog.show();
    }

    /**
     * Logs a video call click tied to the newest peer message. Nothing is logged if there is no
     * such message, no robot bean, or an empty robotType or extendType.
     */
    private void sendMetU_im_videocall_click() {
        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }
        RobotMessageBean robotMessageBean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", getTargetId());
        if (robotMessageBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(robotMessageBean.robotType) && !TextUtils.isEmpty(robotMessageBean.extendType)) {
            // messageid joins the prefix for robotType with extendType.
            map.put("messageid", RobotTypes.toPrefix(robotMessageBean.robotType) + robotMessageBean.extendType);
            if (uiMessage.getUserInfo() != null) {
                map.put("anchorname", uiMessage.getUserInfo().getName());
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_im_videocall_click", map);
        }
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // temp holds the text with every digit replaced by '*', so "call 555 12" becomes "call ***
        // **". The robot and normal send paths use temp, while the 999999999 path keeps the raw
        // text.
        Pattern p = Pattern.compile("[\\d]");
        Matcher m = p.matcher(text);
        String temp = m.replaceAll("*");
        LogUtils.loge(text);
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        // Returns silently when there is no registered user or no user info.
        if (registerBean == null) return;
        UserInfoBean userInfoBean = registerBean.userInfo;
        if (userInfoBean == null) return;
        if (("999999999").equals(mTargetId)) {
            // sendSystemMessage defaults to true. The first message ever sent here therefore gets
            // an inserted first-response reply and clears the flag; later messages get a feedback
            // message instead.
            if (PrefUtils.getBoolean(AppContextHolder.getContext(), PrefKeys.sendSystemMessage, true)) {
                ServiceLocator.getService(IRongIMService.class).insertTextMessage(true, "999999999", text);
                ServiceLocator.getService(IRongIMService.class).insertTextMessage(false, "999999999", AppContextHolder.getContext().getString(R.string.str_reponse_first));
                PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.sendSystemMessage, false);
            } else {
                ServiceLocator.getService(IRongIMService.class).insertTextMessage(true, "999999999", text);
                ServiceLocator.getService(IRongIMService.class).insertFeedBackMessage("999999999");
            }
            // Posts the text to the server and returns early, so no reply analytics run for this
            // target.
            sendSystemToService(text);
            return;
        } else {
            // Users who are neither VIP nor anchor, while the pay switch is on, only get a local
            // copy of the message and a purchase dialog. Everyone else sends through the
            // superclass with the masked text.
            if (!(userInfoBean.isVip() || userInfoBean.isAnchor()) && !(mTargetId.equals("999999999")) && ServiceLocator.getService(IPayService.class).isPaySwitch()) {
                sendRobotText(temp, v);
                HashMap<String, String> map = new HashMap<>();
                map.put("isPaySwitch", String.valueOf(ServiceLocator.getService(IPayService.class).isPaySwitch()));
                BehaviorTracker.getInstance().trackEvent("Zily_Reply_IM_SendRobot_Success", map);
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("isPaySwitch", String.valueOf(ServiceLocator.getService(IPayService.class).isPaySwitch()));
                BehaviorTracker.getInstance().trackEvent("Zily_Reply_IM_Success", map);
                super.onSendToggleClick(v, temp);
            }
            // These reply analytics run in both branches, after the send decision.
            sendEventUserReplyRobot();
            sendMetU_im_reply_click();
        }
        sendReplyRobotEvent();
    }

    /**
     * Sends the raw text with the user's numeric id as uid; the response is ignored.
     */
    private void sendSystemToService(String text) {
        IMMessageAddAo imMessageAddAo = new IMMessageAddAo();
        imMessageAddAo.content = text;
        imMessageAddAo.uid = String.valueOf(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.id);
        IMKitNetworkProxy.imMessageAdd(imMessageAddAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    private void ifIsSystem() {
        if (("999999999").equals(mTargetId)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.getService(IRongIMService.class).insertTextMessage(false, "999999999", AppContextHolder.getContext().getString(R.string.str_team_response));
                }
            }, 1000);
        }
    }

    /**
     * Returns early when the list is empty or holds no peer message with a robot bean. messageType
     * comes from RobotTypes.toLetter.
     */
    private void sendMetU_im_reply_click() {
        if (mListAdapter.getCount() == 0) {
            return;
        }
        UIMessage uiMessage = getRobotLastUiMessage();
        if (uiMessage == null) {
            return;
        }
        RobotMessageBean robotMessageBean = MessageHelper.getLastRobotMessageBean(uiMessage.getMessage());
        if (robotMessageBean == null) {
            return;
        }
        if (!TextUtils.isEmpty(robotMessageBean.robotType) && !TextUtils.isEmpty(robotMessageBean.extendType)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("messageid", RobotTypes.toPrefix(robotMessageBean.robotType) + robotMessageBean.extendType);
            map.put("messageType", RobotTypes.toLetter(robotMessageBean.robotType));
            map.put("anchorid", getTargetId());
            if (uiMessage.getUserInfo() != null) {
                map.put("anchorname", uiMessage.getUserInfo().getName());
            }
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_im_reply_click", map);
        }
    }

    // Walks back from the newest message while the sender is neither unknown nor the target.
    private UIMessage getRobotLastUiMessage() {
        // Finds the newest message sent by the peer, stepping back past other senders and stopping
        // at the first null sender. Examples with senders [peer, me, me] from oldest to newest:
        // the loop steps down to index 0 and returns the peer message. With [me, me], it ends at
        // index 0 on a non-peer message and returns null.
        if (mListAdapter.getCount() == 0) {
            return null;
        }
        UIMessage uiMessage = null;
        int index = mListAdapter.getCount() - 1;
        // uiMessage is assigned after the decrement, so when the loop ends it always holds the
        // item at index, even a null-sender item.
        while (mListAdapter.getItem(index).getMessage().getSenderUserId() != null
                && !mListAdapter.getItem(index).getMessage().getSenderUserId().equals(mTargetId) && index > 0) {
            index--;
            uiMessage = mListAdapter.getItem(index);
        }
        // Reached only when the loop never ran; the newest message is kept if the peer sent it.
        if (uiMessage == null) {
            String senderId = mListAdapter.getItem(index).getMessage().getSenderUserId();
            if (senderId == null) {
                return null;
            }
            if (senderId.equals(mTargetId)) {
                uiMessage = mListAdapter.getItem(index);
            }
        }
        // Final guard: whatever the search landed on must come from the peer, otherwise the result
        // is null.
        if (uiMessage == null || !mTargetId.equals(uiMessage.getMessage().getSenderUserId())) {
            return null;
        }
        return uiMessage;
    }

    /**
     * Sends a call-click event whose extra field is the JSON {robotAppId, robotUid}. robotAppId is
     * taken from the current user's appId, and the response is ignored.
     */
    private void sendEventPrivateChatPageCall() {
        RegisterBean bean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = bean.userInfo;
        AppEventInformAo ao = new AppEventInformAo();
        ao.appId = userInfoBean.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "private_chat_page_call";
        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", getTargetId());
        Gson gson = new Gson();
        ao.extra = gson.toJson(map);
        IMKitNetworkProxy.appEventInform(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    /**
     * Same payload shape as sendEventPrivateChatPageCall, under the event name user_reply_robot.
     */
    private void sendEventUserReplyRobot() {
        RegisterBean bean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = bean.userInfo;
        AppEventInformAo ao = new AppEventInformAo();
        ao.appId = userInfoBean.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "user_reply_robot";
        HashMap<String, String> map = new HashMap<>();
        map.put("robotAppId", userInfoBean.appId);
        map.put("robotUid", getTargetId());
        Gson gson = new Gson();
        ao.extra = gson.toJson(map);
        IMKitNetworkProxy.appEventInform(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    private void sendReplyRobotEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchorid", mTargetId);
        map.put("anchorname", mNickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_robot_im_reply_click", map);
    }

    /**
     * Stores the text locally as an outgoing message with status FAILED and the current time,
     * without sending it, then shows the purchase dialog.
     */
    private void sendRobotText(String text, final View v) {
        final TextMessage textMessage = TextMessage.obtain(text);
        // Takes any pending mention state from the input so it is attached to this message.
        MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
        if (mentionedInfo != null) {
            textMessage.setMentionedInfo(mentionedInfo);
        }
        final Message messagesend = Message.obtain(mTargetId, mConversationType, textMessage);
        RongIM.getInstance().insertOutgoingMessage(mConversationType, mTargetId, Message.SentStatus.FAILED, textMessage, System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                messagesend.setMessageId(message.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        showVipDialog(v);
    }

    /**
     * Shows only while the activity exists and is not finishing. The PayConstants fields are set
     * after the dialog is shown.
     */
    private void showVipDialog(View view) {
        if (getActivity() != null && (!(getActivity() instanceof Activity) || !getActivity().isFinishing())) {
            Dialog chooseDialog = ServiceLocator.getService(Zily_Service.class).getChooseDialog(8);
            chooseDialog.setCanceledOnTouchOutside(true);
            chooseDialog.show();
            PayConstants.payFrom = "FromIMActivity_SendMessage";
            PayConstants.robotNickName = mNickName;
            PayConstants.robotUid = getTargetId();
        }
    }

    /**
     * Assigned in onResolveAdapter; every list change in this class goes through it.
     */
    public MyMessageListAdapter mListAdapter;

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        mListAdapter = new MyMessageListAdapter(context);
        // A listener is registered for each adapter created here and removed in onDestroy.
        RecallBeanService.addListener(mRecallBean);
        return mListAdapter;
    }

    /**
     * Replaces the item at postion with a recall notice. Through getHandler, it removes the item
     * and then adds a new PRIVATE message built from recallNotificationMessage at the same index.
     */
    RecallBean mRecallBean = new RecallBean() {
        @Override
        public void notifyDataChange(final int postion, Message message, RecallNotificationMessage recallNotificationMessage) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.e("RecallMessage", "notifyDataChange");
                    Message message = Message.obtain(getTargetId(), Conversation.ConversationType.PRIVATE, recallNotificationMessage);
                    UIMessage uiMessage1 = UIMessage.obtain(message);
                    mListAdapter.remove(postion);
                    mListAdapter.notifyDataSetChanged();
                    mListAdapter.add(uiMessage1, postion);
                    mListAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;
        // Same gate as text sending: gated users get the purchase dialog when the finger lifts or
        // the gesture is cancelled, and the superclass never sees the touch.
        if (!(userInfoBean.isVip() || userInfoBean.isAnchor()) && !("999999999".equals(mTargetId)) && ServiceLocator.getService(IPayService.class).isPaySwitch()) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                showVipDialog(v);
            }
        } else {
            super.onVoiceInputToggleTouch(v, event);
            // user_reply_robot is sent once per gesture, when it ends.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                sendEventUserReplyRobot();
            }
        }
        // Runs once per gesture, on ACTION_UP or ACTION_CANCEL, in both branches.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            sendReplyRobotEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBusData(EventBusBaseData eventBusData) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setup from onCreateView and onResolveAdapter: EventBus and the recall
        // listener unregister, the typing timer stops, and mHandler's countdown loop is cleared.
        EventBus.getDefault().unregister(this);
        RecallBeanService.removeListener(mRecallBean);
        // Clears the shared refresh flag when this screen goes away.
        RefreshState.needsRefresh = false;
        stopTyping();
        // Dwell time in whole seconds; for example, 65,400 ms gives "65".
        long l = System.currentTimeMillis() - crateTime;
        HashMap<String, String> map = new HashMap<>();
        map.put("anchor_id", getTargetId());
        map.put("time", String.valueOf(l / 1000));
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_IM_chatpage_view", map);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEventMainThread(final Message msg) {
        RLog.d("CustomConversationFragment", "Event message : " + msg.getMessageId() + ", " + msg.getObjectName() + ", " + msg.getSentStatus());
        // Acts only on messages of this conversation with a positive id, skipping the object name
        // app:LiveMsg.
        if (mTargetId.equals(msg.getTargetId()) && mConversationType.equals(msg.getConversationType()) && msg.getMessageId() > 0 && !msg.getObjectName().equals("app:LiveMsg")) {
            // The target 999999999 shows messages immediately, with no typing delay.
            if (("999999999").equals(mTargetId)) {
                showMsg(msg);
                return;
            }
            // A SENT message from the peer and a RECEIVED message both show the typing animation
            // for 5000 ms before display. Only the SENT-from-peer case also reports the message
            // through getMessageContentAndSendHttp.
            if (msg.getSentStatus() == Message.SentStatus.SENT && msg.getSenderUserId().equals(getTargetId())) {
                setTyping();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTyping();
                        // stopTyping leaves "Typing" in the label, so setAnchorState must follow
                        // to restore the status text.
                        setAnchorState();
                        showMsg(msg);
                        getMessageContentAndSendHttp(msg);
                    }
                }, 5000);
            } else if (msg.getSentStatus() == Message.SentStatus.RECEIVED) {
                setTyping();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopTyping();
                        setAnchorState();
                        showMsg(msg);
                    }
                }, 5000);
            } else if (msg.getSentStatus() == Message.SentStatus.FAILED) {
                showMsg(msg);
            } else {
                showMsg(msg);
            }
        }
    }

    private void setAnchorState() {
        // Maps the cached status for this peer to a label: "0" Online, "1" Busy, "2" Offline, "4"
        // Live. Anything else, including no entry, uses the metu_online string.
        if (TextUtils.equals(UserSessionState.onlineStatusByVsId.get(getTargetId()), "0")) {
            mTvOnline.setText("Online ");
        } else if (TextUtils.equals(UserSessionState.onlineStatusByVsId.get(getTargetId()), "1")) {
            mTvOnline.setText("Busy ");
        } else if (TextUtils.equals(UserSessionState.onlineStatusByVsId.get(getTargetId()), "2")) {
            mTvOnline.setText("Offline ");
        } else if (TextUtils.equals(UserSessionState.onlineStatusByVsId.get(getTargetId()), "4")) {
            mTvOnline.setText("Live ");
        } else {
            mTvOnline.setText(AppContextHolder.getContext().getString(R.string.metu_online));
        }
    }

    /**
     * Kept separate from mHandler and the fragment handler, so stopTyping can clear only the dot
     * animation.
     */
    Handler typingHandler = new Handler();
    /**
     * Index of the next dot to show, cycling through 0, 1 and 2.
     */
    int dotPosition = 0;

    /**
     * Every 500 ms shows one more dot, first hiding all three if they are all visible. Starting
     * from all hidden, the sequence is dot1; dot1 and dot2; all three; then dot1 alone again. It
     * runs until stopTyping.
     */
    private void setTyping() {
        mTvOnline.setText("Typing");
        typingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dotList.size(); i++) {
                    if (dot1.getVisibility() == View.VISIBLE && dot2.getVisibility() == View.VISIBLE && dot3.getVisibility() == View.VISIBLE) {
                        dot1.setVisibility(View.INVISIBLE);
                        dot2.setVisibility(View.INVISIBLE);
                        dot3.setVisibility(View.INVISIBLE);
                    }
                }
                for (int i = 0; i < dotList.size(); i++) {
                    if (dotPosition == i) {
                        dotList.get(dotPosition).setVisibility(View.VISIBLE);
                        break;
                    }
                }
                dotPosition++;
                // Wraps after the third dot, so dotList.get stays in range.
                if (dotPosition == 3) dotPosition = 0;
                typingHandler.postDelayed(this, 500);
            }
        }, 500);
    }

    /**
     * Cancels every pending typing tick and hides the dots; restoring the label text is left to
     * the caller.
     */
    private void stopTyping() {
        typingHandler.removeCallbacksAndMessages(null);
        dot1.setVisibility(View.INVISIBLE);
        dot2.setVisibility(View.INVISIBLE);
        dot3.setVisibility(View.INVISIBLE);
    }

    /**
     * Updates a message already in the adapter in place, or inserts a new one at the position its
     * sent time calls for. It then scrolls to the end when appropriate.
     */
    public void showMsg(Message message) {
        int positon = mListAdapter.findPosition(message.getMessageId());
        if (positon >= 0) {
            // Failed messages have the client-server delta subtracted from their sent time before
            // they replace the stored copy.
            if (message.getSentStatus().equals(Message.SentStatus.FAILED)) {
                message.setSentTime(message.getSentTime() - RongIMClient.getInstance().getDeltaTime());
            }
            mListAdapter.getItem(positon).setMessage(message);
            // Rebinds only that row, reusing the existing child view at that position.
            mListAdapter.getView(positon, getListViewChildAt(positon), mList);
        } else {
            UIMessage uiMessage = UIMessage.obtain(message);
            if (message.getContent() instanceof CSPullLeaveMessage) {
                uiMessage.setCsConfig(mCustomServiceConfig);
            }
            long needScrollTime = uiMessage.getSentTime();
            // Outgoing messages that are still sending, and real-time location starts, are placed
            // using a sent time corrected by getDeltaTime.
            if ((uiMessage.getMessageDirection() == Message.MessageDirection.SEND && uiMessage.getSentStatus() == Message.SentStatus.SENDING) || uiMessage.getContent() instanceof RealTimeLocationStartMessage) {
                needScrollTime = uiMessage.getSentTime() - RongIMClient.getInstance().getDeltaTime();
                uiMessage.setSentTime(needScrollTime);
            }
            int newPosition = mListAdapter.getPositionBySendTime(needScrollTime);
            mListAdapter.add(uiMessage, newPosition);
            mListAdapter.notifyDataSetChanged();
        }
        MessageTag tag = null;
        tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        // Auto-scroll happens only when no new-message count is pending and one of these holds:
        // the message is counted, the list already shows its last row, or the user sent it.
        if (mNewMessageCount <= 0) {
            if ((tag != null && tag.flag() == MessageTag.ISCOUNTED)
                    || (mList.getLastVisiblePosition() == mList.getCount() - mList.getHeaderViewsCount() - 1)
                    || isSelfSendMessage(message)) {
                // ALWAYS_SCROLL is set, the selection is posted, and transcript mode is disabled
                // again right away, so later updates do not keep pulling the list down.
                mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                mList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || mList == null)
                            return;
                        mList.setSelection(mList.getCount());
                    }
                });
                mList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
        // Customer service only: after a user message, starts the tip timer with userTipTime
        // minutes converted to ms; for example, 2 gives 120,000.
        if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && message.getMessageDirection() == Message.MessageDirection.SEND && !robotType
                && mCustomServiceConfig != null && mCustomServiceConfig.userTipTime > 0 && !TextUtils.isEmpty(mCustomServiceConfig.userTipWord)) {
            startTimer(0, mCustomServiceConfig.userTipTime * 60 * 1000);
        }
    }

    @Subscribe
    public void getLiveMessage(EventBusBaseData data) {
        // Handles two broadcast keys. RobotLinkInsertMessage adds a LiveMessage for this peer
        // straight to the adapter; anchorStatusUpdate caches a peer's status and refreshes the
        // label.
        if (EventBusBaseData.RobotLinkInsertMessage.equals(data.KEY)) {
            if (data.map.containsKey("content")) {
                String targetId = data.map.get("targetId");
                String isSelf = data.map.get("isSelf");
                // Events meant for other conversations are ignored.
                if (!targetId.equals(getTargetId())) {
                    return;
                }
                LiveMessage liveMessage = new LiveMessage();
                liveMessage.setContent(data.map.get("content"));
                MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                if (mentionedInfo != null) {
                    liveMessage.setMentionedInfo(mentionedInfo);
                }
                final Message messagesend = Message.obtain(mTargetId, Conversation.ConversationType.PRIVATE, liveMessage);
                // An isSelf of "true" in any letter case makes this an outgoing SENT message
                // carrying the current user's info. Anything else makes it a RECEIVED message from
                // the peer.
                if (Boolean.parseBoolean(isSelf)) {
                    long id = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.id;
                    UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(String.valueOf(id));
                    if (mUserInfo != null) {
                        liveMessage.setUserInfo(mUserInfo);
                    }
                    messagesend.setSentStatus(Message.SentStatus.SENT);
                    messagesend.setMessageDirection(Message.MessageDirection.SEND);
                } else {
                    UserInfo mUserInfo = RongUserInfoManager.getInstance().getUserInfo(getTargetId());
                    if (mUserInfo != null) {
                        liveMessage.setUserInfo(mUserInfo);
                    }
                    messagesend.setSentStatus(Message.SentStatus.RECEIVED);
                    messagesend.setMessageDirection(Message.MessageDirection.RECEIVE);
                }
                // Gets the fixed id 1 and the current time, and is appended at the end rather than
                // placed by sent time.
                messagesend.setMessageId(1);
                messagesend.setSentTime(System.currentTimeMillis());
                UIMessage uiMessage = UIMessage.obtain(messagesend);
                mListAdapter.add(uiMessage);
                mListAdapter.notifyDataSetChanged();
                mList.setSelection(mListAdapter.getCount() - 1);
            }
        } else if (data.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            String userId = data.map.get("userId");
            String status = data.map.get("status");
            String id = data.map.get("id");
            // Stored under "id" in the shared session map for every event, whether or not it
            // concerns this chat.
            UserSessionState.onlineStatusByVsId.put(id, status);
            if (TextUtils.equals(id, mTargetId)) {
                // While the typing animation owns the label, it is left alone; the delayed display
                // runnable later calls setAnchorState and picks up the new value.
                if (!TextUtils.equals("Typing", mTvOnline.getText().toString())) {
                    setAnchorState();
                }
            }
        }
    }
}
