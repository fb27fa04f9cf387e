/*
 * Draws three stroked white circles centred in the view, each growing from radius zero to half the
 * shorter side while fading from opaque to clear. A ValueAnimator sweeps a shared phase from 0 to
 * 1 every 3000 ms without end, and each update stores the phase and requests a redraw. onDraw
 * paints nothing while no animator exists, so reset, which also runs on detach, both stops the
 * rings and blanks the view.
 */
package com.dallavan.zily.zily.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ripple view: three rings grow from the centre to the edge and fade out, over and over, once
 * started.
 */
public class WaveView extends View {
    private static final int RINGS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp in pixels; at density 3 it is 6 px wide.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        // A second start while running keeps the current animator rather than adding a second one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Stops the rings and clears the view. */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // Half the shorter side keeps every ring inside the view.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RINGS; i++) {
            // Rings are a third of a cycle apart. With phase 0.8, ring 0 gets f = 0.8, ring 1 gets
            // (0.8 + 0.333) % 1 ≈ 0.133 and ring 2 gets ≈ 0.467. The ring at 0.8 is drawn at 0.8
            // of the full radius with alpha 255 * 0.2.
            float f = (phase + (float) i / RINGS) % 1f;
            paint.setAlpha((int) (255 * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
    }
}
