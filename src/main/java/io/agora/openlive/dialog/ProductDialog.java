/*
 * Shows a non-cancelable store dialog that lists purchasable products in a two-column grid, with
 * the user's current gold balance above it. init fetches the products from the pay service, drops
 * some of them when the account's AETD flag is set, and binds them through an inner adapter.
 * Tapping a product records its position in selectedIndex, closes this dialog and asks the pay
 * service to open its payment dialog on the current Activity. A close icon dismisses without
 * buying. show and dismiss add a 200 ms scale-and-fade, and show swallows any exception raised
 * while showing.
 */
package io.agora.openlive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.ActivityStackManager;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.BaseListAdapter;
import com.dallavan.zily.common.widget.ViewHolder;
import com.dynamicload.framework.app.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.R;

import java.util.Iterator;
import java.util.List;

public class ProductDialog extends Dialog implements View.OnClickListener {

    public interface OnProductPayListener {
        void onClick();
    }

    public void setOnProductPayListener(OnProductPayListener payListener) {
        this.payListener = payListener;
    }

    public interface OnProductDialogCloseListener {
        void onClick();
    }

    public void setOnProductDialogCloseListener(OnProductDialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private OnProductPayListener payListener;
    private OnProductDialogCloseListener closeListener;
    /**
     * Position of the last tapped product in productItems; it stays 0 until a product is tapped.
     */
    public int selectedIndex = 0;
    /**
     * Filtered in place when AETD is set. The adapter and the click handler both index into this
     * same list, so its positions match the grid's rows.
     */
    public List<LiveProductItem> productItems;

    public ProductDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public ProductDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected ProductDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private View dialogLayout;
    private View mContentView;

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchnobean, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        dialogLayout = mContentView.findViewById(R.id.ll_dialog);
        // Dialog.findViewById searches the content view, so setContentView must run before these
        // lookups.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Two columns, so products fill the grid left to right, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        productItems = ServiceLocator.getService(IPayService.class).getProductItems();
        // With the AETD flag set, products whose config id starts with "only" are hidden.
        if (UserStorage.getAccountDetail(getContext()).AETD) {
            // Removing through the iterator, rather than calling List.remove inside a for-each
            // loop, avoids a ConcurrentModificationException.
            for (Iterator<LiveProductItem> iterator = productItems.iterator(); iterator.hasNext(); ) {
                LiveProductItem next = iterator.next();
                if (next.getConfigId().substring(0, 4).equals("only")) {
                    iterator.remove();
                }
            }
        }
        ProductAdapter productAdapter = new ProductAdapter(getContext(), productItems);
        recyclerView.setAdapter(productAdapter);
        TextView diamondNum = findViewById(R.id.tv_diamonds_num);
        // The balance is read from the stored registration data through the application context.
        // It is set once here and nothing in this class refreshes it while the dialog is open.
        diamondNum.setText(String.valueOf(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.gold));
    }

    class ProductAdapter extends BaseListAdapter<LiveProductItem> {

        public ProductAdapter(Context context, List<LiveProductItem> list) {
            super(context, R.layout.layout_item_chatpay, list);
        }

        @Override
        public void convert(ViewHolder holder, final int position, LiveProductItem liveProductItem) {
            // The item count is turned into text by concatenating it with an empty string. The
            // price label is the title followed directly by the price, with no separator.
            holder.setText(R.id.tv_bean_num, "" + liveProductItem.getItemCount());
            holder.setText(R.id.tv_price, liveProductItem.getTitle() + liveProductItem.getPrice());
            // position is captured when the row is bound, and the click reads the item back from
            // productItems at that index.
            holder.getView(R.id.view_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    selectedIndex = position;
                    // This dialog starts its fade-out before the payment dialog opens. The payment
                    // dialog is attached to the Activity on top of the stack rather than to this
                    // dialog's context.
                    ProductDialog.this.dismiss();
                    LiveProductItem liveProductItem = productItems.get(selectedIndex);
                    IPayService iPayService = ServiceLocator.getService(IPayService.class);
                    iPayService.showPayDialog(ActivityStackManager.getInstance().getCurrentActivity(), liveProductItem, 11, "", "", null, 2);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Records the tap and drops fast repeats; it takes no other action.
        Tracker.onClick(v);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    }


    @Override
    public void show() {
        // Any exception thrown while showing or while starting the animations is swallowed, so a
        // failed show leaves the dialog hidden with no error reported.
        try {
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            // isDestroyed only exists from API 17 (JELLY_BEAN_MR1), hence the version gate before
            // checking it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())
                    return;
            }
            super.show();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception ignored) {

        }
    }


    @Override
    public void dismiss() {
        dismiss(null);
    }

    private boolean isDismissing;

    public void dismiss(final Runnable onFinish) {
        // Calls made during the 200 ms fade-out return early, and their onFinish never runs; only
        // the first caller's callback fires.
        if (isDismissing) {
            return;
        }
        // When the dialog is not showing, it closes at once and runs onFinish synchronously, with
        // no animation.
        if (!isShowing()) {
            ProductDialog.super.dismiss();
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        isDismissing = true;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the real dismissal so the dialog can be shown and
                // dismissed again later.
                isDismissing = false;
                ProductDialog.super.dismiss();
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
