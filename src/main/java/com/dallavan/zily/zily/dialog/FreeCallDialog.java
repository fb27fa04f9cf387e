/*
 * Shows a message with one confirm button in a dialog that cannot be cancelled; the content and
 * button texts are set through chainable setters. Tapping the button starts the animated dismissal
 * and then calls the confirm listener right away, without waiting for the fade to end. show and
 * dismiss wrap the platform calls in 200 ms scale-and-fade animations, and isDismissing stops a
 * second dismiss from restarting a running exit.
 */
package com.dallavan.zily.zily.dialog;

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

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.zily.AppR;
import com.quvideo.vivashow.library.commonutils.ClickUtils;

public class FreeCallDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View rootLayout;
    /**
     * Package-private and set in init; either field stays null if init did not finish.
     */
    TextView contentTextView;
    TextView ensureTextView;
    /**
     * Called after a tap on the ensure button; when it is null, the tap only closes the dialog.
     */
    private ConfirmCallback confirmListener;
    private CancelCallback cancelListener;


    private boolean isDismissing;


    public interface ConfirmCallback {
        void onClick();
    }

    public interface CancelCallback {
        void onClick();
    }

    public void setConfirmListener(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelCallback cancelListener) {
        this.cancelListener = cancelListener;
    }


    /**
     * Only this constructor catches exceptions from init, so the object can exist with some view
     * fields unset; the other two constructors let such exceptions propagate.
     */
    public FreeCallDialog(@NonNull Context context) {
        super(context);
        try {
            init();
        }catch (Exception e){

        }

    }

    public FreeCallDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected FreeCallDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext())
                .inflate(AppR.LayoutIds.freecall_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        rootLayout = mContentView.findViewById(AppR.IdRes.ll_dialog);
        contentTextView = (TextView) mContentView.findViewById(AppR.IdRes.tv_content);
        ensureTextView = (TextView) mContentView.findViewById(AppR.IdRes.tv_ensure);
        // Only the ensure button gets a click listener.
        ensureTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.equals(ensureTextView)) {
            // dismiss only starts the 200 ms exit, so the confirm listener runs while the dialog
            // is still fading.
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Nothing is shown when the dialog is already showing or when the owning activity is
        // finishing or, from API 17, destroyed.
        if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }

        super.show();

        // The panel grows from 80% to full size about its own centre while the content fades in.
        ScaleAnimation animation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        rootLayout.startAnimation(animation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(final Runnable runnable) {
        // A running exit is left to finish; a repeat call and its runnable are dropped.
        if (isDismissing) {
            return;
        }

        if (!isShowing()) {
            FreeCallDialog.super.dismiss();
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

        // The fade's end, not the scale's, performs the real dismiss; both last 200 ms.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                FreeCallDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Skips the update when ensureTextView is unset; returns this so calls can be chained before
     * show.
     */
    public FreeCallDialog setEnsureText(String title) {
        if (ensureTextView != null) {
            ensureTextView.setText(title);
        }
        return this;
    }

    /**
     * Also forces the content view visible and returns this for chaining; contentTextView must
     * have been set by init.
     */
    public FreeCallDialog setContentText(String content) {
        contentTextView.setText(content);
        contentTextView.setVisibility(View.VISIBLE);
        return this;
    }

}
