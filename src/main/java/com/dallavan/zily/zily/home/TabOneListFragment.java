/*
 * Shows one tab as a two-column grid of anchors loaded page by page from HomeApi, with
 * pull-to-refresh, paging on scroll, an optional banner, and empty, offline and error states.
 * afterInject wires the views and starts the first load. getData builds each request from pageNo,
 * pageSize, userId and querySign; its callback fills mList, the shared online-status map and the
 * user info cache, then updateData redraws. pageNo, hasMore, isLoadingMore and lastLoadFailed are
 * shared by the scroll listener, the callback and updateData. EventBus events for payments,
 * retries and anchor status changes lead back into the same load and redraw path.
 */
package com.dallavan.zily.zily.home;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserInfoCache;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.PermissionConstants;
import com.dallavan.zily.common.util.ScreenUtils;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.event.CountHolder;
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
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.base.utils.VersionUtils;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.DisplayUtils;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

public class TabOneListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private CustomSwipeRefreshLayout mRefreshLayout;
    private LinearLayout dotLayout;
    private TextView ivEmpty;
    private TextView ivRetry;
    private TextView mTvTitle;
    /**
     * Read from the fragment arguments and sent unchanged in every list request, so each tab
     * instance asks for its own list.
     */
    private int querySign;
    private LoopViewPager mBannerView;
    /**
     * True after a page that returned a full pageSize of items. It gates onLoadMore and picks
     * footer state 2 (true) or 3 (false) in updateData.
     */
    private boolean hasMore = true;
    /**
     * Set before a load-more request and cleared in onFinish or in the offline branch of getData,
     * so a second scroll event cannot start an overlapping page request.
     */
    private boolean isLoadingMore = false;
    /**
     * Cleared at the start of every request and set only by onError. updateData reads it to choose
     * between the error view and the list or empty view.
     */
    private boolean lastLoadFailed = false;
    /**
     * One-based page index. refreshData resets it to 1, and a load-more moves it forward before
     * the request and back again when the request fails.
     */
    private int pageNo = 1;
    private int pageSize = 50;
    private int refreshTime = 30 * 1000;
    /**
     * Handed to RoomListAdapter at construction and changed in place here, each time followed by a
     * notify call on the adapter.
     */
    private List<Zily_RoomBean> mList = new ArrayList<>();

    /**
     * Parallel to mList and holding the userId of each row, so a repeated anchor within a page or
     * across pages is added only once.
     */
    private List<String> anchorIds = new ArrayList<>();

    /**
     * Request kinds for getData: personFefresh and autoFresh both replace the list, only
     * personFefresh shows the refresh spinner, and loadMore appends and rolls pageNo back on
     * failure.
     */
    public static final int personFefresh = 1;
    public static final int autoFresh = 2;
    public static final int loadMore = 3;
    private RoomListAdapter roomListAdapter;
    private Handler mHandler = new Handler();
    private boolean isPopular;
    private String userId;
    private String tabName;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.fragment_square_2;
    }

    /**
     * Evaluated once when the fragment instance is created, and null when no register bean is
     * stored.
     */
    UserInfoBean mUserInfoBean = UserStorage.getRegisterBean(AppContextHolder.getContext()) == null ? null : UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo;

    boolean isStop = false;

    /**
     * Runs once the root view exists. The arguments Bundle is read without a null check, so the
     * fragment must be created with "querySign" and "tabName" arguments.
     */
    @Override
    protected void afterInject(View rootView) {
        // The guard prevents a second registration if this runs again on the same instance.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        // Sizes the spacer view to the real status bar height so the content starts below it.
        rootView.findViewById(AppR.IdRes.statusBarHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));

        Bundle bundle = getArguments();
        querySign = bundle.getInt("querySign");
        tabName = bundle.getString("tabName");
        RegisterBean registerBean = UserStorage.getRegisterBean(getContext());
        if (null != registerBean && registerBean.userInfo != null) {
            userId = registerBean.userInfo.userId;
        }

        // initBanner must run before the first getData, because refreshEmptyUI and refreshNetwork
        // change mBannerView's visibility.
        initBanner();
        mTvTitle = rootView.findViewById(AppR.IdRes.tv_title_square2);
        mTvTitle.setText(tabName);
        ivEmpty = rootView.findViewById(AppR.IdRes.tv_empty);
        ivRetry = rootView.findViewById(AppR.IdRes.tv_retry);
        ivRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The retry button does not load directly. It posts a CountHolder, which
                // onNetRetry receives on the main thread.
                EventBus.getDefault().post(new CountHolder(0));
            }
        });
        mRefreshLayout = rootView.findViewById(AppR.IdRes.swipeRefreshLayout);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#6D28FF"));
        mRecyclerView = rootView.findViewById(AppR.IdRes.rv_room_list);
        // The item decoration is added before the layout manager and adapter are set.
        initRecyclerView();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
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
                Log.i("onLoadMore", "onLoadMore");
                if (hasMore && !isLoadingMore) {
                    isLoadingMore = true;
                    // Footer state 1 is shown while a page request is pending. updateData later
                    // replaces it with 2 or 3.
                    roomListAdapter.setFooterState(1);
                    // pageNo advances before the request and goes back if it fails. refreshData is what resets it to 1.
                    pageNo++;
                    getData(loadMore);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Swipe-to-refresh is enabled only when the grid is empty or its first visible
                // child's top is at or below the list top, so the pull gesture does not fight with
                // scrolling back up.
                mRefreshLayout.setEnabled(recyclerView.getChildCount() == 0 || recyclerView.getChildAt(0).getTop() >= 0);
            }
        });
        mRecyclerView.setAdapter(roomListAdapter);
        // When offline, the error view with the retry button is shown and no request is made. The
        // first load then comes from onNetRetry.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            refreshNetwork(false);
            return;
        } else {
            this.getData(personFefresh);
            requestBanner();//获取广告
            AutoRefresh();
        }
    }

    private void initRecyclerView() {
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);

            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // two columns: the outer edge of each column gets the wider margin
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = DensityUtils.dp2px(mContext, 5f);
                    outRect.left = DensityUtils.dp2px(mContext, 10f);
                } else {
                    outRect.right = DensityUtils.dp2px(mContext, 10f);
                    outRect.left = DensityUtils.dp2px(mContext, 5f);
                }
                outRect.top = DensityUtils.dp2px(mContext, 10f);
            }
        });
    }

    private void initRoomListAdapter() {
        roomListAdapter = new RoomListAdapter(mList, new RoomListAdapter.OnRoomClickListener() {
            @Override
            public void onLoadMore() {
                // This adapter callback scrolls back to the top of the grid and does not fetch a
                // page. Paging comes only from the scroll listener.
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onItemClick(int position, Zily_RoomBean roomBean) {
                // Without a network the tap is ignored with no message.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    return;
                }
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("anchorid", roomBean.userId);
                eventParams.put("anchorname", roomBean.nickName);
                BehaviorTracker.getInstance().onKVEvent(TabOneListFragment.this.getActivity(), "Zily_home_anchor_click", eventParams);
                // Opens the anchor's profile in read-only mode ("canEdit" false), passing the
                // anchor's userId and appId.
                Intent clickIntent = new Intent(getActivity(), PersonalActivity.class);
                clickIntent.putExtra("userId", roomBean.userId);
                clickIntent.putExtra("canEdit", false);
                clickIntent.putExtra("targetAppId", roomBean.appId);
                getActivity().startActivity(clickIntent);

            }

            @Override
            public void onCallClick(int position, Zily_RoomBean roomBean) {
                // Starts the live screen for the anchor's vsId through the service looked up by
                // ServiceLocator.
                ServiceLocator.getService(IArgoraService.class).goLiveActivity(getActivity(), roomBean.vsId, "FromPerson");
                HashMap<String, String> eventParasm = new HashMap<>();
                eventParasm.put("from", "fromTab_" + tabName);
                eventParasm.put("ohterVsId", roomBean.vsId);
                // Stored in a shared static field so that later code can see which tab the last
                // call came from.
                UserSessionState.lastCallSource = "fromTab_" + tabName;
                BehaviorTracker.getInstance().trackEvent("Zily_GoLiveActivity", eventParasm);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isStop is true between onStop and the next onResume.
        isStop = false;
    }

    @Override
    public void onStop() {
        isStop = true;
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 result) {
        refreshData();
    }

    private void refreshData() {
        // Resets the footer to state 2 before the request, so a footer left at 3 ("no more") from
        // an earlier load is cleared for the new first page.
        roomListAdapter.setFooterStateSilently(2);
        pageNo = 1;
        getData(personFefresh);
    }


    private void initBanner() {
        // Uses getView(), so this must run after the fragment's root view is attached.
        mBannerView = getView().findViewById(AppR.IdRes.lvp_banner);
        mBannerView.setVisibility(isPopular ? View.VISIBLE : View.GONE);
        if (isPopular) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBannerView.getLayoutParams();
            int width = DisplayUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 30);
            // The banner keeps a 345:100 ratio at the screen width minus 30 dp. Example: a 1080 px
            // screen at density 3 gives width 1080 - 90 = 990 and height 100 * 990 / 345 = 286
            // (integer division). Multiplying first keeps the precision.
            params.height = 100 * width / 345;
        }
        dotLayout = getView().findViewById(AppR.IdRes.ll_pager_dot_layout);
        int dotLayoutPadding = DensityUtils.dp2px(getContext(), 5);
        dotLayout.setPadding(dotLayoutPadding, 0, dotLayoutPadding, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetRetry(CountHolder countHolder) {
        // A retry while still offline does nothing and the error view stays up.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }
        // Restores the list views before the request. The request keeps the current pageNo, and
        // its personFefresh type clears the list on success.
        refreshNetwork(true);
        getData(personFefresh);
        requestBanner();//获取广告
    }

    private boolean hasLocationPermission() {
        return EasyPermissions.hasPermissions(mContext, PermissionConstants.LOCATION_PERMISSIONS);
    }


    /**
     * Called for first load, pull refresh, payment, retry and load-more. The outcome always comes
     * back through onFinish, which calls updateData to redraw on the main thread.
     */
    private void getData(int freshType) {


        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            refreshNetwork(false);
            mRefreshLayout.setRefreshing(false);
            // Only a load-more has already increased pageNo and set isLoadingMore, so only that
            // kind is undone here.
            if (freshType == loadMore) {
                pageNo--;
                isLoadingMore = false;
            }
            return;
        }
        // Fake mode is switched on only while there is nothing to show. It is switched off again
        // at the end of onSuccess, whether data came back or not.
        if (mList.size() == 0) {
            roomListAdapter.setFakeMode(true);
        }

        if (personFefresh == freshType) {
            mRefreshLayout.setRefreshing(true);
        }
        Zily_MemberAo model = new Zily_MemberAo();
        model.pageNo = pageNo;
        model.pageSize = pageSize;
        model.userId = userId;
        model.querySign = querySign;
        HomeApi homeApi = new HomeApi();
        // Reset so that a failure from an earlier request does not keep the error view after this
        // one.
        lastLoadFailed = false;
        homeApi.getAngleListNew(true, model, new RetrofitCallback<Zily_RoomDataWrapper<List<Zily_RoomBean>>>() {
            // Set only when onSuccess receives real data. onFinish reads it to decide whether a
            // load-more's page number should be rolled back.
            boolean loadSucceeded = false;

            @Override
            public void onSuccess(Zily_RoomDataWrapper<List<Zily_RoomBean>> mListRoomDataWrapper) {
                // A null wrapper or null data counts as a failed load for paging, but the list is
                // left as it was and only an "empty" error event is logged.
                if (mListRoomDataWrapper == null || mListRoomDataWrapper.getData() == null) {
                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("errorMessage", "empty");
                    BehaviorTracker.getInstance().onKVEvent(TabOneListFragment.this.getContext(), "Zily_home_pageview_error", eventParams);
                } else {
                    loadSucceeded = true;
                    if (freshType == autoFresh || freshType == personFefresh) {
                        mList.clear();
                        anchorIds.clear();
                        // Notifies right after clearing, so the adapter never refers to positions
                        // that are no longer in mList while it is being refilled.
                        roomListAdapter.notifyDataSetChanged();
                    }
                    // A full page suggests more may follow. Example: pageSize 50 and 50 returned
                    // gives hasMore true, while 37 returned gives false and footer state 3.
                    hasMore = mListRoomDataWrapper.getData().size() < pageSize ? false : true;
                    for (int i = 0; i < mListRoomDataWrapper.getData().size(); i++) {
                        Zily_RoomBean anchor = mListRoomDataWrapper.getData().get(i);
                        // Records every anchor's status by vsId in a shared map, even for anchors
                        // that the dedup below skips.
                        UserSessionState.onlineStatusByVsId.put(anchor.vsId, String.valueOf(anchor.status));
                        if (!UserInfoCache.containsUserInfo(anchor.vsId)) {
                            UserInfoBean mUserInfoBean = new UserInfoBean();
                            mUserInfoBean.appId = anchor.appId;
                            // vsId must parse as a decimal long. Any other value throws
                            // NumberFormatException inside this callback.
                            mUserInfoBean.id = Long.parseLong(anchor.vsId);
                            mUserInfoBean.privateVideoUrl = anchor.videoUrl;
                            // TextUtils.isEmpty already treats null as empty, so an anchor with no
                            // head image falls back to its cover image.
                            if (anchor.headImg == null || TextUtils.isEmpty(anchor.headImg)) {
                                mUserInfoBean.headImg = anchor.cover;
                            } else {
                                mUserInfoBean.headImg = anchor.headImg;
                            }
                            mUserInfoBean.userId = anchor.userId;
                            mUserInfoBean.role = anchor.role;
                            mUserInfoBean.age = String.valueOf(anchor.age);
                            mUserInfoBean.nickname = anchor.nickName;
                            UserInfoCache.putUserInfo(anchor.vsId, mUserInfoBean);
                        }
                        // anchorIds holds every userId shown since the last clear, so a later page
                        // that repeats an anchor adds no second card.
                        if (!anchorIds.contains(anchor.userId)) {
                            anchorIds.add(anchor.userId);
                            mList.add(anchor);
                        }
                    }
                }
                roomListAdapter.setFakeMode(false);
            }

            @Override
            public void onException(Throwable t) {
                // Only logs. lastLoadFailed stays false, so updateData shows the list or the empty
                // view instead of the network error.
                super.onException(t);
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("errorMessage", t.getMessage());
                BehaviorTracker.getInstance().onKVEvent(TabOneListFragment.this.getContext(), "Zily_home_pageview_error", eventParams);
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("errorMessage", "onNoNetWork");
                BehaviorTracker.getInstance().onKVEvent(TabOneListFragment.this.getContext(), "Zily_home_pageview_error", eventParams);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The only callback that sets lastLoadFailed, so updateData keeps the network
                // error view and retry button up.
                refreshNetwork(false);
                lastLoadFailed = true;
                HashMap<String, String> eventParams = new HashMap<>();
                eventParams.put("errorMessage", msg);
                BehaviorTracker.getInstance().onKVEvent(TabOneListFragment.this.getContext(), "Zily_home_pageview_error", eventParams);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the load-more guard. If this page brought no data, the page number goes
                // back so the next scroll asks for it again, e.g. 3 goes back to 2.
                if (freshType == loadMore) {
                    isLoadingMore = false;
                    if (!loadSucceeded && pageNo > 1) {
                        pageNo--;
                    }
                }
                updateData();
            }
        });
    }


    private void AutoRefresh() {
    }

    private void requestBanner() {
        // Without the popular flag no banner request is made and the banner view stays hidden.
        if (!isPopular) {
            return;
        }
        // The stored device id is turned into a String, and an empty string is used when none is
        // saved.
        String deviceId = String.valueOf(PrefUtils.get(getContext(), PrefKeys.deviceId, ""));
        Zily_BannerAo ao = new Zily_BannerAo();
        ao.userId = userId;
        ao.lang = "ar";
        ao.modelCode = 1;
        ao.device = deviceId;
        ao.version = VersionUtils.getVersionName(mContext);
        ao.appType = 2;
        HomeApi.getBannerList(ao, new RetrofitCallback<List<Zily_BannerInfo>>() {
            @Override
            public void onSuccess(List<Zily_BannerInfo> banners) {
                // Single.just emits on the thread that subscribes, so subscribeOn(mainThread)
                // makes the view updates below run on the main thread.
                Single.just(true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // The third argument is true only when there is more than one
                                // banner, and the dot indicators are set up only in that case.
                                mBannerView.setData(banners, true, banners.size() > 1);
                                if (banners.size() > 1) {
                                    mBannerView.setDotResources(AppR.DrawableIds.zily_banner_dot_focus, AppR.DrawableIds.zily_banner_dot, dotLayout);
                                }
                            }
                        });
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
            }
        });
    }

    /**
     * Always reached through onFinish. It stops the spinner, picks the error view or the list or
     * empty view, and sets the footer before redrawing the whole grid.
     */
    private void updateData() {
        Single.just(true)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        mRefreshLayout.setRefreshing(false);
                        // refreshNetwork(true) makes the list visible first. refreshEmptyUI then
                        // hides it again if mList is empty.
                        refreshNetwork(!lastLoadFailed);
                        if (!lastLoadFailed) {
                            refreshEmptyUI();
                        }
                        if (hasMore) {
                            roomListAdapter.setFooterStateSilently(2);
                        } else {
                            roomListAdapter.setFooterStateSilently(3);
                        }
                        roomListAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Chooses the empty text and top drawable by isPopular, and hides both the grid and the banner
     * while there are no rows.
     */
    private void refreshEmptyUI() {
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

    /**
     * The only place the retry button is shown or hidden. The error state uses the same TextView
     * as the empty state, with the no-network text and drawable.
     */
    private void refreshNetwork(boolean isNetWorkAvailable) {
        if (!isNetWorkAvailable) {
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
    public void getPostEvent(EventBusBaseData mAnchorStatusUpdateEvent) {
        if (mAnchorStatusUpdateEvent.KEY.equals(EventBusBaseData.anchorStatusUpdate)) {
            // This local userId hides the field of the same name and holds the anchor's id, not
            // the current user's.
            String userId = mAnchorStatusUpdateEvent.map.get("userId");
            String status = mAnchorStatusUpdateEvent.map.get("status");
            int index = -1;
            // Updates only the first row whose userId matches. The dedup in getData keeps at most
            // one such row.
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).userId.equals(userId)) {
                    mList.get(i).status = Integer.parseInt(status);
                    index = i;
                    break;
                }
            }
            Log.e("parseObject", "notifyItemChanged  " + status + "  inDex  " + index);
            // Passing status as the payload lets the adapter do a partial rebind of that row
            // instead of a full rebind.
            roomListAdapter.notifyItemChanged(index, status);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterInject, so no further events reach this destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        // Passing null removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
