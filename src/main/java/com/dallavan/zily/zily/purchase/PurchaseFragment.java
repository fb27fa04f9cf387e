/*
 * Shows a diamond purchase panel: a one-column list of at most two products, the user's gold
 * balance, a continue button and close controls. afterInject reads the anchor and source from the
 * arguments, registers for EventBus, loads products from IPayService (fetching them from the
 * server when the list comes back empty), and logs an open event. Tapping a row moves the
 * selection, kept in selectPosition and mirrored on rows by itemSwitch and convert; continue logs
 * a click event and opens the pay service's dialog for the selected product. A PayResult2 on the
 * event bus, the close button or a background tap pops the fragment, and onDestroy unregisters
 * from EventBus.
 */
package com.dallavan.zily.zily.purchase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseFragment;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.utils.DensityUtils;
import com.dallavan.zily.zily.AppR;
import com.dynamicload.framework.util.FrameworkUtil;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DisplayUtils;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PurchaseFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvConfirm;
    private RecyclerView recyclerView;
    private TextView tvRemain;

    private ProductAdapter adapter;
    /**
     * Adapter index of the chosen row; starting at 0 makes the first product selected on first
     * bind, and convert, itemSwitch and the continue button all read it.
     */
    private int selectPosition = 0;
    /**
     * Set only when continue is tapped, to the product then handed to the pay dialog.
     */
    private LiveProductItem liveProductItem;

    private String anchorUserId;
    private String anchorname;
    /**
     * Source code from the "from" argument, 0 when absent; FromTypeNames turns it into the name
     * sent with every event, and it is passed on to the pay dialog.
     */
    private int from;


    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        // Drops a tap that ClickUtils counts as too soon after the previous one, so a double tap
        // cannot open the pay dialog twice.
        if(ClickUtils.isFastDoubleClick()){
            return;
        }
        if(v.equals(tvConfirm)) {
            // Without a network only the toast is shown; nothing is tracked or opened.
            if(!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.show(mContext, getContext().getString(AppR.ResString.str_network_error), 0);
                return;
            }

            // Guards the index: with two items and selectPosition 2, or an empty list and 0,
            // getItem has no row to return, so the tap is ignored.
            if(adapter.getItemCount() <= selectPosition) return;
            liveProductItem = adapter.getItem(selectPosition);
            if(liveProductItem == null) return;
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("product_id", liveProductItem.getConfigId());
            eventMap.put("from", FromTypeNames.getFromName(from));
            // String.valueOf turns a missing anchor ID or name into the text "null" rather than a
            // null map value.
            eventMap.put("anchor_id", String.valueOf(anchorUserId));
            eventMap.put("anchorname", String.valueOf(anchorname));

            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_continue_click", eventMap);
            // Hands the selected product, the source and the anchor to the pay service's dialog.
            ServiceLocator.getService(IPayService.class).showPayDialog(mContext, liveProductItem, from, anchorUserId, anchorname, null, 2);

        } else if(v.equals(mBtnClose)) {
            // The close button leaves without the exit event that the background tap reports.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Logs the exit event with only the source name; called from the background tap alone.
     */
    private void reportExit() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("from", FromTypeNames.getFromName(from));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_out_success", eventMap);
    }

    /**
     * Logs the open event with source and anchor names; called once at the end of afterInject.
     */
    private void reportEvent() {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("from", FromTypeNames.getFromName(from));
        eventMap.put("anchor_id", String.valueOf(anchorUserId));
        eventMap.put("anchorname", String.valueOf(anchorname));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_open_success", eventMap);
    }

    /**
     * Binds each LiveProductItem to a fixed-size row and marks the row at selectPosition as
     * selected.
     */
    public class ProductAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {
        public ProductAdapter(List<LiveProductItem> dataList) {
            super(AppR.LayoutIds.home_purchase_item, dataList);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(final ViewGroup parent, int itemLayoutId) {
            // The itemLayoutId passed in is not used: every row inflates home_purchase_item2 and
            // is then set to 248 by 64 dp, converted to pixels for the screen density.
            BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(AppR.LayoutIds.home_purchase_item2, parent, false));
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            layoutParams.width = DensityUtils.dpToPx(FrameworkUtil.getContext(), 248);
            layoutParams.height = DensityUtils.dpToPx(FrameworkUtil.getContext(), 64);
            viewHolder.itemView.setLayoutParams(layoutParams);

            return viewHolder;
        }

        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {
            // Award values of 30 or more are shown in whole months by integer division, so 45
            // reads "1 Months" and 90 "3 Months", while 7 reads "7 Days"; zero or below hides the
            // label, since setGone's true flag here leaves the view visible.
            if (item.getAwardValue() > 0) {
                helper.setGone(AppR.IdRes.tv_awardValue, true);
                if (item.getAwardValue() >= 30) {
                    helper.setText(AppR.IdRes.tv_awardValue, "+ Free " + item.getAwardValue() / 30 + " Months VIP");
                } else {
                    helper.setText(AppR.IdRes.tv_awardValue, "+ Free " + item.getAwardValue() + " Days VIP");
                }
            } else {
                helper.setGone(AppR.IdRes.tv_awardValue, false);
            }

            TextView textView = helper.getView(AppR.IdRes.tv_amount_fake);
            // Strike-through for the original count text, which is filled and shown below only
            // when itemOrigCount is non-zero.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(AppR.IdRes.tv_amount, item.getItemCount() + "");
            // An empty title is replaced on the item itself, so the rupee sign stays for later
            // binds and any other reader of the item; the price then reads as that sign followed
            // by the price.
            if (TextUtils.isEmpty(item.getTitle())) {
                item.title = "₹";
            }
            helper.setText(AppR.IdRes.tv_price, item.getTitle() + item.getPrice());
            if (item.getItemOrigCount() != 0) {
                helper.setGone(AppR.IdRes.tv_amount_fake, true);
                helper.setText(AppR.IdRes.tv_amount_fake, item.getItemOrigCount() + "");
            } else {
                helper.setGone(AppR.IdRes.tv_amount_fake, false);
            }

            String configId = item.getConfigId();
            // Shows the limit badge for configIds starting with "only"; substring(0, 4) needs an
            // ID of at least four characters.
            helper.setGone(AppR.IdRes.iv_limit, configId.substring(0, 4).equals("only"));

            //选中
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            // Selection is recomputed from selectPosition on every bind, so a recycled row does
            // not keep another row's highlight; indexOf gives the index of the first equal item.
            helper.getView(AppR.IdRes.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(AppR.IdRes.tv_amount).setSelected(selectPosition == mData.indexOf(item));

        }
    }


    private ImageView mBtnClose;
    private List<SkuDetails> skuList;

    @Override
    protected void afterInject(View mRootLayout) {
        super.afterInject(mRootLayout);
        // The caller must set arguments holding anchorUserId, anchorname and from; a fragment
        // created without arguments fails on the first read here.
        Bundle data = getArguments();
        anchorUserId = data.getString("anchorUserId");
        anchorname = data.getString("anchorname");
        from = data.getInt("from", 0);

        // EventBus refuses a second registration of the same subscriber, so it is checked first;
        // payFinish relies on this registration to receive results.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mRootLayout.findViewById(AppR.IdRes.img_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                // Tapping outside the panel logs the exit event before leaving.
                reportExit();
                getFragmentManager().popBackStack();
            }
        });

        recyclerView = (RecyclerView) mRootLayout.findViewById(AppR.IdRes.rv_pop_purchase);
        tvConfirm = (TextView) mRootLayout.findViewById(AppR.IdRes.tv_confirm);
        tvConfirm.setOnClickListener(this);
        tvRemain = (TextView) mRootLayout.findViewById(AppR.IdRes.tv_balance);

        mBtnClose = (ImageView) mRootLayout.findViewById(AppR.IdRes.iv_close);
        mBtnClose.setOnClickListener(this);
        skuList = ServiceLocator.getService(IPayService.class).getSkuList();
        List<LiveProductItem> productItems = ServiceLocator.getService(IPayService.class).getProductItems();
        // When the account detail's AETD flag is set, products whose configId starts with "only"
        // are removed from the returned list in place; removing through the iterator avoids a
        // ConcurrentModificationException.
        if (UserStorage.getAccountDetail(getActivity()).AETD) {
            Iterator<LiveProductItem> iterator = productItems.iterator();
            while (iterator.hasNext()) {
                LiveProductItem item = iterator.next();
                if (item.getConfigId().substring(0, 4).equals("only")) {
                    iterator.remove();
                }

            }
        }
        // Keeps the first two products in service order, e.g. five become two; subList is a view
        // over the same list, not a copy.
        if (productItems.size() > 2) {
            productItems = productItems.subList(0, 2);
        }

        adapter = new ProductAdapter(productItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the highlight on the old row, then sets the new one; rows off screen take
                // the right state from selectPosition when next bound.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
            }
        });

        // One column, so the products stack vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(FrameworkUtil.getContext(), 1));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each row, the first included, gets 10 dp of space above it.
                outRect.top = DisplayUtils.dp2px(mContext, 10.0F);
            }
        });

        // An empty list, whether from the service or after the "only" filter, triggers a server
        // fetch; the reply goes through the same filter and two-item cap before replacing the
        // adapter data.
        if(productItems == null || productItems.isEmpty()) {
            ServiceLocator.getService(IPayService.class).requestGetSkuItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                                                                                @Override
                                                                                public void onSuccess(List<LiveProductItem> liveProductItems) {
                                                                                    if (adapter != null) {
                                                                                        if (UserStorage.getAccountDetail(getContext()).AETD) {
                                                                                            Iterator<LiveProductItem> iterator = liveProductItems.iterator();
                                                                                            while (iterator.hasNext()) {
                                                                                                LiveProductItem item = iterator.next();
                                                                                                if (item.getConfigId().substring(0, 4).equals("only")) {
                                                                                                    iterator.remove();
                                                                                                }

                                                                                            }
                                                                                        }
                                                                                        if (liveProductItems.size() > 2) {
                                                                                            liveProductItems = liveProductItems.subList(0, 2);
                                                                                        }
                                                                                        // Replaces the rows and redraws them; selectPosition
                                                                                        // keeps its value, 0 unless a row was tapped.
                                                                                        adapter.setNewData(liveProductItems);
                                                                                    }
                                                                                }
                                                                            }
            );
        }

        // The balance shows the stored user's gold, and the same UserInfoBean is posted on
        // EventBus for other subscribers; without stored user info the balance keeps its layout
        // text.
        UserInfoBean userInfo = UserStorage.getRegisterBean(FrameworkUtil.getContext()).userInfo;
        if(null != tvRemain && null != userInfo) {
            tvRemain.setText(userInfo.gold + "");
            EventBus.getDefault().post(userInfo);
        }
        reportEvent();
    }


    /**
     * Sets the selected state on the row at that position if a holder comes back. Otherwise the row
     * takes its state from selectPosition when it is next bound.
     */
    private void itemSwitch(int position, boolean isSelected) {
        if(recyclerView != null) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if(holder != null) {
                holder.itemView.setSelected(isSelected);
                holder.getView(AppR.IdRes.tv_price).setSelected(isSelected);
                holder.getView(AppR.IdRes.tv_amount).setSelected(isSelected);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The panel layout in which afterInject finds the list, buttons and balance view.
        return AppR.LayoutIds.popview_purchase;
    }

    public void logSubscribeEvent(String sku, String productId, double revenue) {
    }

    /**
     * Any PayResult2 posted while registered closes the panel on the main thread; the result's
     * content is not checked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFinish(PayResult2 payResult2) {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in afterInject, so payFinish stops firing and EventBus no
        // longer holds the fragment.
        EventBus.getDefault().unregister(this);
    }

}
