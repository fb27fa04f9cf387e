/*
 * Shows a full-screen beauty settings popup whose panel slides up from the bottom over a fading
 * background, then plays the reverse before it closes. initUI inflates the layout and prepares the
 * four animations, and showAtLocation starts the enter animations. Taps on the background and
 * dismiss requests from the beauty container both call animateDismiss. The slide-out listener
 * performs the real dismiss when its animation ends, and the animating flag stops a second
 * slide-out from starting meanwhile. When built with translucentStatusBar, the host activity's
 * translucent status flag is cleared on show and restored on close.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;

import io.agora.openlive.AppResourceIds;

public class BeautyPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Duration in milliseconds for both slides and for the fade-out; the fade-in uses 100 ms
     * instead.
     */
    private static final int ANIM_DURATION = 300;

    private Context mContext;
    private View beautyView;
    private View beautyTab;
    private ImageView backgroundImage;
    /**
     * True from the start to the end of the slide-out, as set by its listener.
     */
    private boolean animating;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;

    private FragmentActivity activity;
    /**
     * Set only by the FragmentActivity constructor. The other constructors leave activity null and
     * this flag false, so status bar handling is skipped for them.
     */
    private boolean translucentStatusBar;

    private int index=0;
    public BeautyPopupWindow(Context context) {
        this(context, null);
    }

    public BeautyPopupWindow(FragmentActivity activity, Context context, boolean translucentStatusBar) {
        this(context, null);
        this.activity = activity;
        this.translucentStatusBar = translucentStatusBar;
    }

    public BeautyPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initUI must run before setupBeautyContainer because the
     * container wraps the inflated beautyView.
     */
    public BeautyPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;

        initUI();

        setupBeautyContainer();
    }

    private void setupBeautyContainer() {
        // The container is not kept in a field, and its dismiss request leads to the same animated
        // close as a background tap.
        new BeautyUIContainer(beautyView, mContext).setDismissListener(new BeautyUIContainer.DismissListener() {
            @Override
            public void onDismissRequested() {
                animateDismiss(true);
            }
        });
    }

    private void initUI() {

        LayoutInflater layoutInflater
                = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        beautyView = layoutInflater.inflate(AppResourceIds.layout.live_onetoone_pop_beauty, null);
        setContentView(beautyView);

        // Matching the parent in both directions lets the background image cover the screen and
        // catch taps outside the panel.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        backgroundImage = (ImageView) beautyView
                .findViewById(AppResourceIds.ViewIds.img_background);
        beautyTab = beautyView
                .findViewById(AppResourceIds.ViewIds.rl_beauty_tab);

        beautyTab.setOnClickListener(this);

        backgroundImage.setOnClickListener(this);

        // Moves from one full own height below to the resting place, so the panel rises from the
        // bottom edge.
        slideInAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
        );
        slideOutAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f
        );

        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeOutAnimation = new AlphaAnimation(1f, 0f);

        fadeInAnimation.setInterpolator(new LinearInterpolator());
        fadeOutAnimation.setInterpolator(new LinearInterpolator());

        fadeInAnimation.setDuration(100);
        fadeOutAnimation.setDuration(ANIM_DURATION);

        slideInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        slideOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        slideInAnimation.setDuration(ANIM_DURATION);
        slideOutAnimation.setDuration(ANIM_DURATION);

        // Fill-after holds the panel off-screen and the background transparent until dismiss
        // removes the window. Without it both would jump back to their start state for a moment.
        slideOutAnimation.setFillAfter(true);
        fadeOutAnimation.setFillAfter(true);

        slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // The window is removed only here, once the slide-out has finished.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // Only background taps close the popup; a tap on the tab is consumed by this listener and
        // does nothing.
        if (view.equals(backgroundImage)) {
            animateDismiss(true);
        }
    }

    /**
     * With fade true the close is animated and the slide-out listener does the dismiss; with fade
     * false the popup is dismissed at once. In both cases the status bar flag is restored right
     * away, not after the animation.
     */
    public void animateDismiss(boolean fade) {
        if (fade) {
            backgroundImage.startAnimation(fadeOutAnimation);

            // Skipping a restart while animating keeps a repeated request from resetting the
            // pending slide-out and its dismiss.
            if (!animating) {
                beautyTab.startAnimation(slideOutAnimation);
            }
        } else {
            dismiss();
        }

        // Restores the translucent status flag that showAtLocation cleared.
        if(translucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The animations are started before the window is shown, so they play as soon as it
        // appears.
        backgroundImage.startAnimation(fadeInAnimation);
        beautyTab.startAnimation(slideInAnimation);

        if(translucentStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            try {
                // Clears translucency and draws an opaque black status bar behind the popup while
                // it is open.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.parseColor("#ff000000"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.showAtLocation(parent, gravity, x, y);
    }

}
