/*
 * Lists purchasable products in a two-column grid, tracks which one is selected and hands it to
 * the pay service when confirm is tapped. afterInject reads the launch extras, registers on the
 * EventBus and loads products from the pay service. It requests them from the network when the
 * cached SKU list is null or empty. When the account's AETD flag is set, products whose config id
 * begins with "only" are removed. The balance text is set at start, after the account refresh and
 * on each PayResult2 event. selectPosition is shared by the click listener, the adapter's convert
 * and onClick.
 */
package com.dallavan.zily.zily.purchase;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.service.zily.FromTypeNames;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.helper.AccountHelper;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dynamicload.framework.util.ContextHolder;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.ScreenUtils;
import com.quvideo.vivashow.library.commonutils.SizeUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TextView tvConfirm;


    private ProductAdapter productAdapter;
    private ImageView backButton;
    private List<SkuDetails> skuList = new ArrayList<>();
    /**
     * Starts at 0, so the first product is shown as selected before any tap.
     */
    private int selectPosition = 0;
    private LiveProductItem liveProductItem;
    private TextView tvRemain;
    /**
     * Mapped to a name through FromTypeNames for analytics and passed on to showPayDialog.
     */
    private int from;

    private String anchorname;
    private String anchorUserId;

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_purchase;
    }

    public void logSubscribeEvent(String action, String itemid, double valueToSum) {
    }

    @Override
    protected void afterInject() {
        // Extras may be absent; String.valueOf then reports them as "null" in events.
        anchorUserId = getIntent().getStringExtra("anchorUserId");
        anchorname = getIntent().getStringExtra("anchorname");
        from = getIntent().getIntExtra("from", 0);

        // Paired with the unregister in onDestroy; payFinish receives PayResult2 events on the
        // main thread.
        EventBus.getDefault().register(this);

        tvRemain = findViewById(AppR.IdRes.tv_balance);

        backButton = findViewById(AppR.IdRes.iv_back);
        tvConfirm = findViewById(AppR.IdRes.tv_confirm);

        backButton.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        recyclerView = findViewById(AppR.IdRes.recyclerView);

        // Only checked for emptiness below, to decide whether products must be fetched.
        skuList = ServiceLocator.getService(IPayService.class).getSkuList();

        List<LiveProductItem> productItems = ServiceLocator.getService(IPayService.class).getProductItems();

        // Drop the "only" products when the AETD flag is set.
        if(UserStorage.getAccountDetail(this).AETD){
            // Removing through the iterator lets the list shrink while it is being walked.
            Iterator<LiveProductItem> it = productItems.iterator();
            while(it.hasNext()){
                LiveProductItem x = it.next();
                if(x.getConfigId().substring(0,4).equals("only")) {
                    it.remove();
                }
            }
        }

        productAdapter = new ProductAdapter(productItems);
        recyclerView.setAdapter(productAdapter);

        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the previous row's highlight before marking the tapped one.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);

                selectPosition = position;
            }
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 5dp on both sides and 16dp above.
                outRect.left = SizeUtils.dp2px(mContext, 5f);
                outRect.right = SizeUtils.dp2px(mContext, 5f);
                outRect.top = SizeUtils.dp2px(mContext, 16f);
            }
        });

        if (skuList == null || skuList.isEmpty()) {
            // The fetched list is filtered the same way and then replaces the adapter's data.
            // selectPosition is not reset, so it keeps pointing at the same index.
            ServiceLocator.getService(IPayService.class).requestGetSkuItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                @Override
                public void onSuccess(List<LiveProductItem> liveProductItems) {
                    if (productAdapter != null) {

                        // Uses the application context because this callback runs after the
                        // request completes.
                        if(UserStorage.getAccountDetail(ContextHolder.getContext()).AETD){
                            Iterator<LiveProductItem> it = liveProductItems.iterator();
                            while(it.hasNext()){
                                LiveProductItem x = it.next();
                                if(x.getConfigId().substring(0,4).equals("only")) {
                                    it.remove();
                                }
                            }
                        }

                        productAdapter.setNewData(liveProductItems);
                    }
                }
            });
        }

        reportEvent();

        UserInfoBean userInfoBean = UserStorage.getRegisterBean(ContextHolder.getContext()).userInfo;
        if (tvRemain != null && userInfoBean != null) {
            // Shows the stored balance at once; refreshBalance below updates it when the account
            // reload finishes.
            tvRemain.setText("" + userInfoBean.gold);
        }

        ServiceLocator.getService(IPayService.class).queryConifig();
        ServiceLocator.getService(IPayService.class).queryPayWay();

        refreshBalance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super has already finished the activity; the exit event is still sent afterwards.
        reportExit();
    }

    private void reportExit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", FromTypeNames.getFromName(from));

        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_out_success", params);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void reportEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", FromTypeNames.getFromName(from));
        params.put("anchor_id", String.valueOf(anchorUserId));
        params.put("anchorname", String.valueOf(anchorname));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_open_success", params);
    }


    /**
     * Only rows currently attached have a holder, so rows off screen are skipped here and get
     * their state from convert when bound.
     */
    private void itemSwitch(int pos, boolean selected) {
        if (recyclerView != null) {
            BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(pos);
            if (viewHolder != null) {
                viewHolder.itemView.setSelected(selected);
                viewHolder.getView(AppR.IdRes.tv_price).setSelected(selected);
                viewHolder.getView(AppR.IdRes.tv_amount).setSelected(selected);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 event) {
        // Shows the balance from stored user info, which the pay flow is expected to have updated.
        UserInfoBean userInfoBean = UserStorage.getRegisterBean(ContextHolder.getContext()).userInfo;
        if (tvRemain != null && userInfoBean != null) {
            tvRemain.setText("" + userInfoBean.gold);
        }

        List<LiveProductItem> productItems = ServiceLocator.getService(IPayService.class).getProductItems();
        if(UserStorage.getAccountDetail(this).AETD) {
            // Finds the first "only" id in the service's product list and removes the adapter item
            // at that same index. The break limits this to one removal per event.
            for (int i = 0; i < productItems.size(); i++) {
                if (productItems.get(i).getConfigId().substring(0, 4).equals("only")) {
                    productAdapter.remove(i);
                    break;
                }
            }
        }
    }

    private void refreshBalance() {
        AccountHelper.refreshAccount(new AccountHelper.AccountRefreshListener() {
            @Override
            public void onSuccess() {
                // The account reload is asynchronous, so the activity may already be gone when it
                // completes; views are left alone in that case.
                if (isDestroyed() || isFinishing()) return;
                LoadingDialog.get(PurchaseActivity.this.mContext).hide();

                UserInfoBean userInfoBean = UserStorage.getRegisterBean(ContextHolder.getContext()).userInfo;
                if (tvRemain != null && userInfoBean != null) {
                    tvRemain.setText("" + userInfoBean.gold);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {

            reportExit();

            finish();
        } else if (v.equals(tvConfirm)) {
            // Without a network it shows a toast and nothing else happens, not even analytics.
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, getString(AppR.ResString.str_network_error), Toast.LENGTH_SHORT);
                return;
            }

            // Guards against a stale index after the list shrinks: with 3 items and selectPosition
            // 3, it returns.
            if (productAdapter.getData().size() <= selectPosition)
                return;

            liveProductItem = productAdapter.getItem(selectPosition);
            if (liveProductItem == null)
                return;


            // Records on a static HomeActivity flag whether the chosen product is an "only"
            // product, before the pay dialog opens.
            if(liveProductItem.getConfigId().substring(0,4).equals("only")){
                HomeActivity.aetdEnabled = true;
            }else{
                HomeActivity.aetdEnabled = false;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("product_id", liveProductItem.getConfigId());
            params.put("from", FromTypeNames.getFromName(from));
            params.put("anchor_id", String.valueOf(anchorUserId));
            params.put("anchorname", String.valueOf(anchorname));

            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_continue_click", params);

            ServiceLocator.getService(IPayService.class).showPayDialog(mContext, liveProductItem, from, anchorUserId, anchorname, null, 2);
        }
    }


    @Override
    protected void onDestroy() {
        // Hides any loading dialog still showing for this context before teardown.
        LoadingDialog.get(mContext).hide();

        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result's "response" extra is forwarded for an order status check only for this
        // request code and only when data is present.
        if (requestCode == 999) {
            if (data != null) {
                ServiceLocator.getService(IPayService.class).checkThirdOrderStatus(data.getStringExtra("response"));
            }
        }
    }

    public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {
        public ProductAdapter(List<LiveProductItem> data) {
            super(AppR.LayoutIds.home_purchase_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(AppR.LayoutIds.home_purchase_item, parent, false);

            // Two columns across the screen width minus the side margins.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (ScreenUtils.getScreenWidth(ContextHolder.getContext()) - SizeUtils
                    .dp2px(ContextHolder.getContext(), 74)) / 2;
            itemView.setLayoutParams(layoutParams);

            return new BaseViewHolder(itemView);
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {
            if (item.getAwardValue() > 0) {
                // In this adapter library, true shows the view and false hides it as GONE.
                helper.setGone(AppR.IdRes.tv_awardValue, true);

                // Values of 30 or more are shown in whole months by dividing and truncating, so 45
                // becomes "1 Months" and 20 stays "20 Days".
                if (item.getAwardValue()>=30) {
                    helper.setText(AppR.IdRes.tv_awardValue, "+ Free " +(int)(item.getAwardValue() / 30 ) + " Months VIP");

                }else{
                    helper.setText(AppR.IdRes.tv_awardValue, "+ Free " + item.getAwardValue() + " Days VIP");
                }

            } else {
                helper.setGone(AppR.IdRes.tv_awardValue, false);
            }
            TextView tvOrigAmount = helper.getView(AppR.IdRes.tv_amount_fake);
            // Draws the original count struck through, to contrast with the current count.
            tvOrigAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(AppR.IdRes.tv_amount, "" + item.getItemCount());

            if (TextUtils.isEmpty(item.getTitle())) {
                // Writes a fixed prefix into the item itself, so later binds of the same item find
                // a title already set.
                item.title = "\u20B9";
            }
            helper.setText(AppR.IdRes.tv_price, item.getTitle() + item.getPrice());

            if (item.getItemOrigCount() != 0) {
                helper.setGone(AppR.IdRes.tv_amount_fake, true);
                helper.setText(AppR.IdRes.tv_amount_fake, "" + item.getItemOrigCount());
            } else {
                helper.setGone(AppR.IdRes.tv_amount_fake, false);
            }

            // The limit badge is shown only for products whose config id begins with "only".
            helper.setGone(AppR.IdRes.iv_limit, item.getConfigId().substring(0,4).equals("only"));

            // Binding recomputes the highlight from selectPosition, which covers rows that
            // itemSwitch could not reach while off screen.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppR.IdRes.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppR.IdRes.tv_amount).setSelected(selectPosition == mData.indexOf(item));

        }
    }

}
