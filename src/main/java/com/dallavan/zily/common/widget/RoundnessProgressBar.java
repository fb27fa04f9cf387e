/*
 * Draws a full track ring and a round-capped arc whose sweep is proportional to progress, both
 * with the same stroke width. setProgress clamps the value and triggers a redraw.
 */
package com.dallavan.zily.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dallavan.Zily.R;

/**
 * Circular progress 0..100: a ring with an arc from the top, clockwise.
 */
public class RoundnessProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public RoundnessProgressBar(Context context) {
        this(context, null);
    }

    public RoundnessProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels by screen density, e.g. 12 px at density 3.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(ContextCompat.getColor(context, R.color.common_progress_track));
        arc.setColor(ContextCompat.getColor(context, R.color.common_progress));
        arc.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..100: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = track.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the whole stroke inside the view. A 100 px view with
        // a 12 px stroke uses bounds from 6 to 94; a non-square view draws an oval.
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(bounds, track);
        // Starts at -90 degrees, the top. Progress 25 sweeps 360*25/100 = 90 degrees, ending at
        // the right side.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arc);
    }
}
