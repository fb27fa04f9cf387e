/*
 * Shows a list of subscription products under a pager banner, lets the user pick one and opens the
 * pay dialog through IPayService. afterInject first reads the intent extras and logs the open
 * event. It then binds the views, registers with EventBus and builds the product adapter, either
 * from the list IPayService already holds or from an asynchronous request. selectPosition is
 * shared state: item clicks update it, convert draws rows from it, and the confirm click buys the
 * product at that index. EventBus events can close the screen for a VIP user or reveal the copy
 * text, and onDestroy may ask AccountService to close a robot payment before unregistering.
 */
package com.dallavan.zily.zily.vip;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.app.IAppInfoService;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.service.pay.PayFinishEvent;
import com.dallavan.service.zily.FromTypeNames;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.RefreshState;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.RobotSession;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.utils.ScreenUtils;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.FinishBroadcastHelper;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.event.EmptyMarker;
import com.dallavan.zily.zily.home.data.Zily_BannerInfo;
import com.dallavan.zily.zily.purchase.data.AccountService;
import com.dallavan.zily.zily.purchase.data.CloseRobotPayAo;
import com.dynamicload.framework.util.ContextHolder;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTip;
    private ImageView ivBack;
    private RecyclerView recyclerView;
    private VipPackageAdapter adapter;
    /**
     * Index of the highlighted product. It starts at 0, so the first row is drawn selected on
     * first bind, and onClick reads it to pick the product to buy.
     */
    private int selectPosition = 0;
    /**
     * Launch source from the "from" extra, default 0, passed to analytics and to showPayDialog.
     */
    private int from;
    public String fromSource;
    private String anchorId;
    private CamdyImageView confirmButton;
    private TextView tvCopyContent;
    /**
     * Filled when the activity object is constructed, before afterInject runs. loadProducts
     * replaces it with the fetched list when it starts out empty.
     */
    List<LiveProductItem> productItems = ServiceLocator.getService(IPayService.class).getSubProductItems();
    private Handler mHandler =new Handler();

    private VipPagerBanner bannerView;
    /**
     * Product handed to the pay dialog by the latest confirm click.
     */
    private LiveProductItem liveProductItem;
    private String anchorname;
    /**
     * Set after the first successful fetch in loadProducts, so that no second adapter is built
     * from a later response.
     */
    private boolean productsLoaded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }


    @Override
    protected void afterInject() {
        // Runs first so that from, anchorId and anchorname are set before the open event is logged
        // and before any click can read them.
        loadIntentExtras();
        recyclerView = findViewById(R.id.recyclerView);
        ivBack = findViewById(R.id.iv_back);
        confirmButton = findViewById(R.id.tv_confirm);
        tvTip = findViewById(R.id.tv_tip);
        bannerView = findViewById(R.id.viewpager_tip);
        // The first part is 225/640 of the screen height, truncated to int before the
        // ScreenUtils.dpToPx(this, 50) value is added. For a 1280 px tall screen it is 1280 * 1.0
        // * 225 / 640 = 450.
        int bannerHeight = (int)(ScreenUtils.getScreenHeight(this) * 1.0 * 225/640) + ScreenUtils.dpToPx(this,50);
        if (bannerView != null){
            bannerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));

        }
        tvCopyContent = findViewById(R.id.tv_copy_content);
        ivBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only after this line.
        EventBus.getDefault().register(this);
        // Builds the adapter now when products are cached, otherwise only once the fetch returns,
        // so adapter can still be null in the checks further down.
        loadProducts();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        IPayService iPayService = ServiceLocator.getService(IPayService.class);
        // A second fetch runs when the service list is empty. Its result replaces the adapter data
        // only if an adapter already exists, and null data is ignored.
        if (iPayService.getSubProductItems().size()==0){
            FinishBroadcastHelper.sendFinishLoginBroadcast(this);
            ServiceLocator.getService(IPayService.class).requestGetSubItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> data) {
                    if (data ==null){
                        return;
                    }
                    if (adapter != null){
                        adapter.setNewData(data);
                    }
                }
            });
        }
        if (tvCopyContent !=null){
            tvCopyContent.setVisibility(View.VISIBLE);
        }
        initBanner();
        RefreshState.needsRefresh = true;
        // An OutOfMemoryError while loading the button image is swallowed, so the button keeps
        // what the layout gave it and setup goes on.
        try {
            ImageLoader.load(R.drawable.vip_continue_btn,confirmButton);
        } catch (OutOfMemoryError e) {
        }
        TextView tvUserAgree = (TextView) findViewById(R.id.tv_user_agree);
        TextView tvPrivacy = (TextView) findViewById(R.id.tv_privacy);
        tvUserAgree.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The agreement and privacy URLs are looked up from IAppInfoService on
                        // each click, not cached.
                        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
                        ActivityLauncher.startNormalWebview(VipActivity.this, appInfoService.getUrlProtocol(), getString(R.string.str_user_agreement));
                    }
                });

        tvPrivacy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
                        ActivityLauncher.startNormalWebview(VipActivity.this, appInfoService.getUrlPrivacy(), getString(R.string.str_privacy_policy));
                    }
                });
          IPayService payService = ServiceLocator.getService(IPayService.class);
                payService.queryConifig();
                payService.queryPayWay();

    }

    /**
     * Works from the productItems snapshot taken at construction. When it is empty, it requests
     * the list and builds the adapter in the callback; otherwise it builds the adapter at once
     * from that list.
     */
    private void loadProducts(){
        if (productItems.size() == 0){
            FinishBroadcastHelper.sendFinishLoginBroadcast(this);
            ServiceLocator.getService(IPayService.class).requestGetSubItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> data) {
                    // Only the first successful response creates an adapter; any later one returns
                    // here.
                    if (productsLoaded){
                        return;
                    }
                    // The response, even a null one, replaces productItems and is passed to
                    // setupAdapter unchanged.
                    productItems = data;
                    setupAdapter(productItems);
                    productsLoaded = true;
                }

            });
        }else {
            setupAdapter(productItems); // Use existing list
        }
    }
    /**
     * Each call creates a new adapter and replaces the RecyclerView's. The click listener restyles
     * rows through itemSwitch, while convert reapplies selectPosition whenever rows are rebound.
     */
    private void setupAdapter(List<LiveProductItem> items) {
        adapter = new VipPackageAdapter(items);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the previous row first. A click on row 2 after row 0 switches row 0 off
                // and row 2 on, and selectPosition becomes 2. Clicking the row that is already
                // selected switches it off and then on again.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Builds two fixed banner pages from local drawables and text and shows the first. from is
     * read again with the same key and default as loadIntentExtras, so its value does not change.
     */
    private void initBanner() {
        Zily_BannerInfo chatBanner = new Zily_BannerInfo();
        chatBanner.configDrawable = R.drawable.indian_1new;
        chatBanner.configTitle = "Unlock free chat";
        chatBanner.configDesc = "Chat with her with unlimited times";
        Zily_BannerInfo albumBanner = new Zily_BannerInfo();
        albumBanner.configDrawable = R.drawable.indian_3new;
        albumBanner.configTitle = "unlock private album";
        albumBanner.configDesc = "Get closer to women that you like";
        List<Zily_BannerInfo> adapterList = new ArrayList<>();
        adapterList.add(chatBanner);
        adapterList.add(albumBanner);
        from = getIntent().getIntExtra("from", 0);
        // As with the button image, an OutOfMemoryError here is swallowed so that setup continues.
        try {
            bannerView.setData(adapterList)
                   .setCurrentItem(0);
        } catch (OutOfMemoryError e) {
        }
    }
    /**
     * Reads the launch extras; the string extras are null when absent. It always ends by logging
     * the members page open event, and also logs the login event when from equals
     * FromTypeNames.FROM_REGISTER_FIRST.
     */
    private void loadIntentExtras() {
        from = getIntent().getIntExtra("from", 0);
        fromSource = getIntent().getStringExtra("from2");
        anchorId = getIntent().getStringExtra("anchor_id");
        anchorname = getIntent().getStringExtra("anchorname");
        // The event sent when from is FROM_REGISTER_FIRST carries this empty map.
        HashMap<String, String> map1 = new HashMap<>();

        if (from == FromTypeNames.FROM_REGISTER_FIRST) {
            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_login_homemembers_open_success",map1);
        }
        reportEvent();
    }

    /**
     * String.valueOf turns a missing anchor_id or anchorname into the text "null" instead of
     * dropping the key.
     */
    private void reportEvent() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", FromTypeNames.getFromName(from));
        map.put("anchor_id", String.valueOf(anchorId));
        map.put("anchorname",String.valueOf(anchorname));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_memberspage_open_success", map);
    }

    /**
     * Toggles one row between its plain and gradient text views without rebinding. If
     * findViewHolderForAdapterPosition has no laid-out holder for that position, nothing changes
     * here, and convert applies the state once the row is bound.
     */
    private void itemSwitch(int position, boolean isSelect) {
        if (recyclerView != null) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.setSelected(isSelect);
                holder.getView(R.id.tv_name).setSelected(isSelect);
                holder.getView(R.id.tv_desc).setSelected(isSelect);
                // Selected rows hide the plain views with INVISIBLE, so they keep their space, and
                // show the gradient copies. Unselected rows remove the gradient copies with GONE.
                if (isSelect) {
                    holder.getView(R.id.tv_number).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_name).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_desc).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_number_gradient).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_name_gradient).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_desc_gradient).setVisibility(View.VISIBLE);

                } else {
                    holder.getView(R.id.tv_number).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_desc).setVisibility(View.VISIBLE);

                    holder.getView(R.id.tv_number_gradient).setVisibility(View.GONE);
                    holder.getView(R.id.tv_name_gradient).setVisibility(View.GONE);
                    holder.getView(R.id.tv_desc_gradient).setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    protected void onPause() {
        // Hides the shared LoadingDialog instance so it does not stay up while this screen is
        // paused.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RegisterBean registerBean = UserStorage.getRegisterBean(ContextHolder.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        // A close request is sent only when both a stored user and RobotSession.robotUserId exist.
        // Its result is not awaited before the activity is destroyed.
        if (userInfo != null && RobotSession.robotUserId != null) {
            CloseRobotPayAo ao = new CloseRobotPayAo();
            ao.userId = userInfo.userId;
            ao.robotAppId = userInfo.appId;
            ao.robotUserId = RobotSession.robotUserId;
            AccountService.closeRobotPay(ao, new RetrofitCallback<Object>() {

                @Override
                public void onSuccess(Object data) {
                    // Clears the field on the request object ao; RobotSession.robotUserId is not
                    // changed here.
                    ao.robotUserId = null;
                }
            });

        }
        LoadingDialog.getInstance(mContext).hide();
        super.onDestroy();
        // Ends the event delivery begun in afterInject, after super.onDestroy has run.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtils reports as too quick after the previous one are dropped for
        // both buttons.
        if (FastClickUtils.isFastClick()) return;
        if (v.equals(ivBack)) {
            // Logs the exit before finishing, so the back arrow reports the same event as the
            // system back key.
            reportExit();
            finish();
        } else if (v.equals(confirmButton)) {
            // Without a network connection a toast is shown and no dialog opens.
            if (!NetworkUtils.isNetworkAvailable(mContext)){
                ToastUtils.show(mContext,getString(R.string.str_network_error),Toast.LENGTH_SHORT);
                return;
            }
            // adapter stays null until products are available, so taps made before then do
            // nothing.
            if (adapter == null || adapter.getData() == null){
                return;
            }
            // With 3 products, selectPosition 0 to 2 opens the dialog and any larger value is
            // silently ignored.
            if (adapter.getData().size()> selectPosition) {
                liveProductItem = (LiveProductItem) adapter.getItem(selectPosition);

                ServiceLocator.getService(IPayService.class).showPayDialog(mContext, liveProductItem, from, anchorId, anchorname, fromSource,1);
                HashMap<String, String> map =new HashMap<>();
                // The continue-click event carries the product's config id plus the same from and
                // anchor values as the open event, and is sent after the dialog is requested.
                map.put("product_id",liveProductItem.getConfigId());
                map.put("from", FromTypeNames.getFromName(from));
                map.put("anchor_id", String.valueOf(anchorId));
                map.put("anchorname",String.valueOf(anchorname));
                BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_members_continue_click",map);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed starts finishing the activity; the exit event is still logged within
        // this same call.
        super.onBackPressed();
        reportExit();
    }

    /**
     * Shared by the back arrow and the system back key, and sends only the from name.
     */
    private void reportExit() {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", FromTypeNames.getFromName(from));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_memberspage_out_success", map);
    }


    /**
     * Writes every text of each LiveProductItem twice, once into the plain views and once into the
     * gradient views, so that selection only has to switch which set is visible.
     */
    public class VipPackageAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public VipPackageAdapter(List<LiveProductItem> data) {
            super(R.layout.zily_vip_package_item_2, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            // Inflated against parent without attaching, because RecyclerView attaches the view
            // itself.
            View view = layoutInflater.inflate(R.layout.zily_vip_package_item_2, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        protected void convert(BaseViewHolder holder, LiveProductItem item) {

                // Requires a non-empty title, since the title's first character is put in front of
                // the price: a title "Xabc" with price "9" shows "X9".
                holder.setText(R.id.tv_name, item.getTitle().substring(0, 1) + item.getPrice());
                holder.setText(R.id.tv_desc, item.getTitle());
                holder.setText(R.id.tv_number, item.getName());
                holder.setText(R.id.tv_name_gradient, item.getTitle().substring(0, 1) + item.getPrice());
                holder.setText(R.id.tv_desc_gradient, item.getTitle());
                holder.setText(R.id.tv_number_gradient, item.getName());
                // Selection comes from mData.indexOf(item), which returns the index of the first
                // equal element, so equal items share one index. This reproduces what itemSwitch
                // sets for rows bound after a click.
                holder.itemView.setSelected(selectPosition == mData.indexOf(item));
                holder.getView(R.id.tv_name).setSelected(selectPosition == mData.indexOf(item));
                holder.getView(R.id.tv_desc).setSelected(selectPosition == mData.indexOf(item));
                if (selectPosition == mData.indexOf(item)) {
                    holder.getView(R.id.tv_name).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_desc).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_number).setVisibility(View.INVISIBLE);
                    holder.getView(R.id.tv_name_gradient).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_desc_gradient).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_number_gradient).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_name).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_number).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_name_gradient).setVisibility(View.GONE);
                    holder.getView(R.id.tv_desc_gradient).setVisibility(View.GONE);
                    holder.getView(R.id.tv_number_gradient).setVisibility(View.GONE);
                }


        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getClose(EventBusBaseData event) {
        // Finishes only for the closeVipActivity key, and only when the stored user is already
        // VIP; other keys and non-VIP users leave the screen open.
        if (EventBusBaseData.closeVipActivity.equals(event.KEY)) {
        RegisterBean registerBean = UserStorage.getRegisterBean(ContextHolder.getContext());
        UserInfoBean userInfo = registerBean.userInfo;
        if (userInfo != null &&userInfo.isVip()) {
            finish();
        }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshConfig(EmptyMarker marker) {
        // Any EmptyMarker event shows the copy text view, the same state afterInject sets.
        if (tvCopyContent !=null){
            tvCopyContent.setVisibility(View.VISIBLE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayFinishEvent rechargeSuccessEvent){
    }

    public void logSubscribeEvent(String productId, String currency, double subscriptionPrice) {
    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of a third-party payment page
        if (requestCode == 999 && data != null) {
            // The response extra, possibly null, goes to checkThirdOrderStatus; other request
            // codes and a null intent are ignored.
            String response = data.getStringExtra("response");
            ServiceLocator.getService(IPayService.class).checkThirdOrderStatus(response);
        }
    }

}
