/*
 * Shows a swipeable stack of host cards and turns swipes, taps and events into server requests,
 * analytics events and live-room launches. afterInject looks up the views, attaches the swipe
 * handler, builds the UI from any list already set and registers with EventBus. getData loads
 * pages into mRoomBeanList, which is held in reverse server order; that list is shared with
 * NewRoomListAdapter, so every change is followed by a notify call. A right swipe opens a match
 * dialog and may start the live room. The camera preview SurfaceView is kept at index 0 of
 * mCardView and is replaced whenever the fragment returns to view.
 */
package com.dallavan.zily.zily.home;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.permission.PermissionConstants;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserInfoCache;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.home.data.ClickListener;
import com.dallavan.zily.zily.home.data.Zily_MemberAo;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.Zily_AppEventInformAo;
import com.dallavan.zily.zily.purchase.data.TabBean;
import com.dynamicload.framework.context.AppContextHolder;
import com.google.gson.Gson;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment that owns the card list, the paging state and the preview surface; it must be hosted by
 * HomeActivity, because initUI and showGuide cast getActivity() to that type.
 */
public class RoomListFragment extends BaseFragment {

    /**
     * Backing list handed to the adapter by reference, kept in reverse server order. It is public,
     * so it can already hold data before initUI runs; when it is null, the first successful page
     * becomes this list.
     */
    public List<Zily_RoomBean> mRoomBeanList;
    RecyclerView recyclerView;
    public View mParentDiscover;
    public CardView mCardView;
    public View mCardViewBg;
    private TextView mTvDiscover;
    /**
     * Next page to request; it starts at 1, advances only after a non-empty successful response,
     * and is reset to 1 to restart the feed.
     */
    private int pageNo = 1;
    private int pageSize = 50;
    /**
     * Set once the first-run guide is confirmed; it is passed to each new adapter.
     */
    public boolean isClickGotIt = false;
    /**
     * While true, the first match whose previous card was marked needGo skips the live room; that
     * case also sets this to false, so later matches never skip.
     */
    private boolean IsNoVideoFirst = true;
    /**
     * Guards against overlapping page requests; every callback of the request sets it back to
     * false.
     */
    private boolean isRequestNow = false;
    public NewRoomListAdapter adapter;
    public CardSwipeCallback callback;
    /**
     * Set by the detail dialog's dislike button and read when the dialog closes, which then swipes
     * the card left.
     */
    private boolean clickNotLike;
    Zily_RoomDataWrapper<List<Zily_RoomBean>> mRoomDataWrapper;
    /**
     * Ensures the initial preview surface is added to mCardView only once, however many adapters
     * are created.
     */
    boolean hadInitAdapter = false;
    /**
     * True until the fragment is first shown through onHiddenChanged, which then shows the guide.
     */
    private boolean isfirst = true;
    /**
     * Set by the StartLiveActivity event; tells onResume and the detail dialog to rebuild the
     * preview surface after a live room.
     */
    private boolean hasStartLiveActivity = false;
    /**
     * Set by payFinish so the next onResume calls the adapter's onHiddenChanged with false as its
     * second argument, once.
     */
    private boolean payAction = false;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.layout_room;
    }

    @Override
    public void init() {

    }

    @Override
    protected void afterInject(View view) {

        recyclerView = view.findViewById(AppR.IdRes.recyclerView);
        recyclerView.setLayoutManager(new Zily_OverLayCardLayoutManager(getContext()));
        mParentDiscover = view.findViewById(AppR.IdRes.parent_discover);
        mCardView = view.findViewById(AppR.IdRes.cardView);
        mCardViewBg = view.findViewById(AppR.IdRes.cardView_bg);
        mTvDiscover = view.findViewById(AppR.IdRes.tv_rediscover);
        initRecycleView();
        initClick();
        initUI();
        EventBus.getDefault().register(this);
        RegisterBean userBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        reportHomeSuccess(userBean);

    }

    /**
     * Sends the login-success event. An isRegister of 0 is reported as "first" and any other value
     * as "active"; a sex of 0 is reported as "female" and any other value as "male". Nothing is
     * sent when the bean or its userInfo is null.
     */
    private void reportHomeSuccess(RegisterBean bean) {
        if (bean != null && bean.userInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("behavior", bean.userInfo.isRegister == 0 ? "first" : "active");
            map.put("source", bean.userInfo.source);
            map.put("Gender", bean.userInfo.sex == 0 ? "female" : "male");
            BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_login_success", map);
        }
    }


    /**
     * The rediscover text restarts the feed from page 1 only when the account's payStatus is 1.
     * Any other status opens the diamond purchase dialog and records in PayConstants where the
     * purchase came from.
     */
    private void initClick() {
        mTvDiscover.setOnClickListener(v -> {
            Tracker.onClick(v);
            if (UserStorage.getAccountDetail(AppContextHolder.getContext()).payStatus == 1) {
                pageNo = 1;
                getData();
            } else {
                ServiceLocator.getService(Zily_Service.class).getDiamondDialog().show();
                PayConstants.payFrom = "FromRoomListFragmentFromTvDiscover";
                PayConstants.robotUid = "1111";
                PayConstants.robotNickName = "FromRoomListFragmentFromTvDiscover";
            }

        });
        mCardView.setOnClickListener(v -> {
            Tracker.onClick(v);
        });
    }


    /**
     * Builds the swipe handler and attaches it through an ItemTouchHelper. onSwiped updates the
     * list and decides on a match; onSwiping tints the card while it is dragged.
     */
    private void initRecycleView() {

        callback = new CardSwipeCallback(recyclerView);
        callback.setSwipeListener(new CardSwipeCallback.SwipeListener() {
            @Override
            public void onSwiped(int position, int direction) {
                // Any running pulse or value animation from the adapter is cancelled first, so it
                // does not keep running on a card that has just left.
                AnimatorSet pulseAnimator = adapter.getPulseAnimator();
                if (pulseAnimator != null) {
                    pulseAnimator.cancel();
                }
                ValueAnimator valueAnimator = adapter.getValueAnimator();
                if (valueAnimator != null) {
                    valueAnimator.cancel();
                }

                // Vertical swipes only refresh; horizontal swipes dislike (left) or like (right)
                if (direction == ItemTouchHelper.UP || direction == ItemTouchHelper.DOWN) {
                } else {

                    // A position equal to the size has no item to remove. Returning here also
                    // skips the notify and refresh calls at the end of the method.
                    if (mRoomBeanList.size() == position) {
                        return;
                    }
                    // The card is removed from the shared list before the adapter is notified at
                    // the end of this method, so the adapter's data already matches.
                    Zily_RoomBean zily_roomBean = mRoomBeanList.remove(position);
                    if (direction == ItemTouchHelper.LEFT) {
                        // A dislike resumes autoplay for the next card; a like pauses it while the
                        // match dialog is open.
                        adapter.setAutoPlay(true);
                        userBehaviorZily_home_swipe_left(zily_roomBean);

                    } else {

                        userBehaviorZily_home_swipe_right(zily_roomBean);

                        adapter.setAutoPlay(false);
                        if (zily_roomBean != null) {
                            MatchProgressDialog dialog = new MatchProgressDialog(getActivity(), zily_roomBean);
                            dialog.show();

                            //报埋点
                            sendEventLike(zily_roomBean);
                            // The IM service gets the host's id, name and avatar before a chat can
                            // start from the match.
                            ServiceLocator.getService(IRongIMService.class).setUserInfoProvider(zily_roomBean.vsId, zily_roomBean.nickName, zily_roomBean.headImg);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // When the dialog closes, the card now at position - 1 is
                                    // checked. Example: a like at position 3 while IsNoVideoFirst
                                    // is true and item 2 has needGo set: IsNoVideoFirst becomes
                                    // false and no live room opens. Every later like goes straight
                                    // to startLiveActivity. Exceptions here are swallowed, so an
                                    // index error never reaches the dialog.
                                    try {
                                        if (IsNoVideoFirst) {
                                            if (position > 0) {
                                                Zily_RoomBean zily_room1 = mRoomBeanList.get(position - 1);
                                                if (zily_room1.needGo) {
                                                    IsNoVideoFirst = false;
                                                    return;
                                                }
                                                startLiveActivity(zily_roomBean);
                                            } else {
                                                startLiveActivity(zily_roomBean);
                                            }
                                            return;
                                        }
                                        startLiveActivity(zily_roomBean);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }
                }

                // Runs for every swipe direction, so a vertical swipe also redraws the list and
                // may fetch more cards.
                adapter.notifyDataSetChanged();
                getRefreshData();
            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dX) {
                // With no item view there is nothing to tint, so the method returns.
                if (viewHolder.itemView == null) {
                    return;
                }
                View bg = viewHolder.itemView.findViewById(AppR.IdRes.view_color_bg);
                if (dX < 0) {
                    float alpha = (0 - dX) / 200.0F;
                    bg.setAlpha(alpha);
                    bg.setBackgroundResource(AppR.DrawableIds.shape_room_bg_6301f1);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_not_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_not_like).setAlpha(alpha);
                    ImageView viewheart = (ImageView) viewHolder.itemView.findViewById(AppR.IdRes.viewheart);
                    viewheart.setImageResource(AppR.DrawableIds.iv_small_heart);
                } else if (dX > 0) {
                    float alpha = (dX - 0) / 200.0F;
                    bg.setAlpha(alpha);
                    bg.setBackgroundResource(AppR.DrawableIds.shape_room_bg_f51eb2);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_like).setVisibility(View.VISIBLE);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_like).setAlpha(alpha);
                    ImageView viewheart = (ImageView) viewHolder.itemView.findViewById(AppR.IdRes.viewheart);
                    viewheart.setImageResource(AppR.DrawableIds.iv_red_heart);
                } else {
                    bg.setAlpha(0.0F);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_not_like).setVisibility(View.INVISIBLE);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_like).setAlpha(0f);
                    viewHolder.itemView.findViewById(AppR.IdRes.tv_not_like).setAlpha(0f);
                    ImageView viewheart = (ImageView) viewHolder.itemView.findViewById(AppR.IdRes.viewheart);
                    viewheart.setImageResource(AppR.DrawableIds.iv_small_heart);
                }
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    /**
     * Analytics for a left swipe, keyed by the host's userId and nickname.
     */
    private void userBehaviorZily_home_swipe_left(Zily_RoomBean zily_roomBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", zily_roomBean.userId);
        params.put("anchorname", zily_roomBean.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_swipe_left", params);
    }

    /**
     * Analytics for a right swipe, sent before the match dialog opens.
     */
    private void userBehaviorZily_home_swipe_right(Zily_RoomBean zily_roomBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("anchorid", zily_roomBean.userId);
        params.put("anchorname", zily_roomBean.nickName);
        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_swipe_right", params);
    }

    /**
     * Called after each swipe. A non-VIP user with no cards left sees the rediscover panel instead
     * of the stack. When fewer than 2 cards remain, another page is requested.
     */
    private void getRefreshData() {
        Log.d("RoomListFragment", "getRefreshData");
        RegisterBean userBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = userBean.userInfo;
        if (mRoomBeanList.size() == 0 && !userInfo.isVip()) {
            mParentDiscover.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            View view = mCardView.getChildAt(0);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        if (mRoomBeanList.size() < 2) {
            // For a VIP whose last response had no more pages, pageNo goes back to 1. Otherwise
            // the early return in getData would block the request and the VIP feed would stop.
            if (mRoomDataWrapper!=null && !mRoomDataWrapper.isHasMore() && userInfo.isVip()) {
                pageNo = 1;
            }
            getData();
        }
    }


    /**
     * VIP users always enter the live room. Non-VIP users enter it only by chance; on a miss,
     * autoplay resumes on the remaining cards instead. Both entry paths record lastCallSource
     * before the live-room event is tracked.
     */
    private void startLiveActivity(Zily_RoomBean zily_roomBean) {
        RegisterBean userBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = userBean.userInfo;
        if (userInfo.isVip()) {
            ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), zily_roomBean.vsId, "FromPerson");
            HashMap<String, String> params = new HashMap<>();
            params.put("from", "fromTamiStyleMatchIsVip");
            params.put("ohterVsId", zily_roomBean.vsId);
            UserSessionState.lastCallSource = "fromTamiStyleMatchIsVip";
            BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", params);

        } else {
            // Non-VIP users enter the live room only with the configured probability (80 if unset)
            String probability = ConfigHelper.getConfigValue("Zily_match_probability");
            int intProbability = 80;
            int random = 0;
            try {
                // The random draw happens before the parse, so a config value that is missing or
                // not a number still leaves a valid draw against the default.
                random = new Random().nextInt(100);
                intProbability = Integer.parseInt(probability);
            } catch (Exception e) {
            }
            // random is in 0..99. With a configured "30", draws 0 to 29 enter, which is 30 of the
            // 100 outcomes; with the default of 80, draws 0 to 79 enter.
            if (random < intProbability) {
                ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), zily_roomBean.vsId, "fromMatch");
                HashMap<String, String> params = new HashMap<>();
                params.put("from", "fromTamiStyleMatchNotVip");
                params.put("ohterVsId", zily_roomBean.vsId);
                UserSessionState.lastCallSource = "fromTamiStyleMatchNotVip";
                BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", params);

            }else {
                if (adapter!=null) {
                    adapter.setAutoPlay(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sends the local like event, then reports "user_like_robot" to the server. The host's appId
     * and vsId go into the extra field as a JSON string.
     */
    private void sendEventLike(Zily_RoomBean zily_roomBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("anchor_id", zily_roomBean.vsId);
        map.put("anchorname", zily_roomBean.nickName);

        BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_home_anchor_like_click", map);
        //报埋点
        RegisterBean bean = UserStorage.getRegisterBean(AppContextHolder.getContext());

        UserInfoBean userInfo = bean.userInfo;
        Zily_AppEventInformAo ao = new Zily_AppEventInformAo();
        ao.appId = userInfo.appId;
        ao.userId = bean.userInfo.userId;
        ao.event = "user_like_robot";

        HashMap<String, String> extraparams = new HashMap<>();
        extraparams.put("robotAppId", zily_roomBean.appId);
        extraparams.put("robotUid", String.valueOf(zily_roomBean.vsId));

        Gson gson = new Gson();
        ao.extra = gson.toJson(extraparams);

        // Fire-and-forget call: the success result is ignored, and no error handling is added
        // here.
        MineApi.sendAppEventInform(ao, new com.vidstatus.mobile.common.service.RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
            }
        });
    }

    /**
     * Loads the next page of cards. It does nothing when the last response had no more pages,
     * unless pageNo is 1, and it does nothing while a request is already running.
     */
    private void getData() {
        Log.d("RoomListFragment", "getData");
            RegisterBean userBean =
                    UserStorage.getRegisterBean(AppContextHolder.getContext());
            UserInfoBean mUserInfo = userBean.userInfo;
            if(mRoomDataWrapper !=null && !mRoomDataWrapper.isHasMore() && pageNo !=1){
                return;
            }

            Zily_MemberAo ao = new Zily_MemberAo();
            ao.pageNo = pageNo;
            ao.pageSize = pageSize;
            ao.userId = mUserInfo.userId;
            // querySign comes from a tab whose sort is 0. If several tabs have sort 0, the last
            // one in the list wins, because the loop does not break.
            if (HomeActivity.tabList != null && HomeActivity.tabList.size() > 0) {
                List<TabBean> tabBeans = HomeActivity.tabList;
                for (TabBean bean : tabBeans) {
                    if (bean.getSort() == 0) {
                        ao.querySign = bean.getQuerySign();
                        Log.d("RoomListFragment", "getData2");
                    }
                }
            }
            Log.d("RoomListFragment", "getData3");
            if (isRequestNow) {
                return;
            }
            // The flag is set only after the early returns, so those returns never leave it stuck
            // at true.
            isRequestNow = true;
            new HomeApi().getAngleListNew(true,ao, new RetrofitCallback<Zily_RoomDataWrapper<List<Zily_RoomBean>>>() {
                @Override
                public void onSuccess(Zily_RoomDataWrapper<List<Zily_RoomBean>> mRoomDataWrapper) {
                    // The lifecycle checks apply only when an activity is attached. An empty or
                    // missing page also lands here, and pageNo does not advance, so the same page
                    // is requested next time.
                    if (getActivity()!=null && getActivity().isFinishing() ||
                        (getActivity()!=null && getActivity().isDestroyed()) ||
                            mRoomDataWrapper ==null ||
                        mRoomDataWrapper.getData() ==null || mRoomDataWrapper.getData().size()==0) {
                        isRequestNow = false;

                        return;
                    }

                    if(mRoomDataWrapper !=null && mRoomDataWrapper.getData() !=null && mRoomDataWrapper.getData().size()>0){
                        // Every returned host is cached before the list changes, so the detail and
                        // call screens can find them by vsId.
                        for(int i=0;i<mRoomDataWrapper.getData().size();i++){
                            Zily_RoomBean bean = mRoomDataWrapper.getData().get(i);
                            addUserInCache(bean);
                        }
                    }


                    // A page that arrives while the rediscover panel is showing switches the view
                    // back to the card stack.
                    if (mParentDiscover!=null && mParentDiscover.getVisibility() == View.VISIBLE) {
                        if(mRoomDataWrapper.getData()!=null && mRoomDataWrapper.getData().size()>0){
                            mParentDiscover.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            mCardView.setVisibility(View.VISIBLE);
                            mCardViewBg.setVisibility(View.VISIBLE);
                            View view = mCardView.getChildAt(0);
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    Log.d("RoomListFragment", "getData4");
                    RoomListFragment.this.mRoomDataWrapper = mRoomDataWrapper;
                    // First load: when the list is null it becomes the response list itself. If no
                    // adapter exists yet, the list is reversed, flagged and passed to a new
                    // adapter through otherInit. If an adapter already exists, the page is merged
                    // instead.
                    if (mRoomBeanList == null || mRoomBeanList.size() == 0) {
                        if(mRoomBeanList==null){
                            mRoomBeanList =mRoomDataWrapper.getData();
                        }
                        if (mParentDiscover != null && adapter == null) {

                            Collections.reverse(mRoomBeanList);
                            setGoVipFlag(mUserInfo);
                            otherInit();
                        }else if(mParentDiscover!=null){
                            notifyDataChanged(mRoomDataWrapper);
                        }
                    } else {
                        Log.d("RoomListFragment", "getData5    " + mRoomBeanList.size());
                        // A restart from page 1 (after a purchase, a rediscover tap or a VIP
                        // wrap-around) drops the existing cards before the new page is merged.
                        if(pageNo ==1){
                            mRoomBeanList.clear();
                        }
                        Log.d("RoomListFragment", "getData6    " + mRoomBeanList.size());
                        notifyDataChanged(mRoomDataWrapper);
                    }
                    isRequestNow = false;
                    // Runs only after a non-empty page has been merged.
                    pageNo = pageNo + 1;
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    isRequestNow = false;
                }

                @Override
                public void onException(Throwable throwable) {
                    super.onException(throwable);
                    isRequestNow = false;
                }

                @Override
                public void onNoNetWork() {
                    super.onNoNetWork();
                    isRequestNow = false;
                }
            });
    }


    /**
     * Adds a cache entry only for an unknown vsId. A vsId that is not a decimal long makes
     * Long.parseLong throw NumberFormatException, and this method does not catch it.
     */
    private void addUserInCache(Zily_RoomBean bean) {
        if (!UserInfoCache.containsUserInfo(bean.vsId)) {
            UserInfoBean vsUserInfo = new UserInfoBean();
            vsUserInfo.appId = bean.appId;
            vsUserInfo.id = Long.parseLong(bean.vsId);
            vsUserInfo.privateVideoUrl = bean.videoUrl;
            // TextUtils.isEmpty already covers null; a missing or empty avatar falls back to the
            // cover image.
            if (bean.headImg == null || TextUtils.isEmpty(bean.headImg)) {
                vsUserInfo.headImg = bean.cover;
            } else {
                vsUserInfo.headImg = bean.headImg;
            }
            vsUserInfo.userId = bean.userId;
            vsUserInfo.role = bean.role;
            vsUserInfo.nickname = bean.nickName;
            vsUserInfo.age = String.valueOf(bean.age);
            UserInfoCache.putUserInfo(bean.vsId, vsUserInfo);
        }
        // The online status is updated even for hosts already in the cache, so it follows each
        // newly loaded page.
        UserSessionState.onlineStatusByVsId.put(bean.vsId, String.valueOf(bean.status));
    }

    /**
     * Merges a page while keeping the list in reverse order. Example: list [a,b] plus page [c,d]
     * goes [b,a], then [b,a,c,d], then [d,c,a,b]. New cards end up at the front and the existing
     * ones stay at the end.
     */
    private void notifyDataChanged(Zily_RoomDataWrapper<List<Zily_RoomBean>> mRoomDataWrapper) {
        Collections.reverse(mRoomBeanList);
        mRoomBeanList.addAll(mRoomDataWrapper.getData());
        Collections.reverse(mRoomBeanList);
        setGoVipFlag(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * For non-VIP users only, this marks the first card with no video whose next card has one. The
     * last index is skipped because it has no next card. Only one card is marked per call; VIP
     * users get no marks.
     */
    private void setGoVipFlag(UserInfoBean mUserInfo) {
        for (int i = 0; i < mRoomBeanList.size(); i++) {
            if (i == mRoomBeanList.size() - 1) {
                continue;
            } else {
                if (!mUserInfo.isVip()) {
                    if (TextUtils.isEmpty(mRoomBeanList.get(i).videoUrl) &&
                            !TextUtils.isEmpty(mRoomBeanList.get(i + 1).videoUrl)) {
                        mRoomBeanList.get(i).needGo = true;
                        break;
                    }

                }
            }
        }
    }

    /**
     * Hides the cover overlay, shows the card frame unless the rediscover panel is up with an
     * empty list, then creates the adapter.
     */
    private void otherInit() {
        View coverView = mCardView.findViewById(AppR.IdRes.iv_video_cover);
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
            mCardView.findViewById(AppR.IdRes.iv_video_mine).setVisibility(View.GONE);
            mCardView.findViewById(AppR.IdRes.tv_connect).setVisibility(View.GONE);
        }
        if (mParentDiscover != null) {
            if (mParentDiscover.getVisibility() == View.VISIBLE && mRoomBeanList.size() == 0) {
                mCardView.setVisibility(View.GONE);
                mCardViewBg.setVisibility(View.GONE);
            } else {
                mCardView.setVisibility(View.VISIBLE);
                mCardViewBg.setVisibility(View.VISIBLE);
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
        initAdapter();
    }

    /**
     * Registers the first-run guide callback with HomeActivity. When the guide is confirmed, video
     * is enabled and any SurfaceView at index 0 is replaced by a new preview surface.
     */
    private void showGuide() {
        ((HomeActivity) getActivity()).showGuideIfFirst(new ClickListener() {
            @Override
            public void onClick() {
                // Nothing is changed if no adapter exists yet, and isClickGotIt stays false.
                if (adapter == null) {
                    return;
                }
                isClickGotIt = true;
                adapter.setVideoEnabled(true);
                adapter.notifyDataSetChanged();
                if (mCardView.getChildCount() != 0) {
                    View view = mCardView.getChildAt(0);
                    if (view instanceof SurfaceView) {
                        mCardView.removeView(view);
                    }
                }
                SurfaceView mLocalView = ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                mCardView.addView(mLocalView, 0);
            }
        });
    }


    /**
     * Creates a new adapter over the shared list each time it is called and wires its click
     * listener. The preview surface is inserted at index 0 only on the first call.
     */
    private void initAdapter() {
        if (mRoomBeanList != null) {
            Log.e("RoomListFragment", "initAdapter 123");
            adapter = new NewRoomListAdapter(this, mRoomBeanList, isClickGotIt);
            recyclerView.setAdapter(adapter);
            onClickListener();
            if (!hadInitAdapter) {
                SurfaceView mLocalView = ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                mCardView.addView(mLocalView, 0);
                hadInitAdapter = true;
            }
        }
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(AppContextHolder.getContext(), PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * Runs once from afterInject. A null list shows only the rediscover panel. An existing list is
     * reversed into display order and flagged before the adapter sees it.
     */
    private void initUI() {

        if (mRoomBeanList == null) {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
            Log.e("RoomListFragment", "mRoomBeanList ==null");
            return;
        }
        Collections.reverse(mRoomBeanList);
        RegisterBean userBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = userBean.userInfo;
        setGoVipFlag(userInfo);
        if (mRoomBeanList.size() > 0) {
            mCardView.setVisibility(View.VISIBLE);
            mCardViewBg.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            initAdapter();
            Log.e("RoomListFragment", "showGuide2");
            ((HomeActivity) getActivity()).showGuideIfFirst(new ClickListener() {
                @Override
                public void onClick() {
                    isClickGotIt = true;
                    initAdapter();
                }
            });

        } else {
            mCardView.setVisibility(View.GONE);
            mCardViewBg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            mParentDiscover.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Tapping a card opens its detail dialog and pauses the adapter while the dialog is open. The
     * dialog's like and dislike buttons lead to the same swipe handling as a manual swipe, through
     * toRight and toLeft.
     */
    private void onClickListener() {
        adapter.setOnRoomClickListener(new NewRoomListAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(Zily_RoomBean zily_roomBean) {

                GoddessDetailDialog dialog = new GoddessDetailDialog(ActivityTracker.getInstance().getCurrentActivity(), zily_roomBean);
                dialog.show();
                adapter.onHiddenChanged(true, true);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dislike from the dialog swipes the card away now that the dialog is
                        // closed; the flag is cleared afterwards so the next dialog starts clean.
                        if (clickNotLike) {
                            toLeft();
                            adapter.onHiddenChanged(false, false);
                        } else {
                            adapter.onHiddenChanged(false, true);
                        }
                        clickNotLike = false;
                        // If a live room was opened from the dialog, the preview SurfaceView is
                        // replaced with a new one and the flag is cleared.
                        if (mCardView.getChildCount() > 0 && hasStartLiveActivity) {
                            View view = mCardView.getChildAt(0);
                            if (view instanceof SurfaceView) {
                                mCardView.removeViewAt(0);
                                SurfaceView mLocalView = ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                                mCardView.addView(mLocalView, 0);
                                hasStartLiveActivity = false;
                            }
                        }
                    }
                });
                dialog.setOnDislikeListener(new GoddessDetailDialog.DislikeListener() {
                    @Override
                    public void onDislike() {
                        clickNotLike = true;
                    }
                });
                dialog.setOnLikeListener(new GoddessDetailDialog.LikeListener() {
                    @Override
                    public void onLikeComplete() {
                        toRight();
                    }
                });
            }
        });
    }

    /**
     * Triggers the same onSwiped path as a manual left swipe.
     */
    public void toLeft() {
        callback.swipeLeft(recyclerView);
    }

    /**
     * Triggers the same onSwiped path as a manual right swipe, including the match dialog.
     */
    public void toRight() {
        callback.swipeRight(recyclerView);
    }



    @Override
    public void onHiddenChanged(boolean hidden) {

        Log.d("RoomListFragment","onHiddenChanged         1"+hidden);
        if (isfirst && !hidden) {
            Log.d("RoomListFragment","onHiddenChanged         2"+hidden);
            showGuide();
            isfirst = false;
        }
        if (!hidden && !isfirst) {
            // Only a SurfaceView at index 0 is removed; any other first child stays, and the new
            // preview is inserted in front of it.
            if (mCardView.getChildCount() != 0) {
                View view = mCardView.getChildAt(0);
                if (view instanceof SurfaceView) {
                    mCardView.removeViewAt(0);
                }
            }
            SurfaceView mLocalView = ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
            mCardView.addView(mLocalView, 0);
        }

        if (adapter != null) {
            adapter.onHiddenChanged(hidden, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("RoomListFragment", "onResume");
        try {
            if (adapter != null) {
                adapter.onResume();
                if (payAction) {
                    adapter.onHiddenChanged(false, false);
                    payAction = false;
                } else {
                    adapter.onHiddenChanged(false, true);
                }
            }
            // Without storage permission the cover, icon and connect label sit over the preview.
            // With permission they are hidden.
            if (mCardView != null && !hasStoragePermission()) {
                View coverView = mCardView.findViewById(AppR.IdRes.iv_video_cover);
                if (coverView != null) {
                    coverView.setVisibility(View.VISIBLE);
                    mCardView.findViewById(AppR.IdRes.iv_video_mine).setVisibility(View.VISIBLE);
                    mCardView.findViewById(AppR.IdRes.tv_connect).setVisibility(View.VISIBLE);
                    Log.d("RoomListFragment", "iv_video_cover           1");
                }
            } else {
                View coverView = mCardView.findViewById(AppR.IdRes.iv_video_cover);
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                    mCardView.findViewById(AppR.IdRes.iv_video_mine).setVisibility(View.GONE);
                    mCardView.findViewById(AppR.IdRes.tv_connect).setVisibility(View.GONE);
                    Log.d("RoomListFragment", "iv_video_cover           2");
                }
            }
            // On return from a live room, the cover is shown until UserSessionState.liveActivityOpen is
            // false. That flag is polled every 50 ms, and then the cover is hidden and the preview
            // is recreated.
            if (hasStartLiveActivity && mCardView != null) {
                View coverView = mCardView.findViewById(AppR.IdRes.iv_video_cover);
                if (coverView == null) {
                    return;
                }
                coverView.setVisibility(View.VISIBLE);
                mCardView.findViewById(AppR.IdRes.iv_video_mine).setVisibility(View.VISIBLE);
                mCardView.findViewById(AppR.IdRes.tv_connect).setVisibility(View.VISIBLE);
                Log.d("RoomListFragment", "iv_video_cover           3");
                mCardView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (UserSessionState.liveActivityOpen) {
                            // The same Runnable reposts itself, so polling continues as long as
                            // liveActivityOpen stays true.
                            mCardView.postDelayed(this, 50);
                        } else {
                            if (mCardView != null) {
                                try {
                                    mCardView.findViewById(AppR.IdRes.iv_video_cover).setVisibility(View.GONE);
                                    mCardView.findViewById(AppR.IdRes.iv_video_mine).setVisibility(View.GONE);
                                    mCardView.findViewById(AppR.IdRes.tv_connect).setVisibility(View.GONE);
                                    Log.d("RoomListFragment", "iv_video_cover           4");
                                    View view = mCardView.getChildAt(0);
                                    if (view instanceof SurfaceView) {
                                        mCardView.removeViewAt(0);
                                        SurfaceView mLocalView = ServiceLocator.getService(IArgoraService.class).creatSurfaceView();
                                        mCardView.addView(mLocalView, 0);
                                        hasStartLiveActivity = false;
                                        Log.d("RoomListFragment", "iv_video_cover           5");
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }, 50);
            }
            // Autoplay that was switched off by a like or a missed match is switched back on when
            // the fragment resumes.
            if (adapter != null && !adapter.isAutoPlay()) {
                Log.d("RoomListFragment", "iv_video_cover           6");
                adapter.setAutoPlay(true);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Log.e("RoomListFragment", "exception  " + e.getMessage());
        }
    }



    @Override
    public void onStop() {
        Log.d("RoomListFragment", "onStop");
        super.onStop();
        if (adapter != null) {
            adapter.onStop();
            adapter.onHiddenChanged(true, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData base) {
        if (base.KEY.equals(EventBusBaseData.StartLiveActivity)) {
            hasStartLiveActivity = true;
        } else if (base.KEY.equals(EventBusBaseData.anchorStatusUpdate) && mRoomBeanList != null && adapter != null) {
            String userId = base.map.get("userId");
            String status = base.map.get("status");
            int position = -1;
            // Matching is by userId, and the search stops at the first matching card.
            for (int i = 0; i < mRoomBeanList.size(); i++) {
                if (mRoomBeanList.get(i).userId.equals(userId)) {
                    position = i;
                    break;
                }
            }
            adapter.notifyItemChanged(position, status);
        }else if(base.KEY.equals(EventBusBaseData.roomListUpdate)){
            Log.d("RoomListFragment", "roomListUpdate");
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 result2) {
        pageNo = 1;
        Log.d("RoomListFragment", "payFinish");
        getData();
        payAction = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }
}
