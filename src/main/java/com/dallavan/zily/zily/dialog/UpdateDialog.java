/*
 * Shows an app update prompt in one of two modes chosen at construction. In forced mode only the
 * must-update button is visible; otherwise a smaller update button and a skip button are shown.
 * Button taps are passed to the caller's confirm or cancel listener, and the dialog never
 * dismisses itself, so the caller decides what happens next. Show and dismiss use a 200 ms
 * scale-and-fade animation.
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

public class UpdateDialog extends Dialog implements View.OnClickListener{

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private View mContentView;
    private View dialogLayout;
    /**
     * These views are public so callers can change their text or look after construction.
     */
    public TextView skipText;
    public View skipBackground;
    public TextView updateSmallText;
    public TextView mustUpdateText;

    /**
     * Read only in init; only the two-argument constructor sets it before init, so the other
     * constructors always build the optional-update layout.
     */
    boolean mustUpdate;

    public interface ConfirmListener {
        void onClick();
    }

    public interface CancelListener {
        void onClick();
    }

    public UpdateDialog(@NonNull Context context, boolean mustUpdate) {
        super(context);
        // Must be assigned before init, which picks the visible buttons from it.
        this.mustUpdate = mustUpdate;
        init();

    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected UpdateDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppR.LayoutIds.dialog_update, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps do not close the prompt; only the listeners decide.
        setCancelable(false);
        dialogLayout = mContentView.findViewById(AppR.IdRes.ll_dialog);
        skipText = (TextView) mContentView.findViewById(AppR.IdRes.tv_skip);
        skipBackground = mContentView.findViewById(AppR.IdRes.tv_skip_bg);
        updateSmallText = (TextView) mContentView.findViewById(AppR.IdRes.tv_update_small);
        mustUpdateText = (TextView)mContentView.findViewById(AppR.IdRes.tv_mustupdate);

        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
        // between the two modes.
        if(mustUpdate){
            updateSmallText.setVisibility(View.INVISIBLE);
            skipBackground.setVisibility(View.INVISIBLE);
            skipText.setVisibility(View.INVISIBLE);

            mustUpdateText.setVisibility(View.VISIBLE);
        }else {
            updateSmallText.setVisibility(View.VISIBLE);
            skipBackground.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);

            mustUpdateText.setVisibility(View.INVISIBLE);
        }
        // All three buttons get the listener, but hidden ones cannot be tapped, so in each mode
        // only that mode's buttons report clicks.
        mustUpdateText.setOnClickListener(this);
        skipText.setOnClickListener(this);
        updateSmallText.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (FastClickUtils.isFastClick()) {
            return;
        }
        // Both update buttons map to the confirm listener and skip maps to cancel; a null listener
        // makes the tap do nothing, and neither path closes the dialog.
        if(v.equals(updateSmallText) || v.equals(mustUpdateText)){
            if (confirmListener != null) {
                confirmListener.onClick();
            }
        }else if(v.equals(skipText)){
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }

    }

    @Override
    public void show() {
        // Any exception while showing or starting the animations is caught and ignored, so a
        // failed show leaves the caller running normally.
        try {
            if (isShowing()) {
                return;
            }
            // A finishing Activity, or from API 17 a destroyed one, cannot host a new window, so
            // the dialog stays hidden.
            if(getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            if (Build.VERSION.SDK_INT >= 17) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                    return;
                }
            }
            super.show();
            // Grows from 80% to full size around the center and fades in, both over 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(200);
            mContentView.startAnimation(animation);
        }catch (Exception e){}
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * Guards the 200 ms exit animation so overlapping dismiss calls neither restart it nor run the
     * callback twice.
     */
    private boolean isDismissing;

    public void dismiss(final Runnable runnable) {
        if (isDismissing) {
            return;
        }
        // When not visible, the dialog is dismissed immediately and the runnable runs without
        // animation.
        if (!isShowing()) {
            UpdateDialog.super.dismiss();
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
        // The actual dismissal happens when the fade ends, then the optional runnable runs.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                UpdateDialog.super.dismiss();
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
