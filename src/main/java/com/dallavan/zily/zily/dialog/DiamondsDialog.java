/*
 * Shows a cancelable dialog listing at most two product items from the pay service, lets the user
 * highlight one, and on confirm hands that item to the pay service's pay dialog. init() inflates
 * the layout, builds the list and wires the confirm button. The adapter, the item-click listener
 * and the confirm button share selectPosition, which starts at 0, so the first row is preselected.
 * convert() derives each row's highlight from selectPosition whenever a row binds, and
 * itemSwitch() flips rows that are already bound when the user taps. show() and dismiss(Runnable)
 * wrap the base dialog calls in a 200 ms scale-and-fade, and isDismissing stops a second dismiss
 * from restarting the exit animation.
 */
package com.dallavan.zily.zily.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.util.ScreenUtils;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DensityUtils;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DiamondsDialog extends Dialog  implements View.OnClickListener {

    private View mContentView;

    private View contentLayout;

    /**
     * True only while the exit animation runs; dismiss(Runnable) sets it and the animation's end
     * callback clears it.
     */
    private boolean isDismissing;

    public RecyclerView recyclerView;
    private DiamondsAdapter adapter;
    public  static final int REQUEST_CODE = 11111;
    public List<LiveProductItem> productItems;
    /**
     * Adapter index of the highlighted row, read by convert(), the confirm button and the
     * item-click listener; it starts at 0, so the first row is drawn selected before any tap.
     */
    private int selectPosition = 0;
    private List<SkuDetails> skuList = new ArrayList<>();

    public DiamondsDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public DiamondsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected DiamondsDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Order matters: setContentView must run before setupConfirmButton, because that method finds
     * its button through the dialog's own findViewById.
     */
    private void init()
    {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.live_diamonds_dialog, null, false);

        setContentView(mContentView);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);

        contentLayout = mContentView.findViewById(R.id.ll_dialog);

        initRecycleView();
        setupConfirmButton();

        TextView amountView = findViewById(R.id.tv_diamonds);
    }
    /**
     * The confirm handler checks connectivity and that selectPosition is inside the adapter's
     * data. It then stores in HomeActivity.aetdEnabled whether the chosen item is an "only" item,
     * opens the pay service's dialog on the current activity, and closes this dialog.
     */
    private void setupConfirmButton() {
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Without a network the toast is shown and the dialog stays open, so the user can
                // try again.
                if(!NetworkUtils.isNetworkAvailable(AppContextHolder.getContext())){
                    ToastUtils.show(AppContextHolder.getContext(), AppContextHolder.getContext().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    return ;
                }
                // With an empty list, for example when filtering removed every item,
                // selectPosition 0 is out of range and the tap does nothing.
                if(adapter.getData().size()<=selectPosition){
                    return;
                }
                LiveProductItem item = adapter.getItem(selectPosition);
                if(item==null){
                    return;
                }
                // A config id whose first four characters are "only" sets the flag, and any other
                // id clears it, so the flag follows the item confirmed most recently.
                if(item.getConfigId().substring(0,4).equals("only")){
                    HomeActivity.aetdEnabled=true;
                }else{
                    HomeActivity.aetdEnabled=false;
                }
                HashMap<String,Object> value = new HashMap<>();
                ServiceLocator.getService(IPayService.class).showPayDialog(ActivityTracker.getInstance().getCurrentActivity(), item, 11, "", "",null,2);
                DiamondsDialog.this.dismiss();
            }
        });

    }
    /**
     * Loads the SKU list and product items from the pay service, filters and trims the products,
     * then binds them to a single-column list with click handling and spacing.
     */
    private void initRecycleView() {
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        skuList = ServiceLocator.getService(IPayService.class).getSkuList();
        productItems = ServiceLocator.getService(IPayService.class).getProductItems();
        // When the stored account detail has AETD set, items whose config id starts with "only"
        // are removed through the iterator. Removing inside a for-each loop would throw
        // ConcurrentModificationException instead. The removal acts on the list object that
        // getProductItems() returned.
        if(UserStorage.getAccountDetail(getContext()).AETD){
            Iterator<LiveProductItem> it = productItems.iterator();
            while (it.hasNext()){
                LiveProductItem item = it.next();
                if (item.getConfigId().substring(0,4).equals("only")){
                    it.remove();
                }
            }
        }
        // Keeps only the first two items as a subList view; for example, five items left after
        // filtering give rows 0 and 1.
        if(productItems.size()>2){
            productItems = productItems.subList(0,2);
        }
        adapter = new DiamondsAdapter(productItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears the old row's highlight before setting the tapped one. itemSwitch only
                // reaches rows that have a bound holder, and convert() gives the right state to
                // rows bound later.
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;

            }
        });

        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(AppContextHolder.getContext(), 1));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a 10 dp gap above it, including the first.
                outRect.top = DensityUtils.dp2px(AppContextHolder.getContext(),10f);
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Binds each product item to a row and marks the row selected when the item's index in the
     * data equals selectPosition.
     */
    public class DiamondsAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public DiamondsAdapter(List<LiveProductItem> data) {
            super(R.layout.home_purchase_item2, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_purchase_item2, parent,false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = ScreenUtils.dpToPx(AppContextHolder.getContext(),248);
            params.height = ScreenUtils.dpToPx(AppContextHolder.getContext(),64);;
            view.setLayoutParams(params);
            return new BaseViewHolder(view);
        }
        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {

            // A positive award value shows the bonus line. Values of 30 or more are shown in whole
            // months by integer division: 65 gives "+ Free 2 Months VIP", while 20 gives "+ Free
            // 20 Days VIP".
            if (item.getAwardValue()>0){
                helper.setGone(R.id.tv_awardValue,true);
                if(item.getAwardValue()>=30){
                    helper.setText(R.id.tv_awardValue,"+ Free "+item.getAwardValue()/30+" Months VIP");
                }else{
                    helper.setText(R.id.tv_awardValue,"+ Free "+item.getAwardValue()+" Days VIP");
                }

            }else{
                helper.setGone(R.id.tv_awardValue,false);
            }
            ((TextView) helper.getView(R.id.tv_amount_fake)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.tv_amount,""+item.getItemCount());
            // An empty title is replaced with the rupee sign on the item itself, so the price
            // label and any later bind use it as the currency prefix.
            if(TextUtils.isEmpty(item.getTitle())){
                item.title="₹";
            }
            helper.setText(R.id.tv_price,  item.getTitle()+item.getPrice());
            // The struck-through original count is shown only when it is non-zero.
            if (item.getItemOrigCount() != 0) {
                helper.setGone(R.id.tv_amount_fake, true);
                helper.setText(R.id.tv_amount_fake, ""+ item.getItemOrigCount());
            } else {
                helper.setGone(R.id.tv_amount_fake, false);
            }
            // setGone(id, true) makes the view visible, so the limit badge appears only for items
            // whose config id starts with "only".
            helper.setGone(R.id.iv_limit,item.getConfigId().substring(0,4).equals("only"));

            // indexOf compares items with equals, so if the list holds two equal items, both
            // resolve to the first one's index.
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_price).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_amount).setSelected(selectPosition == mData.indexOf(item));


        }
    }

    /**
     * Sets the selected state directly on an already-bound row at the given adapter position. Rows
     * without a holder are skipped, and they take their state from convert() when they bind.
     */
    private void itemSwitch(int position, boolean isSelected) {
        if (recyclerView != null) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.setSelected(isSelected);
                holder.getView(R.id.tv_price).setSelected(isSelected);
                holder.getView(R.id.tv_amount).setSelected(isSelected);

            }
        }
    }
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    }

    /**
     * Does nothing when the dialog is already visible or the owning activity is finishing; the
     * destroyed check runs only on API 17 and later, where Activity.isDestroyed exists.
     */
    @Override
    public void show() {

        //上下文为Activity并且已经结束，不做操作
        if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                if (activity.isDestroyed()) {
                    return;
                }
            }
        }

        super.show();
        // Entry animation: the inner layout scales from 80% to full size around its centre while
        // the whole content fades in, both over 200 ms.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        contentLayout.startAnimation(animation);

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * If the dialog is not showing, it is dismissed and runnable runs at once. Otherwise the entry
     * animation plays in reverse, and the base dismiss and runnable run only when the fade ends.
     */
    public void dismiss(final Runnable runnable) {

        // A call made during the exit animation is dropped, and its runnable never runs.
        if (isDismissing) {
            return;
        }

        if (!isShowing()) {
            DiamondsDialog.super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;

        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        contentLayout.startAnimation(animation);

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(200);
        mContentView.startAnimation(alpha);
        // The end callback clears isDismissing before the base dismiss, so the dialog can later be
        // shown and dismissed again.
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                DiamondsDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

}
