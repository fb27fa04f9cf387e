/*
 * Shows a cancelable list of subscription product items from the pay service, where a single tap
 * both selects an item and starts its purchase. init() inflates the layout and builds the vertical
 * list. The item-click listener moves the highlight, stores selectPosition and closes the dialog,
 * then calls purchaseSelected(), which passes the item to the pay service's pay dialog on the
 * current activity. convert() and itemSwitch() keep the highlight in line with selectPosition for
 * rows that are bound now or later. show() and dismiss(Runnable) wrap the base dialog calls in a
 * 200 ms scale-and-fade, and isDismissing drops repeat dismiss calls during the exit animation.
 */
package com.dallavan.zily.zily.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.zily.R;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DensityUtils;

import java.util.List;

public class VipDialog extends Dialog  implements View.OnClickListener {

    private View mContentView;

    private View contentLayout;

    private boolean isDismissing;

    public RecyclerView recyclerView;
    private VipPackageAdapter adapter;
    public  static final int REQUEST_CODE = 11111;
    /**
     * List spacing: the first row gets no top gap and every later row gets 10 dp, so gaps appear
     * only between rows.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if(parent.getChildLayoutPosition(view)==0){
                outRect.top = DensityUtils.dp2px(AppContextHolder.getContext(),0);
            }else{
                outRect.top = DensityUtils.dp2px(AppContextHolder.getContext(),10f);
            }

        }
    };
    public List<LiveProductItem> subProductItems;
    /**
     * Index of the highlighted row; because it starts at 0, the first row is drawn selected before
     * any tap.
     */
    private int selectPosition = 0;

    public VipDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public VipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected VipDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * mContentView must be inflated and set before initRecycleView looks up the list inside it.
     */
    private void init()
    {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.live_vip_dialog_new, null, false);

        setContentView(mContentView);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(true);

        contentLayout = mContentView.findViewById(R.id.ll_dialog);

        initRecycleView();

    }
    private void initRecycleView() {
        recyclerView = mContentView.findViewById(R.id.recyclerView);
        // The adapter binds directly to the list object the service returns; no filtering or
        // trimming happens here, so every item becomes a row.
        subProductItems = ServiceLocator.getService(IPayService.class).getSubProductItems();
        adapter = new VipPackageAdapter(subProductItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectPosition >= 0) {
                    itemSwitch(selectPosition, false);
                }
                itemSwitch(position, true);
                selectPosition = position;
                // dismiss() starts the exit animation; the dismiss() inside purchaseSelected()
                // then returns early, because isDismissing is already true.
                VipDialog.this.dismiss();
                purchaseSelected();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContextHolder.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

    }
    /**
     * Opens the pay dialog only when selectPosition is within the list: with three items,
     * positions 0 to 2 pass and any other position does nothing.
     */
    private void purchaseSelected() {
        if(subProductItems.size()>selectPosition){
            LiveProductItem item = adapter.getItem(selectPosition);
            ServiceLocator.getService(IPayService.class).showPayDialog(ActivityTracker.getInstance().getCurrentActivity(),item, 11,"","",null,1);
            VipDialog.this.dismiss();
        }
    }

    /**
     * Binds each subscription item to a row, with the selected state found by comparing the item's
     * index in the data with selectPosition.
     */
    public class VipPackageAdapter extends BaseQuickAdapter<LiveProductItem, BaseViewHolder> {

        public VipPackageAdapter(List<LiveProductItem> data) {
            super(R.layout.zily_vip_package_item, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zily_vip_package_item, parent,false);
            return new BaseViewHolder(view);
        }
        @Override
        protected void convert(BaseViewHolder helper, LiveProductItem item) {
            // The price label uses only the first character of the title as its prefix; for
            // example, a title starting with "₹" and a price of 99 give "₹99".
            helper.setText(R.id.tv_name, item.getTitle().substring(0,1)+item.getPrice());
            helper.setText(R.id.tv_number,  item.getName());
            helper.itemView.setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_name).setSelected(selectPosition == mData.indexOf(item));
            helper.getView(R.id.tv_number).setSelected(selectPosition == mData.indexOf(item));

        }
    }

    /**
     * Updates only a row that has a bound holder at that adapter position; other rows take their
     * state from convert() when they bind.
     */
    private void itemSwitch(int position, boolean isSelected) {
        if (recyclerView != null) {
            BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                holder.itemView.setSelected(isSelected);
                holder.getView(R.id.tv_name).setSelected(isSelected);
                holder.getView(R.id.tv_number).setSelected(isSelected);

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
     * Does nothing when the dialog is already showing, or when the owning activity is finishing
     * or, on API 17 and later, destroyed. Otherwise it shows the dialog, scales it from 80% to
     * full size and fades it in over 200 ms.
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
     * animation plays in reverse, and the dialog is dismissed and runnable runs only when the fade
     * ends.
     */
    public void dismiss(final Runnable runnable) {

        if (isDismissing) {
            return;
        }

        if (!isShowing()) {
            VipDialog.super.dismiss();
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
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the base dismiss, so the dialog can be shown and dismissed again.
                isDismissing = false;
                VipDialog.super.dismiss();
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
