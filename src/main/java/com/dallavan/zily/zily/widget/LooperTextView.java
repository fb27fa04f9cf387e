/*
 * Shows one entry of a tip list at a time in two stacked TextViews that take turns, sliding the
 * old tip up and out while the next slides up from below. setTipList resets the index, puts the
 * first tip in the primary view and calls switchTip. After that the end of each slide-in animation
 * calls switchTipIfReady, so the cycle drives itself. The parity of tipIndex picks which view gets
 * the next tip, and getNextTip advances that index around the list.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dallavan.zily.zily.AppR;
import com.quvideo.vivashow.library.commonutils.DensityUtils;

import java.util.List;

public class LooperTextView extends FrameLayout {
    private static final int SWITCH_INTERVAL = 1000;
    private static final int ANIM_START_OFFSET = 2000;
    private static final String DEFAULT_TEXT_COLOR = "#2F4F4F";
    private static final String SPACE = " ";
    private TextView primaryTextView;
    private TextView secondaryTextView;
    private TextView textView;

    private Animation slideOutAnimation;
    private Animation slideInAnimation;

    private int textColor = Color.WHITE;
    private int textSize = 16;

    /**
     * Raw list; String and Spanned entries are shown, and any other entry leaves the view's text
     * as it was.
     */
    private List tipList;

    /**
     * Counts the tips taken so far; its parity decides which view is filled next.
     */
    private int tipIndex = 0;
    private long lastSwitchTime;


    public LooperTextView(Context context) {
        super(context);
        initViews();
        // Without attributes the defaults stay: white text at size 16.
        initAnimations();
    }

    public LooperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
        initViews();
        initAnimations();
    }

    public LooperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs, 0);
        initViews();
        initAnimations();
    }

    private void initAttrs(AttributeSet attrs, int style) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, AppR.Styleable.LoopTextStyle, style, 0);
        textColor = typedArray.getColor(AppR.Styleable.LoopTextStyle_mTextColor, textColor);
        if (typedArray.hasValue(AppR.Styleable.LoopTextStyle_mTextSize)) {
            textSize = typedArray.getDimensionPixelSize(AppR.Styleable.LoopTextStyle_mTextSize, textSize);
            // The pixel size passes through DensityUtils.px2dp because TextView.setTextSize(float)
            // reads its argument in sp.
            textSize = DensityUtils.px2dp(getContext(),textSize);
        }
        typedArray.recycle();
    }

    private void initViews() {
        primaryTextView = createTextView();
        secondaryTextView = createTextView();

        addView(secondaryTextView);
        // The view added last is drawn on top, so the primary view starts in front.
        addView(primaryTextView);
    }

    private TextView createTextView() {
        textView = new TextView(getContext());
        // Both views fill the parent and overlap, so only the animations and the drawing order
        // tell them apart.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(params);
        // Pixel gap between the text and any compound drawable.
        textView.setCompoundDrawablePadding(10);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        return textView;
    }

    private Drawable loadDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth() - 10, drawable.getMinimumHeight() - 10);
        return drawable;
    }

    private void initAnimations() {
        // Fractions of each view's own height: out moves from 0 to -1 (up and away), in moves from
        // 1 to 0 (up from below).
        slideOutAnimation = createSlideAnimation(0f, -1f);
        slideInAnimation = createSlideAnimation(1f, 0f);
        // Only the slide-in has a listener. Both views share this one animation, so its end drives
        // the next switch whichever view slid in.
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                switchTipIfReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    private Animation createSlideAnimation(float fromYDelta, float toYDelta) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(1000);
        // Each start waits 2000 ms and then moves for 1000 ms, so a tip stays about three seconds
        // between switches.
        animation.setStartOffset(ANIM_START_OFFSET);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    // ignores animation ends that come in less than a second after the last switch
    private void switchTipIfReady() {
        if (System.currentTimeMillis() - lastSwitchTime < 1000) return;
        lastSwitchTime = System.currentTimeMillis();
        switchTip();
    }

    private void switchTip() {
        // Trace: setTipList puts tip 0 in the primary view and leaves the index at 1, so the first
        // switch fills the secondary view with tip 1 and slides it in. The next switch, at index
        // 2, fills the primary view again.
        if (tipIndex % 2 == 0) {
            setTipText(primaryTextView);
            secondaryTextView.startAnimation(slideOutAnimation);
            primaryTextView.startAnimation(slideInAnimation);
            bringChildToFront(secondaryTextView);
        } else {
            setTipText(secondaryTextView);
            primaryTextView.startAnimation(slideOutAnimation);
            secondaryTextView.startAnimation(slideInAnimation);
            bringChildToFront(primaryTextView);
        }
    }

    private void setTipText(TextView textView) {
        Object nextTip = getNextTip();
        if (nextTip instanceof String) {
            String tipText = (String) nextTip;
            // An empty string leaves the view's old text.
            if (!TextUtils.isEmpty(tipText)) {
                textView.setText(tipText);
            }
        } else if (nextTip instanceof Spanned && nextTip != null) {
            textView.setText((Spanned) nextTip);
        }
    }

    private Object getNextTip() {
        if (LooperTextView.isListEmpty(tipList)) return null;
        // The post-increment reads the old index, e.g. with 3 tips and index 4 it returns tip 1
        // and leaves 5.
        return tipList.get(tipIndex++ % tipList.size());
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public void setTipList(List tipList) {
        this.tipList = tipList;
        tipIndex = 0;
        setTipText(primaryTextView);
        // With a null or empty list no text is set, but switchTip still starts the animations.
        switchTip();
    }
}
