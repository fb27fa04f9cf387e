/*
 * Collects a level through five check boxes that fill cumulatively, with submit and cancel
 * buttons. On submit, onClick counts the checked children of checkboxContainer. Four or fewer
 * closes the dialog and opens the feedback screen; more calls the submit listener and sets a
 * preference flag without closing. Cancel only calls the cancel listener, so closing on those two
 * paths is left to the listeners. show and dismiss run 200 ms scale-and-fade animations, and
 * isDismissing keeps a second dismiss from restarting the exit.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;

public class FeedbackDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    private View rootLayout;
    public TextView cancelTextView;
    public TextView submitTextView;
    public LinearLayout checkboxContainer;
    /**
     * Called only when more than four boxes are checked at submit; the dialog stays open
     * afterwards.
     */
    private UpdateDialog.ConfirmListener submitListener;
    /**
     * Called on cancel; the dialog does not close itself on this path.
     */
    private UpdateDialog.CancelListener cancelListener;


    private boolean isDismissing;


    public interface SubmitCallback {
        void onClick();
    }

    public interface CancelCallback {
        void onClick();
    }

    public void setSubmitListener(UpdateDialog.ConfirmListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setCancelListener(UpdateDialog.CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }


    public FeedbackDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public FeedbackDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected FeedbackDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // Inflated without a parent; the transparent window background leaves only the layout's
        // own shape visible.
        mContentView = LayoutInflater.from(getContext()).inflate(AppR.LayoutIds.dialog_gogp, null, false);
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back key and outside touches are ignored; the dialog closes only through dismiss.
        setCancelable(false);

        rootLayout = mContentView.findViewById(AppR.IdRes.ll_dialog);
        cancelTextView = (TextView) mContentView.findViewById(AppR.IdRes.tv_cancel);
        submitTextView = (TextView) mContentView.findViewById(AppR.IdRes.tv_submit);
        cancelTextView.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        checkboxContainer = (LinearLayout) mContentView.findViewById(AppR.IdRes.ll);
        // The boxes are locals captured by the listeners below; their state is read back later
        // only through checkboxContainer's children.
        CheckBox checkbox0 = mContentView.findViewById(AppR.IdRes.checkbox0);
        CheckBox checkbox1 = mContentView.findViewById(AppR.IdRes.checkbox1);
        CheckBox checkbox2 = mContentView.findViewById(AppR.IdRes.checkbox2);
        CheckBox checkbox3 = mContentView.findViewById(AppR.IdRes.checkbox3);
        CheckBox checkbox4 = mContentView.findViewById(AppR.IdRes.checkbox4);
        // Clicking a box checks it and every box before it, and unchecks the ones after it.
        checkbox0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // CheckBox toggles itself before this listener runs, so setting the states
                // explicitly keeps a tapped box checked even if it was checked before.
                checkbox0.setChecked(true);
                checkbox1.setChecked(false);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);
            }
        });
        checkbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(false);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);
            }
        });
        // Example: tapping checkbox2 leaves boxes 0 to 2 checked and boxes 3 and 4 unchecked,
        // whatever the earlier state, which adds three to the count at submit.
        checkbox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(false);
                checkbox4.setChecked(false);
            }
        });
        checkbox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(true);
                checkbox4.setChecked(false);
            }
        });
        // Only this box checks all five, the one tap that can push the submit count above four.
        checkbox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkbox0.setChecked(true);
                checkbox1.setChecked(true);
                checkbox2.setChecked(true);
                checkbox3.setChecked(true);
                checkbox4.setChecked(true);
            }
        });

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.equals(submitTextView)) {
            // Every child is cast to CheckBox, so the container must hold only check boxes or the
            // loop throws ClassCastException.
            int childCount = checkboxContainer.getChildCount();
            int count = 0;
            for (int j = 0; j < childCount; j++) {
                CheckBox child = (CheckBox) checkboxContainer.getChildAt(j);
                if (child.isChecked()) {
                    count++;
                }
            }

            // Four or fewer checked boxes lead to the feedback screen instead of the submit callback.
            if (count <= 4) {
                // dismiss only starts the 200 ms exit, so the feedback screen is launched while
                // the dialog is still fading out.
                dismiss();
                ActivityLauncher.startFeedbackActivity(1);
            } else {
                // A missing listener is skipped, but the flag below is still written.
                if (submitListener != null) {
                    submitListener.onClick();
                }
                // Writes the flag through the app-wide context, not the dialog's.
                PrefUtils.putBoolean(AppContextHolder.getContext(), PrefKeys.hadClickGoGp, true);
            }
        } else if (v.equals(cancelTextView)) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }

    @Override
    public void show() {
        // Nothing is shown when the dialog is already showing or when the owning activity is
        // finishing, since adding a window for such an activity can throw BadTokenException.
        if (isShowing() || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 17 && getContext() instanceof Activity && ((Activity) getContext()).isDestroyed()) {
            return;
        }

        super.show();

        // The panel grows from 80% to full size about its own centre while the whole content fades
        // in, both over 200 ms.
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
        // An exit already in progress is left to finish; this call and its runnable are dropped.
        if (isDismissing) {
            return;
        }

        // When the dialog is not showing there is nothing to animate, so the platform dismiss and
        // the runnable run at once.
        if (!isShowing()) {
            FeedbackDialog.super.dismiss();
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

        // Attached to the fade, not the scale; both last 200 ms, so the window closes when both
        // have ended.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleared before the real dismiss so a later show and dismiss cycle animates
                // again.
                isDismissing = false;
                FeedbackDialog.super.dismiss();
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
