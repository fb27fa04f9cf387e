/*
 * Shows a non-cancelable waiting dialog with a user's avatar and nickname and a progress bar that
 * fills on its own, closing the dialog when full. show fades the content in and starts the fill. A
 * Handler message loop then raises the progress by one every 20 ms until it reaches 100 and calls
 * dismiss. dismiss removes any pending step, fades out over 200 ms and then closes the base
 * dialog, running an optional callback.
 */
package io.agora.openlive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.util.ImageLoader;
import com.dallavan.zily.common.widget.RoundnessProgressBar;

import io.agora.openlive.R;

public class MatchWaitDialog extends Dialog implements View.OnClickListener {

    public interface OnMatchDoneListener {
        void onClick();
    }

    public interface OnMatchCancelListener {
        void onClick();
    }

    /**
     * url and nickName are stored before init because init reads them to load the avatar and set
     * the nickname text.
     */
    public MatchWaitDialog(@NonNull Context context, String url, String name) {
        super(context);
        this.url = url;
        this.nickName = name;
        init();
    }

    View mContentView;
    private RoundnessProgressBar progressBar;
    public ImageView headImage;
    public TextView mTvNickName;
    private String url;
    private String nickName;

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_matchwait, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        progressBar = (RoundnessProgressBar) mContentView.findViewById(R.id.progress);
        headImage = (ImageView) mContentView.findViewById(R.id.iv_head);
        mTvNickName = (TextView) mContentView.findViewById(R.id.tv_nickname);
        ImageLoader.loadImage(headImage, url);
        mTvNickName.setText(nickName);
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
    }


    @Override
    public void show() {
        // Showing twice is ignored, so a second progress loop can't be started while one is
        // running.
        if (isShowing()) {
            return;
        }
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() instanceof Activity && ((Activity) getContext()).isDestroyed())
                return;
        }
        super.show();
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // The fill starts only after super.show returns. A dialog blocked by a finishing or
        // destroyed Activity therefore never starts the message loop.
        startProgress();
    }

    /**
     * A fixed message code marks the progress steps so dismiss can cancel them with
     * removeMessages.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x110;

    // Advances the progress by one every 20 ms and dismisses the dialog at 100.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_UPDATE:
                    // Each step adds one. Starting from 0, it takes 100 steps (99 delays of 20 ms,
                    // roughly 2 s) to reach 100 and trigger dismiss, provided setProgress keeps
                    // the value it is given.
                    int progress = progressBar.getProgress();
                    progressBar.setProgress(progress);
                    progressBar.setProgress(progress + 1);
                    // The loop stops at 100 simply by posting no further message.
                    if (progressBar.getProgress() < 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 20);
                    } else {
                        dismiss();
                    }
                    break;
            }
        }
    };

    public void startProgress() {
        progressBar.setVisibility(View.VISIBLE);
        // Resetting to 0 makes each start run a full cycle. The first step is posted with no
        // delay.
        progressBar.setProgress(0);
        mHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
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
        // When the dialog is not showing, it closes immediately and runs onFinish synchronously.
        if (!isShowing()) {
            MatchWaitDialog.super.dismiss();
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        isDismissing = true;
        // Cancels the pending step so the loop stops moving the bar and doesn't keep posting after
        // the dialog closes.
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF,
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
                // The flag is cleared before closing so a later show and dismiss cycle works
                // again.
                isDismissing = false;
                MatchWaitDialog.super.dismiss();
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
