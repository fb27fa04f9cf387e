/*
 * Shows a cancelable popup with the reward amount for the next sign-in day, passed in by the
 * caller as a ready-made string. Its continue button dismisses it. Show and dismiss use the same
 * 200 ms scale-and-fade animation as the sign-in dialog, with a guard against overlapping
 * dismissals.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.zily.AppR;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;

public class TomorrowSignInDialog extends Dialog implements View.OnClickListener {

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private TomorrowSignInDialog.ConfirmListener confirmListener;
    private TomorrowSignInDialog.CancelListener cancelListener;

    private View mContentView;
    private View dialogLayout;
    private String num;

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    /**
     * num must be assigned before init, because init writes it into the amount view.
     */
    public TomorrowSignInDialog(@NonNull Context context, String num) {
        super(context);
        // Any exception from init is caught and ignored here, unlike in the other constructors.
        try {
            this.num = num;
            init();
        } catch (Exception e) {
        }

    }

    /**
     * These constructors never set num, so the amount view is given null text.
     */
    public TomorrowSignInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected TomorrowSignInDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppR.LayoutIds.tomorrow_signin_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Unlike the sign-in dialog, back and outside taps may close this one.
        setCancelable(true);

        dialogLayout = mContentView.findViewById(AppR.IdRes.ll_dialog);
        ((TextView) (mContentView.findViewById(AppR.IdRes.tv_num))).setText(num);
        // The continue button skips the fast-click check and dismisses directly.
        mContentView.findViewById(AppR.IdRes.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (FastClickUtils.isFastClick()) {
            return;
        }
        dismiss();
    }


    @Override
    public void show() {
        // Ignores repeat calls while visible and never shows on a finishing Activity, or on a
        // destroyed one from API 17 on, where isDestroyed exists.
        if (!isShowing()) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            // Scales from 80% to full size around the center while the content fades in, both over
            // 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(200);
            mContentView.startAnimation(animation);
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * True only during the exit animation; it blocks a second dismissal from starting another
     * animation or running the callback twice.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        // Nothing visible to animate, so the dialog is dismissed at once and the runnable runs
        // right away.
        if (!isShowing()) {
            TomorrowSignInDialog.super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        dialogLayout.startAnimation(scaleAnimation);

        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(200);
        mContentView.startAnimation(animation);
        // The window is removed only when the fade ends, and the optional runnable runs after
        // that.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                TomorrowSignInDialog.super.dismiss();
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
