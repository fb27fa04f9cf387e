/*
 * A full-screen popup window whose subclass supplies the layout through getLayoutId, which is
 * inflated during construction. An optional background image and body layout are looked up by id,
 * given click handling, and prepared with fade and slide animations. showAtLocation fades the
 * background in and slides the body up before showing the window. dismissWithAnimation reverses
 * both, and the window is dismissed only when the body's slide-out ends. getLayoutId and
 * afterInject run from the constructor, before any subclass field initializers, so they cannot
 * rely on subclass fields.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.zily.AppR;

public abstract class BasePopView extends PopupWindow implements
        View.OnClickListener {

    /**
     * Slide duration in milliseconds; the fades use their own values of 100 and 200.
     */
    private static final int ANIM_DURATION = 200;

    /**
     * Context given to the constructor, used here to get the layout inflater.
     */
    public Context mContext;

    // view
    private LinearLayout bodyLayout;
    /**
     * Optional views: each is null when the layout lacks its id, so every use checks for null
     * first.
     */
    private ImageView backgroundImage;
    private View rootView;

    // animation
    private Animation slideInAnimation;
    /**
     * The slide-out animation carries the listener that finally dismisses the window.
     */
    private Animation slideOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    public BasePopView(Context context) {
        this(context, null);
    }

    public BasePopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here.
     */
    public BasePopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(getLayoutId(), null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background drawable is what lets PopupWindow close on outside touches on
        // older platform versions.
        setBackgroundDrawable(new BitmapDrawable());

        backgroundImage = (ImageView) rootView.findViewById(AppR.IdRes.img_background);
        bodyLayout = (LinearLayout) rootView.findViewById(AppR.IdRes.body_layout);

        // Giving the body a click listener makes it clickable, so taps on the body are consumed
        // there and do not fall through to the background behind it.
        if (bodyLayout != null) {
            bodyLayout.setOnClickListener(this);
        }

        if(backgroundImage != null) {
            backgroundImage.setOnClickListener(this);
        }

        // Moves from one full body height below its place (Y delta 1f relative to itself) up to
        // rest; the next line is the exact reverse.
        slideInAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF,1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        slideOutAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f);
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setInterpolator(new LinearInterpolator());
        fadeInAnimation.setDuration(100);
        fadeOutAnimation.setDuration(200);

        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideInAnimation.setDuration(ANIM_DURATION);
        slideOutAnimation.setDuration(ANIM_DURATION);
        // fillAfter keeps the body offscreen and the background transparent after the animations
        // end, so neither flashes back before the window closes.
        slideOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillAfter(true);
        // With animation requested, closing happens only here, so it depends on a body layout
        // having started this animation.
        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                BasePopView.this.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });

        // Runs last, after the views, listeners and animations exist.
        afterInject(rootView);
    }

    protected  void afterInject(View view) {

    }

    protected abstract int getLayoutId();

    /**
     * true fades and slides out, then dismisses through the listener; false dismisses at once.
     */
    public void dismissWithAnimation(boolean hasAnimation) {
        if (hasAnimation) {
            if (backgroundImage != null) {
                backgroundImage.startAnimation(fadeOutAnimation);
            }

            if (bodyLayout != null) {
                bodyLayout.startAnimation(slideOutAnimation);
            }

        }

        else {
            dismiss();
        }
    }

    /**
     * The animations are started before the window is shown so they begin with its first frame; an
     * exception from showing is swallowed and the window stays hidden.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (backgroundImage != null) {
            backgroundImage.startAnimation(fadeInAnimation);
        }

        if (bodyLayout != null) {
            bodyLayout.startAnimation(slideInAnimation);
        }

        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception ignore) {
        }

    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        // A tap on the background closes with animation; a tap on the body does nothing.
        if (v.equals(backgroundImage)) {
            dismissWithAnimation(true);
        } else if (v.equals(bodyLayout)) {
        }
    }
}
