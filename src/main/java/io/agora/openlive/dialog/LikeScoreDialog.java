/*
 * Shows a modal rating dialog that asks whether the user likes a named person, with that person's
 * avatar loaded from a URL and five check boxes that act as a filled scale. Tapping a box fills it
 * and every box before it. Tapping submit counts the checked boxes and hands that count to the
 * submit listener, and cancel calls the cancel listener. Neither button closes the dialog, so
 * callers dismiss it from their listeners. show and dismiss wrap the base dialog in a 200 ms
 * scale-and-fade, and dismiss can run a callback once the fade-out ends.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.util.ImageLoader;
import com.dallavan.zily.common.util.LayoutDirectionUtils;
import com.quvideo.vivashow.library.commonutils.ClickUtils;

import io.agora.openlive.R;

public class LikeScoreDialog extends Dialog implements View.OnClickListener {

    /**
     * Read by init to build the title and load the avatar, so it must hold its value before init
     * runs.
     */
    private String name;
    private String url;

    public interface OnScoreSubmitListener {
        void onClick(int score);
    }

    public void setOnScoreSubmitListener(OnScoreSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface OnCancelClickListener {
        void onClick();
    }

    public void setOnCancelListener(OnCancelClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    private OnScoreSubmitListener submitListener;
    private OnCancelClickListener cancelListener;

    public TextView title;
    public LinearLayout checkBoxLayout;

    /**
     * Assigns name and url before calling init, because init reads both to fill the title and the
     * avatar; swapping the order would build them from null.
     */
    public LikeScoreDialog(@NonNull Context context, String name, String url) {
        super(context);
        this.name = name;
        this.url = url;
        init();
    }

    public LikeScoreDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected LikeScoreDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }
    public TextView cancelView;
    public TextView submitView;
    private View dialogLayout;
    private View mContentView;

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_likescore, null, false);
        setContentView(mContentView);
        // A transparent window background means only the layout's own card is drawn, not the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // While non-cancelable, the back key and outside taps don't close it, so it closes only
        // through dismiss.
        setCancelable(false);

        dialogLayout = mContentView.findViewById(R.id.ll_dialog);
        cancelView = mContentView.findViewById(R.id.tv_cancel);
        submitView = mContentView.findViewById(R.id.tv_submit);
        title = mContentView.findViewById(R.id.title);
        cancelView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        // When counting the score, every child of this container is cast to CheckBox, so it must
        // hold only check boxes.
        checkBoxLayout = mContentView.findViewById(R.id.ll);
        if (LayoutDirectionUtils.isRtl(getContext())) {
            // Right-to-left layouts get the Arabic question mark ahead of the name, and
            // left-to-right ones end with "?". In both cases a single space separates the
            // localized phrase from the name.
            title.setText("؟" + name + " " + getContext().getResources().getString(R.string.rc_do_you_like));
        } else {
            title.setText(getContext().getResources().getString(R.string.rc_do_you_like) + " " + name + "?");
        }

        ImageLoader.loadImage((ImageView) mContentView.findViewById(R.id.iv_avatar), url);

        // Example: tapping checkbox2 leaves boxes 0 to 2 checked and boxes 3 and 4 unchecked, so a
        // later submit reports 3.
        CheckBox checkBox0 = (CheckBox) mContentView.findViewById(R.id.checkbox0);
        CheckBox checkBox1 = (CheckBox) mContentView.findViewById(R.id.checkbox1);
        CheckBox checkBox2 = (CheckBox) mContentView.findViewById(R.id.checkbox2);
        CheckBox checkBox3 = (CheckBox) mContentView.findViewById(R.id.checkbox3);
        CheckBox checkBox4 = (CheckBox) mContentView.findViewById(R.id.checkbox4);

        // Tapping a box checks it and every box before it, unchecking the rest.
        checkBox0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // A CheckBox toggles itself before its click listener runs, and the listener then
                // forces the state. Tapping an already checked box 0 therefore keeps it checked
                // instead of clearing the scale.
                checkBox0.setChecked(true);
                checkBox1.setChecked(false);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);

            }
        });

        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(false);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(false);
                checkBox4.setChecked(false);
            }
        });

        checkBox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(false);
            }
        });

        checkBox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                checkBox0.setChecked(true);
                checkBox1.setChecked(true);
                checkBox2.setChecked(true);
                checkBox3.setChecked(true);
                checkBox4.setChecked(true);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Tracker.onClick runs before the double-click check, so it sees every tap, including ones
        // then dropped.
        Tracker.onClick(v);
        // Taps that ClickUtils judges too soon after the previous one are dropped, so a double tap
        // can't submit or cancel twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (v.equals(submitView)) {
            // The score is the number of checked boxes.
            int selectCount = 0;
            // Example: boxes 0 to 3 checked gives 4. The result ranges from 0 to the container's
            // child count.
            for (int i = 0; i < checkBoxLayout.getChildCount(); i++) {
                if (((CheckBox) checkBoxLayout.getChildAt(i)).isChecked()) {
                    selectCount ++;
                }
            }
            // With no listener set, submit does nothing; the dialog stays open either way.
            if (submitListener != null) {
                submitListener.onClick(selectCount);
            }
        } else if (v.equals(cancelView)) {
            if (cancelListener != null) {
                cancelListener.onClick();
            }
        }
    }


    @Override
    public void show() {
        // A second show while the dialog is visible is ignored, so the entry animation never
        // restarts mid-display.
        if (!isShowing()) {
            // Showing a window on a finishing or destroyed Activity can fail, so both cases return
            // quietly. isDestroyed only exists from API 17 (JELLY_BEAN_MR1), hence the version
            // gate.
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
            // The card grows from 80% to full size around its own centre (pivot 0.5 of width and
            // height), while the whole content fades in; both take 200 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void dismiss() {
        dismiss(null);
    }

    private boolean isDismissing;

    /**
     * Calls made while the 200 ms exit animation runs return early, and their onFinish is never
     * run; only the first caller's callback fires.
     */
    public void dismiss(final Runnable onFinish) {
        if (isDismissing) {
            return;
        }
        // When the dialog is not showing, it closes at once with no animation and runs onFinish
        // synchronously.
        if (!isShowing()) {
            LikeScoreDialog.super.dismiss();
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        // Set before the animations start and cleared only in onAnimationEnd, so the exit
        // animation can't be started twice.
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
                // The real dismissal waits for the fade to finish. The flag is cleared first so
                // the dialog can be dismissed again after it is shown again.
                isDismissing = false;
                LikeScoreDialog.super.dismiss();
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
