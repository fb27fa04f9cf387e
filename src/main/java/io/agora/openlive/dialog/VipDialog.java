/*
 * Shows a non-cancelable confirm-style dialog with a picture, optional message text and two
 * buttons. Taps on the buttons are forwarded to an ensure listener and a cancel listener. Callers
 * set the texts and picture through setters that return the dialog, so the calls can be chained
 * before show. Neither button closes the dialog itself; the listeners decide. show and dismiss add
 * a 200 ms scale-and-fade, show swallows any exception, and dismiss can run a callback once the
 * fade-out ends.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.quvideo.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.R;

public class VipDialog extends Dialog implements View.OnClickListener {

    public interface OnVipEnsureListener {
        void onClick();
    }

    public void setOnVipEnsureListener(OnVipEnsureListener ensureListener) {
        this.ensureListener = ensureListener;
    }

    public interface OnVipCancelListener {
        void onClick();
    }

    public void setOnVipCancelListener(OnVipCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * Either listener may stay null, and a tap on its button then does nothing.
     */
    private OnVipEnsureListener ensureListener;
    private OnVipCancelListener cancelListener;
    TextView ensureView;
    TextView cancelView;
    TextView contentView;

    public VipDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public VipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected VipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private View dialogLayout;
    private View mContentView;

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.live_vip_dialog, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        dialogLayout = mContentView.findViewById(R.id.ll_dialog);
        contentView = mContentView.findViewById(R.id.content);
        ensureView = mContentView.findViewById(R.id.tv_ensure);
        cancelView = mContentView.findViewById(R.id.tv_cancel);
        // Both buttons share this dialog as their listener, and onClick tells them apart by view.
        ensureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Tracker.onClick runs before the double-click check, so it sees every tap, including dropped
        // ones.
        Tracker.onClick(v);
        // Taps that ClickUtils judges too soon after the previous one are dropped, so a double tap
        // can't fire a listener twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // View.equals is identity, so only the two buttons registered in init reach a listener.
        if (v.equals(ensureView)) {
            if (ensureListener != null) {
                ensureListener.onClick();
            }
        } else if (v.equals(cancelView)) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }


    @Override
    public void show() {
        try {
            // A second show while the dialog is visible is ignored, so the entry animation doesn't
            // restart.
            if (isShowing()) {
                return;
            }
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isFinishing()) {
                    return;
                }
            }
            // Showing on a finishing or destroyed Activity can fail. isDestroyed only exists from
            // API 17, hence the version gate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())
                    return;
            }
            // Any exception from here through the animations is caught below and dropped, leaving
            // the dialog possibly hidden with no error.
            super.show();
            // The card grows from 80% to full size around its own centre while the content fades
            // in; both take 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        } catch (Exception e) {

        }
    }


    @Override
    public void dismiss() {
        dismiss(null);
    }

    private boolean isDismissing;

    public void dismiss(final Runnable onFinish) {
        // Calls made during the 200 ms fade-out return early, and their onFinish never runs.
        if (isDismissing) {
            return;
        }
        // When the dialog is not showing, it closes at once and runs onFinish synchronously.
        if (!isShowing()) {
            VipDialog.super.dismiss();
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        // Set before the exit animation starts and cleared only when it ends, so the animation
        // can't run twice at once.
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
                // The flag is cleared before closing so the dialog can be shown and dismissed
                // again later.
                isDismissing = false;
                VipDialog.super.dismiss();
                if (onFinish != null) {
                    onFinish.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Returns this so calls chain, for example new
     * VipDialog(context).setContentText(message).setEnsureText(label).show().
     */
    public VipDialog setEnsureText(String text) {
        if (ensureView != null)
            ensureView.setText(text);
        return this;
    }

    public VipDialog setCancelText(String text) {
        if (cancelView != null)
            cancelView.setText(text);
        return this;
    }

    /**
     * Also forces the message view visible whenever text is set.
     */
    public VipDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The image view is looked up on each call through Dialog.findViewById, which searches the
     * content view set in init.
     */
    public VipDialog setPicResource(int resId) {
        ImageView imageView = findViewById(R.id.iv_vip_pic);
        imageView.setImageResource(resId);
        return this;
    }
}
