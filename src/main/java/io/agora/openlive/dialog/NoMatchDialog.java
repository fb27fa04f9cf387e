/*
 * Shows a non-cancelable dialog over a LiveActivity whose two buttons both dismiss it and finish
 * that activity; the go button also posts an EventBus event keyed goRecommend. show() refuses to
 * run when the dialog is already up or the host activity is finishing or destroyed, then plays a
 * 200 ms scale-in on the inner layout and a fade-in on the whole content view. Dismissal plays the
 * reverse animations and only calls the real Dialog dismiss once the fade-out ends, with the
 * isDismissing flag blocking repeated calls meanwhile and an optional Runnable run afterwards.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallavan.service.data.EventBusBaseData;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;

import io.agora.openlive.AppResourceIds;
import io.agora.openlive.activities.LiveActivity;

public class NoMatchDialog extends Dialog implements View.OnClickListener {
    private View mContentView;
    /**
     * True only while the exit animation runs; onAnimationEnd resets it.
     */
    private boolean isDismissing;

    /**
     * Inner view that gets the scale animation, while the whole content view gets the fade.
     */
    private View dialogLayout;

    /**
     * Host activity finished by both buttons; only the LiveActivity constructor assigns it.
     */
    LiveActivity activity;

    public NoMatchDialog(@NonNull LiveActivity context) {
        super(context);
        activity =  context;
        init();
    }

    protected NoMatchDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        mContentView = LayoutInflater.from(getContext()).inflate(AppResourceIds.LayoutIds.dialog_nomatchgirls, null, false);
        setContentView(mContentView);
        // A transparent window background keeps the default dialog frame from showing behind the
        // inflated layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The back key and outside touches do not close it, so the two buttons are the only way
        // out.
        setCancelable(false);

        dialogLayout = mContentView.findViewById(AppResourceIds.ViewIds.ll_dialog);
        findViewById(AppResourceIds.ViewIds.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() only starts the 200 ms exit animation, and finish() is called right
                // after without waiting for it.
                dismiss();
                activity.backPressed = true;
                activity.finish();
                // The event is posted after finish() has been requested, so its subscribers run
                // while the activity is closing.
                EventBusBaseData tmEvent = new EventBusBaseData();
                tmEvent.KEY = EventBusBaseData.goRecommend;

                org.greenrobot.eventbus.EventBus.getDefault().post(tmEvent);
            }
        });

        findViewById(AppResourceIds.ViewIds.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                activity.backPressed = true;
                activity.finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastClick()) {
            return;
        }

    }

    @Override
    public void show() {
        try {
            if (isShowing()){
                return;
            }

            if (getContext() instanceof Activity){
                if (((Activity) getContext()).isFinishing()){
                    return;
                }
            }

            // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                if (getContext() instanceof Activity){
                    if (((Activity) getContext()).isDestroyed()){
                        return;
                    }
                }
            }

            super.show();
            // Pivots of 0.5 relative to the view itself scale it from 80% to full size around its
            // centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            scaleAnimation.setDuration(200);
            dialogLayout.startAnimation(scaleAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
            alphaAnimation.setDuration(200);
            mContentView.startAnimation(alphaAnimation);
        }catch (Exception e){

        }

    }

    /**
     * Routes the plain dismiss through the animated path, with no callback.
     */
    @Override
    public void dismiss() {
        dismiss(null);
    }

    public void dismiss(Runnable runnable) {
        // A call made during the exit animation returns here and its runnable is never run.
        if (isDismissing){
            return;
        }
        // When the dialog is not showing there is nothing to animate, so it is dismissed at once
        // and the runnable runs synchronously.
        if (!isShowing()) {
            // The qualified super call reaches Dialog.dismiss and bypasses this class's override,
            // which would just return again.
            NoMatchDialog.super.dismiss();
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        isDismissing = true;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(200);

        dialogLayout.startAnimation(scaleAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(200);
        mContentView.startAnimation(alphaAnimation);

        // the dialog is really dismissed only once the fade-out has finished
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the real dismiss so a later show and dismiss cycle
                // animates again.
                isDismissing = false;
                NoMatchDialog.super.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    public interface CloseListener {
        void onClick();
    }

    public interface ActionListener {
        void onClick();
    }
}
