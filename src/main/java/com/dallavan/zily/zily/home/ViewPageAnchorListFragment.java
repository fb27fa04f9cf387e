/*
 * Shows a paged two-column grid of anchor rooms, fetched from HomeApi, with pull-to-refresh,
 * load-more on scroll, and empty or no-network states that offer a retry button. afterInject wires
 * the views and starts the first load. getData builds the request from pageNo, pageSize, userId
 * and querySign, then appends results to mList, skipping userIds already in anchorIds. Each
 * request ends in onFinish, which calls updateData to redraw the footer, the spinner and the
 * visibility states on the main thread. EventBus events from outside trigger reloads, retries,
 * per-item status updates and closing the game page, so the fragment registers in afterInject and
 * unregisters in onDestroy.
 */
package com.dallavan.zily.zily.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserInfoCache;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.ImageLoader;
import com.dallavan.zily.common.util.PermissionConstants;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.GameWebPage;
import com.dallavan.zily.zily.event.CountHolder;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.home.data.Zily_BannerAo;
import com.dallavan.zily.zily.home.data.Zily_BannerInfo;
import com.dallavan.zily.zily.home.data.Zily_MemberAo;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.dallavan.zily.zily.mine.PersonalActivity;
import com.dallavan.zily.zily.widget.CustomSwipeRefreshLayout;
import com.dallavan.zily.zily.widget.banner.LoopViewPager;
import com.dallavan.zily.zily.widget.recyclerview.OnLoadMoreScrollListener;
import com.dynamicload.framework.util.FrameworkUtil;
import com.quvideo.common.utils.AppVersionUtils;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ScreenUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment reads the "querySign" and "tabName" arguments. querySign goes into every list
 * request, and tabName labels call events, so one class can serve several tabs.
 */
public class ViewPageAnchorListFragment extends BaseFragment {
    private CustomSwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RoomListAdapter roomListAdapter;
    /**
     * True when the last page came back full. It gates onLoadMore and chooses footer state 2 (more
     * to come) or 3 (end of list).
     */
    private boolean hasMore = true;
    /**
     * The page number is 1-based. It resets to 1 on refresh, goes up before a load-more request,
     * and drops back by one when that request fails or the device is offline.
     */
    private int pageNo = 1;
    /**
     * Also the full-page threshold for hasMore: a response of 50 rooms leaves hasMore true, while
     * 37 rooms sets it false and stops load-more.
     */
    private int pageSize = 50;

