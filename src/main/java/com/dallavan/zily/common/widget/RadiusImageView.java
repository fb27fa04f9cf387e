/*
 * Clips its drawing to a rounded rectangle whose corner radius is half the shorter side. The path
 * is rebuilt on every draw, so it follows size changes.
 */
package com.dallavan.zily.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to fully rounded corners (a circle when square); used for avatars.
 */
public class RadiusImageView extends AppCompatImageView {
    private final Path path = new Path();

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 120×80 view gets r = 40, a pill shape; a 100×100 view gets r = 50, a circle.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), r, r, Path.Direction.CW);
        // save and restore undo the clip, so drawing done on the canvas after this view is not
        // clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
