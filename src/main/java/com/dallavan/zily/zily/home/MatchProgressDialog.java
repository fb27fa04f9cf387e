/*
 * Shows a non-cancelable dialog with a room's cover image, its nickname and a progress bar. A
 * Handler moves the bar up by one every 20 ms and dismisses the dialog when it reaches 100. show()
 * refuses to open over a finishing or destroyed Activity, fades the content in and restarts the
 * progress loop. dismiss() fades out over 200 ms before the real Dialog dismissal and then runs an
 * optional callback. The isDismissing flag ignores repeat calls while that fade is running.
 */
package com.dallavan.zily.zily.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.zily.common.utils.ImageLoader;
import com.dallavan.zily.common.widget.RoundnessProgressBar;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;

/**
 * 随机匹配 连接中dialog
 */
public class MatchProgressDialog extends Dialog implements View.OnClickListener {
    private RoundnessProgressBar progressBar;

    /**
     * The only message code the handler reacts to; it drives each progress step.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;
    View mContentView;

    /**
     * True from the start of the fade-out until its end callback, so overlapping dismiss calls are
     * dropped instead of starting a second fade.
     */
    private boolean isDismissing;

    /**
     * Set only by the first constructor; the other constructors leave it null, so init shows no
     * cover or nickname.
     */
    private Zily_RoomBean roomBean;
    public MatchProgressDialog(@NonNull Context context, Zily_RoomBean roomBean) {
        super(context);
        this.roomBean = roomBean;
        // Runs after roomBean is assigned so init can fill the header from it.
        init();
    }

    public MatchProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected MatchProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }


    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppR.LayoutIds.dialog_like, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close it; it closes through dismiss, either from
        // a caller or when progress reaches 100.
        setCancelable(false);
        progressBar = mContentView.findViewById(AppR.IdRes.progress);
        headImage = mContentView.findViewById(AppR.IdRes.iv_head);
        mTvNickName = mContentView.findViewById(AppR.IdRes.tv_nickname);

        if(roomBean != null) {
            ImageLoader.loadImage(headImage, roomBean.cover);
            mTvNickName.setText(roomBean.nickName);
        }
    }

    @Override
    public void show() {
        //Dialog currently in show operation, return.
        if (isShowing()) {
            return;
        }
        // A finishing Activity can no longer host a new dialog window, so showing is skipped
        // silently.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
                return;
            }
        }
        super.show();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);

        // Only the alpha fade is applied to the content view; it lasts 200 ms.
        mContentView.startAnimation(alphaAnimation);
        // Progress restarts from 0 on every successful show.
        startProgress();
    }

    public TextView mTvNickName;

    public ImageView headImage;


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the dialog. Each
     * message reads the progress, writes it plus one, then posts itself again after 20 ms until
     * the bar reads 100. The first step runs at once, so 0 reaches 100 after 99 delays, about 2
     * seconds.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(progress + 1);
                    // The check uses the value read back from the bar after the write, not the
                    // local sum.
                    if (progressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 20);
                    } else {
                        dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Removing pending messages first keeps a single step chain alive, so calling this twice
     * restarts the count instead of doubling the speed.
     */
    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }


    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(Runnable onDismiss) {
        // A call made while the fade is running is ignored, and its callback is not run.
        if (isDismissing) {
            return;
        }
        // When not showing, the dialog is dismissed at once without animation and the callback
        // runs synchronously.
        if (!isShowing()) {
            MatchProgressDialog.super.dismiss();
            if (onDismiss != null) {
                onDismiss.run();
            }
            return;
        }
        // Set before animating so re-entrant calls during the fade return early.
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDismissing = false;
                // Calls Dialog.dismiss directly; calling this class's dismiss would hit the
                // still-pending path or start another fade.
                MatchProgressDialog.super.dismiss();
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only reports the click to the app-log tracker.
        com.bytedance.applog.tracker.Tracker.onClick(view);
    }


    public interface ActionListener {
        void onClick();
    }

    public interface ConfirmListener {
        void onClick();
    }
}
