/*
 * Presents an app update prompt that cannot be cancelled; it downloads an APK from the
 * "offlineApk" config value and starts installing it, with an optional skip path. In init(),
 * mustUpdate decides which controls are visible: only the mandatory update button, or the small
 * update button plus the skip controls. Only the (Context, boolean) constructor sets mustUpdate
 * before init() runs, so the other constructors build the optional layout. onClick() drives the
 * flow: it notifies the caller's update listener, swaps the buttons for a progress bar and starts
 * the download. The download callbacks are posted to a main-thread Handler, which updates
 * progress, installs the APK, or restores the buttons on failure.
 */
package com.dallavan.zily.zily.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.util.Downloader;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.mine.helper.AppUpdateHelper;
import com.dallavan.zily.zily.widget.FlikerProgressBar;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;

public class OfflineUpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * The caller sets this listener; the download starts only when it is present.
     */
    private OnUpdateClickListener updateListener;
    /**
     * Called when skip is tapped; the dialog does not dismiss itself on skip, so closing is left
     * to this listener.
     */
    private OnSkipClickListener skipListener;

    private View contentLayout;

    public TextView skipView;

    public View skipBackground;

    public  TextView updateSmallView;

    public TextView mustUpdateView;

    private boolean isDismissing;

    private View mContentView;

    public FlikerProgressBar progressBar;

    /**
     * Bound to the main looper, so the download callbacks can update views whatever thread they
     * arrive on.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, skipping is not offered: only the must-update button is shown, and after a failed
     * download only that button comes back.
     */
    boolean mustUpdate;


    public OfflineUpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public OfflineUpdateDialog(@NonNull Context context, boolean mustUpdate) {
        super(context);
        this.mustUpdate = mustUpdate;
        init();
    }

    protected OfflineUpdateDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public void setUpdateListener(OnUpdateClickListener listener) {
        this.updateListener = listener;
    }

    public void setSkipListener(OnSkipClickListener listener) {
        this.skipListener = listener;
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_update_offline, null, false);

        setContentView(mContentView);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Back presses and outside taps do not close the prompt; it closes through dismiss() after
        // a download or when a listener calls it.
        setCancelable(false);

        contentLayout = mContentView.findViewById(R.id.ll_dialog);
         skipView =  (TextView)mContentView.findViewById(R.id.tv_skip);
         skipBackground = mContentView.findViewById(R.id.tv_skip_bg);
         updateSmallView = (TextView)mContentView.findViewById(R.id.tv_update_small);
         mustUpdateView = (TextView)mContentView.findViewById(R.id.tv_mustupdate);
        progressBar = mContentView.findViewById(R.id.round_flikerbar);
        // INVISIBLE rather than GONE keeps the space of the hidden buttons in the layout.
        if(mustUpdate){
            updateSmallView.setVisibility(View.INVISIBLE);
            skipBackground.setVisibility(View.INVISIBLE);
            skipView.setVisibility(View.INVISIBLE);
            mustUpdateView.setVisibility(View.VISIBLE);
        }else{
            updateSmallView.setVisibility(View.VISIBLE);
            skipBackground.setVisibility(View.VISIBLE);
            skipView.setVisibility(View.VISIBLE);
            mustUpdateView.setVisibility(View.INVISIBLE);
        }

        mustUpdateView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        updateSmallView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // Both update buttons start the same download; the skip button only forwards to its
        // listener.
        if (v.equals(updateSmallView)||v.equals(mustUpdateView)) {
            if (updateListener != null) {
                updateListener.onClick();
                // Every button is hidden while the download runs, so no second download can be
                // started from this dialog.
                progressBar.setVisibility(View.VISIBLE);
                mustUpdateView.setVisibility(View.INVISIBLE);
                skipView.setVisibility(View.GONE);
                updateSmallView.setVisibility(View.INVISIBLE);
                skipBackground. setVisibility(View.INVISIBLE);
                // The APK address is read from ConfigHelper under the key "offlineApk".
                String url = ConfigHelper.getConfigValue("offlineApk");
                Downloader.getInstance().download(AppContextHolder.getContext(), url, new Downloader.DownloadCallback() {
                    @Override
                    public void onDownloaded(String path) {
                        // After 100 ms the progress bar is hidden, the dialog animates out and the
                        // file at path goes to the installer. If installing throws, the download
                        // URL is opened with an ACTION_VIEW intent from the current activity
                        // instead.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                try {
                                    dismiss();
                                    AppUpdateHelper.installApk(AppContextHolder.getContext(), path);
                                } catch (Exception e) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    ActivityTracker.getInstance().getCurrentActivity().startActivity(intent);
                                }
                            }
                        }, 100);

                    }

                    @Override
                    public void onProgress(int progress) {
                        // Each progress value is applied to the bar on the main thread through the
                        // handler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                            }
                        });

                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure the progress bar goes away and the buttons for the current
                        // mode come back, so the user can retry or, when the update is optional,
                        // skip.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                if (mustUpdate) {
                                    mustUpdateView.setVisibility(View.VISIBLE);
                                } else {
                                    updateSmallView.setVisibility(View.VISIBLE);
                                    skipBackground.setVisibility(View.VISIBLE);
                                    skipView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                });
            }
        } else if (v.equals(skipView)) {
            if (skipListener != null) {
                skipListener.onClick();
            }
        }
    }


    /**
     * Does nothing when the dialog is already showing, or when the owning activity is finishing
     * or, on API 17 and later, destroyed. Any exception thrown while showing or animating is
     * caught and ignored.
     */
    @Override
    public void show() {

        try {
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
        } catch (Exception e) {

        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    /**
     * If the dialog is not showing, it is dismissed and runnable runs at once. Otherwise the entry
     * animation plays in reverse and the dialog is dismissed when the fade ends, while
     * isDismissing drops repeat calls in the meantime.
     */
    public void dismiss(final Runnable runnable) {

        if (isDismissing) {
            return;
        }

        if (!isShowing()) {
            OfflineUpdateDialog.super.dismiss();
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
                // Cleared before the base dismiss, so a later show and dismiss work again.
                isDismissing = false;
                OfflineUpdateDialog.super.dismiss();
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
     * Both callbacks take no arguments; the dialog does not pass the clicked view.
     */
    public interface OnUpdateClickListener {
        void onClick();
    }

    public interface OnSkipClickListener {
        void onClick();
    }

}
