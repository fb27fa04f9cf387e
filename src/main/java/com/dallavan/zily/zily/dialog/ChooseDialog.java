/*
 * Offers two choices in a dialog that cannot be cancelled: one opens the VIP screen and the other
 * opens the purchase screen with the from value given at construction. Either choice then closes
 * the dialog. show and dismiss wrap the platform calls in 200 ms scale-and-fade animations, and
 * the isDismissing flag keeps an exit that is already running from being restarted.
 */
package com.dallavan.zily.zily.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.quvideo.vivashow.library.commonutils.ClickUtils;

public class ChooseDialog  extends Dialog implements View.OnClickListener {

    /**
     * The constructor's context cast to Activity; it is handed to the purchase screen launcher.
     */
    private Activity mActivity;
    private View mContentView;
    private View rootLayout;
    private LinearLayout vipLayout;
    private LinearLayout coinsLayout;
    /**
     * True only while the exit animation runs; a dismiss call made during that time returns at
     * once.
     */
    private boolean isDismissing;
    private int from;
    public interface VipClickCallback {
        void onClick();
    }

    public interface CoinsClickCallback {
        void onClick();
    }




    /**
     * The context is cast to Activity without a check, so passing any other Context throws
     * ClassCastException.
     */
    public ChooseDialog(@NonNull Context context,int from) {
        super(context);
        this.from = from;
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext())
                .inflate(AppR.LayoutIds.dialog_choose, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close the dialog; it closes only through
        // dismiss, which onClick calls after either option.
        setCancelable(false);

        rootLayout = mContentView.findViewById(AppR.IdRes.ll_dialog);
        vipLayout = mContentView.findViewById(AppR.IdRes.ll_vip);
        coinsLayout = mContentView.findViewById(AppR.IdRes.ll_coins);
        coinsLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The click is reported before the repeat check, so taps that are then ignored are still
        // tracked.
        Tracker.onClick(v);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.equals(vipLayout)) {
            ActivityLauncher.startVipActivity();
            dismiss();
        } else if (v.equals(coinsLayout)) {
            ActivityLauncher.startPurchaseActivity(mActivity, "", from);
            dismiss();
        }
    }

    @Override
    public void show() {

        // Any exception from the checks, super.show or the animations is caught, and the call just
        // returns.
        try {
            if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
                return;
            }

            // isDestroyed exists only from API 17, so older devices rely on the isFinishing test
            // above.
            if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }

            super.show();

            // Grows from 80% to full size about the panel's centre (pivot 0.5 of its own width and
            // height) while the whole content fades in.
            ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(200);
            rootLayout.startAnimation(animation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }catch (Exception e){

        }

    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * The runnable runs once the window is really gone: at once when the dialog is not showing,
     * otherwise when the 200 ms fade ends.
     */
    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }

        if (!isShowing()) {
            ChooseDialog.super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;

        ScaleAnimation animation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        rootLayout.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // The fade's listener, not the scale's, finishes the dismissal; both last 200 ms, so they
        // end together.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                ChooseDialog.super.dismiss();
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