    /**
     * Created or found by tag in showGreedy and cleared by handleExitGame, which uses this
     * reference to dismiss the page.
     */
    GameWebPage gameWebPage;
    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.fragment_room_list;
    }
    private int refreshTime = 1000 * 30;
    @Override
    protected void afterInject(View rootView) {
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // afterInject call from crashing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // getArguments must not be null here. A missing "querySign" key reads as 0 and a missing
        // "tabName" reads as null.
        Bundle bundle = getArguments();
        querySign = bundle.getInt("querySign");
        tabName = bundle.getString("tabName");
        // When no register bean or user info is stored, userId stays null and is sent as null in
        // the list and banner requests.
        RegisterBean registerBean = UserStorage.getRegisterBean(getContext());
        if (null != registerBean && null != registerBean.userInfo) {
            userId = registerBean.userInfo.userId;
        }
        // initBanner looks its views up through getView(), so it relies on rootView already being
        // the fragment's view at this point.
        initBanner();
        ivEmpty = rootView.findViewById(AppR.IdRes.tv_empty);
        ivRetry = rootView.findViewById(AppR.IdRes.tv_retry);

        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // CountHolder is a global event, so every registered instance of this fragment
                // gets it in onNetRetry and retries its own load.
                EventBus.getDefault().post(new CountHolder(0));
            }
        });
        mRefreshLayout = rootView.findViewById(AppR.IdRes.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#6D28FF"));
        mRecyclerView = rootView.findViewById(AppR.IdRes.rv_room_list);
        initRecyclerView();
        // The two spans match the even/odd offset split in initRecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        initRoomListAdapter();
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        mRecyclerView.addOnScrollListener(new OnLoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                Log.e("onLoadMore","onLoadMore  "+hasMore);
                // The footer shows state 1 and the page advances before the request. getData
                // undoes the increment if the page cannot be loaded.
                if (hasMore) {
                    roomListAdapter.setFooterState(1);
                    pageNo++;
                    getData(loadMore);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only at the top of the list: either there are no
                // children, or the first visible child's top is at or below the list's top edge.
                mRefreshLayout.setEnabled((recyclerView.getChildCount() == 0) || (recyclerView.getChildAt(0).getTop() >= 0));
            }
        });

        mRecyclerView.setAdapter(roomListAdapter);
        // When offline at start, the no-network state is shown and the first load and banner
        // request are skipped. The retry button recovers through onNetRetry.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            refreshNetwork(false);
            return;
        }
        getData(personFefresh);
        requestBanner();

        AutoRefresh();
    }

    private void initRecyclerView() {
        // Nested scrolling is turned off so the grid does not pass its scroll on to a parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 两列网格：左列和右列的内外边距对调
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    // For example, position 4 sits in the left column with 10dp outside and 5dp
                    // inside, and position 5 gets the mirror image. Neighbouring cards are
                    // therefore 10dp apart, the same as the screen edges.
                    outRect.right = DensityUtils.dp2px(mContext, 5);
                    outRect.left = DensityUtils.dp2px(mContext, 10);
                } else {
                    outRect.right = DensityUtils.dp2px(mContext, 10);
                    outRect.left = DensityUtils.dp2px(mContext, 5);
                }
                // Every item gets a 10dp top gap, including the first row.
                outRect.top = DensityUtils.dp2px(mContext, 10);

            }
        });

    }

    private void initRoomListAdapter() {
        // The adapter is built on mList, which getData clears and fills before calling
        // notifyDataSetChanged.
        roomListAdapter = new RoomListAdapter(mList, new RoomListAdapter.OnRoomClickListener() {
            @Override
            public void onLoadMore() {
                // The adapter's onLoadMore callback scrolls the grid back to the first item; it
                // does not request a page.
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onItemClick(int position, Zily_RoomBean data) {
                // When offline, a tap is ignored without any feedback and no event is logged.
                if (!NetworkUtils.isNetworkAvailable(ViewPageAnchorListFragment.this.getContext())) {
                    return;
                }
                // 汇报主播点击
                HashMap<String, String> params = new HashMap<>();
                params.put("anchorid", data.userId);
                params.put("anchorname", data.nickName);
                BehaviorTracker.getInstance().onKVEvent(getActivity(), "Zily_home_anchor_click", params);

                //进入主播资料页
                Intent intent = new Intent(getActivity(), PersonalActivity.class);
                intent.putExtra("userId", data.userId);
                intent.putExtra("canEdit", false);
                // The profile screen gets the anchor's userId, a read-only flag and the anchor's
                // appId.
                intent.putExtra("targetAppId", data.appId);
                getActivity().startActivity(intent);
            }

            @Override
            public void onCallClick(int position, Zily_RoomBean data) {
                // Starts the live screen for the anchor's vsId before the event is logged, so
                // logging cannot delay the call.
                ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), data.vsId, "FromPerson");
                HashMap<String, String> params = new HashMap<>();
                // The source tag is built from the tab name, e.g. tabName "Hot" gives
                // "fromTab_Hot", and is also stored in lastCallSource.
                String from = "fromTab_" + tabName;
                params.put("from", from);
                params.put("ohterVsId", data.vsId);
                // The tab-based source is stored in shared session state, so later code can tell
                // which tab started the call.
                UserSessionState.lastCallSource = from;
                BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", params);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isStop is true between onStop and the next onResume.
        isStop = false;
    }

    boolean isStop = false;
    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 payResult2) {
        refreshData();
    }

    private void refreshData() {
        // The footer is reset silently, and pageNo returns to 1 so that the clear-and-fill path in
        // getData replaces the whole list.
        roomListAdapter.setFooterStateSilently(2);
        pageNo = 1;
        getData(personFefresh);
    }

    private boolean isPopular;

    private void initBanner() {

        //房间页运营位
        ImageView iv = getView().findViewById(AppR.IdRes.lvp_iv);
        //配置的图片
        String greedy_image_url = ConfigHelper.getConfigValue("greedy_image_url");
        // The promo image needs a configured URL, the pay switch on and payStatus equal to 1. With
        // a URL set but payStatus 0, the image is loaded but hidden.
        if (TextUtils.isEmpty(greedy_image_url)) {
            iv.setVisibility(View.GONE);
        } else {
            iv.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(iv, greedy_image_url);
            // getAccountDetail must return a non-null account here, because payStatus is read
            // directly from it.
            if (ServiceLocator.getService(IPayService.class).isPaySwitch() && 1 == UserStorage.getAccountDetail(getContext()).payStatus) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }

        }
        // The click listener is attached even when the image is hidden, so it only fires once the
        // image is visible.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                showGreedy();
            }
        });


        mBannerView = getView().findViewById(AppR.IdRes.lvp_banner);
        mBannerView.setVisibility(isPopular ? View.VISIBLE : View.GONE);
        if (isPopular) {
            int viewWidth = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 15 * 2);
            // The banner keeps a 345:100 width-to-height ratio. On a 1080px screen at density 3,
            // the width is 1080 − 90 = 990 and the height is 99000 / 345 = 286 (integer division).
            int viewHigh = viewWidth * 100 / 345;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
            params.height = viewHigh;
        }
        dotLayout = getView().findViewById(AppR.IdRes.ll_pager_dot_layout);
        int dotPadding = DensityUtils.dp2px(getContext(), 5);
        // 5dp of horizontal padding around the page-indicator dots.
        dotLayout.setPadding(dotPadding, 0, dotPadding, 0);
    }

    private void showGreedy() {

        // From API 24 the first configured locale is used; earlier versions use the single legacy
        // locale field. Only its language code goes into the URL.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FrameworkUtil.getContext().getResources().getConfiguration().getLocales().get(0) : FrameworkUtil.getContext().getResources().getConfiguration().locale;

        String show_url = ConfigHelper.getConfigValue("uri_game_greedy");
        // With no configured game URI, the tap does nothing.
        if (TextUtils.isEmpty(show_url)) {
            return;
        }
        String pre = "?";
        // Query parameters are appended with "&" when the URI already has a query and with "?"
        // otherwise. So "path/game" becomes "path/game?appId=…" and "path/game?a=1" becomes
        // "path/game?a=1&appId=…".
        if (show_url.contains("?")) {
            pre = "&";
        }
        StringBuilder sb = new StringBuilder(show_url);
        sb.append(pre + "appId=");
        sb.append(AppConfig.getAppId());
        sb.append("&userId=");
        // Unlike afterInject, this line needs a stored register bean with non-null userInfo.
        sb.append(UserStorage.getRegisterBean(FrameworkUtil.getContext()).userInfo.userId);
        sb.append("&roomId=");
        // roomId and version are fixed literals, not values read at runtime.
        sb.append("0");
        sb.append("&token=");
        sb.append(UserStorage.getRegisterBean(FrameworkUtil.getContext()).token);
        sb.append("&version=");
        sb.append("10010");
        sb.append("&lang=");
        sb.append(locale.getLanguage());
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        // An existing page found under the tag is reused so no second one opens. A reused page
        // keeps the URL it was created with, not the one built here.
        gameWebPage = (GameWebPage) supportFragmentManager.findFragmentByTag("gameWebPage");
        if (null == gameWebPage) {
            gameWebPage = new GameWebPage(sb.toString());
        }
        try {
            // Any exception thrown by show, such as one raised after state is saved, is caught and
            // ignored, so the tap just has no effect.
            gameWebPage.show(supportFragmentManager, "gameWebPage");
        } catch (Exception e) {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(CountHolder countHolder) {
        if (!NetworkUtils.isNetworkAvailable(ViewPageAnchorListFragment.this.getContext())) {
            return;
        }
        refreshNetwork(true);
        getData(personFefresh);
        requestBanner();
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(mContext, PermissionConstants.LOCATION_PERMISSIONS);
    }

    private String userId;
    private int querySign;
    private String tabName;

    /**
     * fresh is one of personFefresh, autoFresh or loadMore. It decides whether the list is
     * replaced or appended and whether the spinner is shown.
     */
    private void getData(int fresh) {
        // The offline path shows the no-network state, stops the spinner and rolls back the page
        // advanced by onLoadMore, so the next scroll asks for the same page again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {

            refreshNetwork(false);
            mRefreshLayout.setRefreshing(false);
            if (fresh == loadMore) {
                pageNo--;
            }
            return;
        }
        if (mList.size() == 0) {
            // Fake mode is switched on only while the list is empty. onSuccess switches it off on
            // either branch.
            roomListAdapter.setFakeMode(true);
        }
        if (personFefresh == fresh) {
            mRefreshLayout.setRefreshing(true);
        }
        Zily_MemberAo memberAo = new Zily_MemberAo();
        memberAo.pageNo = pageNo;
        memberAo.pageSize = pageSize;
        memberAo.userId = userId;
        memberAo.querySign = querySign;

        // Only onError sets loadFailed, so updateData shows the no-network state just for that
        // failure. onException and onNoNetWork only log.
        loadFailed = false;
        HomeApi homeApi = new HomeApi();
        homeApi.getAngleListNew(true, memberAo, new RetrofitCallback<Zily_RoomDataWrapper<List<Zily_RoomBean>>>() {
            // Each request has its own flag, read in onFinish to decide whether a load-more page
            // must be rolled back.
            private boolean succeeded;

            @Override
            public void onSuccess(Zily_RoomDataWrapper<List<Zily_RoomBean>> roomListWrapper) {

                if (roomListWrapper != null && roomListWrapper.getData() != null) {
                    succeeded = true;

                    // Refresh modes clear both mList and anchorIds before appending, so the dedup
                    // set matches the new list. loadMore appends to what is already there.
                    if (fresh == autoFresh || fresh == personFefresh) {
                        mList.clear();
                        anchorIds.clear();
                        roomListAdapter.notifyDataSetChanged();
                    }
                    hasMore = (roomListWrapper.getData().size() >= pageSize);

                    for (int i = 0; i < roomListWrapper.getData().size(); i++) {
                        Zily_RoomBean bean = roomListWrapper.getData().get(i);
                        // The online status is cached per vsId as a string, for every returned
                        // room, even ones already in the list.
                        UserSessionState.onlineStatusByVsId.put(bean.vsId, String.valueOf(bean.status));
                        if (!UserInfoCache.containsUserInfo(bean.vsId)) {
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.appId = bean.appId;
                            // vsId must be numeric, because Long.parseLong throws on any other
                            // text.
                            userInfoBean.id = Long.parseLong(bean.vsId);
                            userInfoBean.privateVideoUrl = bean.videoUrl;
                            // The card image falls back to the cover when headImg is null or
                            // empty.
                            if (null != bean.headImg&&!TextUtils.isEmpty(bean.headImg)) {
                                userInfoBean.headImg = bean.headImg;
                            }else{
                                userInfoBean.headImg = bean.cover;
                            }
                            userInfoBean.userId = bean.userId;
                            userInfoBean.role = bean.role;
                            userInfoBean.nickname = bean.nickName;
                            userInfoBean.age = String.valueOf(bean.age);

                            UserInfoCache.putUserInfo(bean.vsId, userInfoBean);
                        }

                        // Anchors are deduplicated by userId across pages. An anchor on both page
                        // 1 and page 2 is kept once, at its first position.
                        if(!anchorIds.contains(bean.userId)){
                            anchorIds.add(bean.userId);
                            mList.add(bean);
                        }
                    }
                } else {
                    // A null wrapper or null data leaves the list untouched and succeeded false,
                    // so a load-more page is rolled back in onFinish.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("errorMessage", "empty");
                    BehaviorTracker.getInstance().onKVEvent(getContext(), "Zily_home_pageview_error", params);
                }
                roomListAdapter.setFakeMode(false);

            }


            @Override
            public void onException(Throwable ex) {
                super.onException(ex);
                HashMap<String, String> params = new HashMap<>();
                params.put("errorMessage", ex.getMessage());
                BehaviorTracker.getInstance().onKVEvent(getContext(), "Zily_home_pageview_error", params);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                HashMap<String, String> params = new HashMap<>();
                params.put("errorMessage", "onNoNetWork");
                BehaviorTracker.getInstance().onKVEvent(getContext(), "Zily_home_pageview_error", params);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                super.onError(errCode, errMessage);
                loadFailed = true;
                refreshNetwork(false);
                HashMap<String, String> params = new HashMap<>();
                params.put("errorMessage", errMessage);
                BehaviorTracker.getInstance().onKVEvent(getContext(), "Zily_home_pageview_error", params);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Example: scrolling moves pageNo from 2 to 3, and the request for page 3 fails or
                // returns no data. pageNo goes back to 2, so the next scroll requests page 3
                // again.
                if (!succeeded && fresh == loadMore) {
                    pageNo--;
                }
                updateData();
            }
        });
    }

    private void requestBanner() {
        // Returns at once while isPopular is false, so no banner request is sent.
        if (!isPopular) {
            return;
        }
        String deviceId = String.valueOf(PrefUtils.getParam(getContext(), PrefKeys.deviceId, ""));
        Zily_BannerAo ao = new Zily_BannerAo();
        ao.userId = userId;
        // lang, modelCode and appType are fixed values. Only userId, device and version come from
        // runtime state.
        ao.lang = "ar";
        ao.modelCode = 1;
        ao.device = deviceId;
        ao.version = AppVersionUtils.getVersionName(mContext);
        ao.appType = 2;
        HomeApi.getBannerList(ao, new RetrofitCallback<List<Zily_BannerInfo>>() {
            @Override
            public void onSuccess(final List<Zily_BannerInfo> banners) {

                // The data is bound through a main-thread observable, so the view is touched on
                // the main thread.
                Observable.just(true)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Looping and the dot indicator are turned on only when there is
                                // more than one banner.
                                mBannerView.setData(banners, true, banners.size() > 1);
                                if (banners.size() > 1) {
                                    mBannerView.setDotResources(AppR.DrawableIds.zily_banner_dot_focus, AppR.DrawableIds.zily_banner_dot, dotLayout);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errCode, String errMessage) {
                super.onError(errCode, errMessage);
            }
        });

    }

    private List<Zily_RoomBean> mList = new ArrayList<>();
    /**
     * Holds the userIds of the rows in mList and is cleared together with it. It serves as the
     * dedup check in getData.
     */
    private List<String> anchorIds = new ArrayList<>();
    private TextView ivEmpty;
    private TextView ivRetry;

    private LoopViewPager mBannerView;
    private LinearLayout dotLayout;
    /**
     * Cleared in onDestroy so no queued callback runs after the fragment is gone.
     */
    private Handler mHandler = new Handler();
    private boolean loadFailed;

    /**
     * Runs on the main thread through an observable, whatever thread onFinish is called on. It
     * stops the spinner and picks between the error view and the list or empty state.
     */
    private void updateData() {
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mRefreshLayout.setRefreshing(false);
                        if (loadFailed) {
                            refreshNetwork(false);
                        } else {
                            refreshNetwork(true);
                            // The empty check runs only after a request that did not fail, so an
                            // empty list after an error keeps the no-network state.
                            refreshEmptyUI();
                        }
                        if (hasMore) {
                            // The footer is set silently, and the notifyDataSetChanged below then
                            // redraws it together with the rows.
                            roomListAdapter.setFooterStateSilently(2);
                        } else {
                            roomListAdapter.setFooterStateSilently(3);
                        }

                        roomListAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void refreshEmptyUI() {
        // An empty list hides both the grid and the banner, and shows a message and icon whose
        // text depends on isPopular.
        if (mList.size() == 0) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(isPopular ? AppR.ResString.str_no_popular_room : AppR.ResString.str_no_joined_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, isPopular ? AppR.DrawableIds.live_no_popular_room : AppR.DrawableIds.live_no_joined_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mBannerView.setVisibility(isPopular ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshNetwork(boolean connect) {
        // false shows the no-network message with the retry button and hides the grid and banner.
        // true hides the message and retry button, and shows the grid, with the banner only when
        // isPopular.
        if (!connect) {
            ivEmpty.setVisibility(View.VISIBLE);
            ivEmpty.setText(AppR.ResString.str_no_network_room);
            ivEmpty.setCompoundDrawablesRelativeWithIntrinsicBounds(0, AppR.DrawableIds.live_no_network_room, 0, 0);
            mRecyclerView.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
            ivRetry.setVisibility(View.VISIBLE);
        } else {
            ivEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mBannerView.setVisibility(isPopular ? View.VISIBLE : View.GONE);
            ivRetry.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPostEvent(EventBusBaseData event) {

        // Only anchorStatusUpdate events are handled. The status payload is passed to
        // notifyItemChanged, so the adapter can rebind just that row.
        if (event.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {

            String anchorUserId = event.map.get("userId");
            String status = event.map.get("status");
            int index = -1;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).userId.equals(anchorUserId)) {
                    // The first row with a matching userId is updated. status must be numeric for
                    // Integer.parseInt.
                    mList.get(i).status = Integer.parseInt(status);
                    index = i;
                    break;
                }
            }
            Log.e("parseObject", "notifyItemChanged  " + status + "  inDex  " + index);
            roomListAdapter.notifyItemChanged(index, status);
        }
    }

    private void AutoRefresh() {
    }

    /**
     * The three modes passed to getData: personFefresh shows the spinner and replaces the list,
     * autoFresh replaces it without the spinner, and loadMore appends.
     */
    public static final int personFefresh = 1;
    public static final int autoFresh = 2;
    public static final int loadMore = 3;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitGame(String info) {
        // Any String event equal to "handleExitGame" dismisses the page with state loss allowed
        // and clears the reference, so the next showGreedy looks the page up by tag again.
        if (null != gameWebPage && "handleExitGame".equals(info)) {
            gameWebPage.dismissAllowingStateLoss();
            gameWebPage = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in afterInject, so no event reaches a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * This is evaluated when the fragment object is constructed, before any lifecycle callback, so
     * it stays null when no register bean is stored by then.
     */
    UserInfoBean mUserInfoBean = UserStorage.getRegisterBean(FrameworkUtil.getContext()) == null ? null : UserStorage.getRegisterBean(FrameworkUtil.getContext()).userInfo;
}
