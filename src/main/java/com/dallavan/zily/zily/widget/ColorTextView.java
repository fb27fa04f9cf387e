/*
 * A TextView that paints its text with a linear gradient from startColor to endColor, across the
 * width or down the height. Colors and direction come from styled attributes, with default colors
 * from app resources and horizontal as the default direction. onDraw builds a new gradient from
 * the measured size on every draw, sets it as the paint shader and draws the text itself,
 * centered, without calling super.onDraw.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallavan.zily.zily.AppR;
import com.dynamicload.framework.util.AppContextHolder;

public class ColorTextView extends TextView {

    /**
     * Sizes copied from the measured values at each draw.
     */
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    private Paint mPaint;

    private Rect textBounds = new Rect();
    private LinearGradient gradient;
    private int startColor;
    private int endColor;
    private boolean horizontal;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes, the default colors and a horizontal gradient are used.
        if (attrs == null) {
            startColor = AppContextHolder.getContext().getResources().getColor(AppR.color.color_18E5B4);
            endColor = AppContextHolder.getContext().getResources().getColor(AppR.color.color_24E4E6);
            horizontal = true;
            return;
        }
        // Each attribute falls back to the same defaults as the no-attribute case.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppR.styleable.ColorTextView);
        startColor = typedArray.getColor(AppR.styleable.ColorTextView_startColor, AppContextHolder.getContext().getResources().getColor(AppR.color.color_18E5B4));
        endColor = typedArray.getColor(AppR.styleable.ColorTextView_endColor, AppContextHolder.getContext().getResources().getColor(AppR.color.color_24E4E6));
        horizontal = typedArray.getBoolean(AppR.styleable.ColorTextView_is_horizontal,true);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        mPaint = getPaint();

        String text = getText().toString();

        // Measures the glyph extent with the view's own paint so the centering below uses the real
        // text size.
        mPaint.getTextBounds(text, 0, text.length(), textBounds);

        if(horizontal) {
            // The horizontal gradient spans exactly the view width, so REPEAT never repeats inside
            // it; the vertical one clamps past the height.
            gradient = new LinearGradient(0, 0, measuredWidth, 0, startColor, endColor, Shader.TileMode.REPEAT);
        }
        else {
            gradient = new LinearGradient(0, 0, 0, measuredHeight, startColor, endColor, Shader.TileMode.CLAMP);
        }
        mPaint.setShader(gradient);
        // Integer centering: for a height of 100 and text bounds 40 high, the baseline is 50 + 20
        // = 70, and x is half the width minus half the text width.
        canvas.drawText(text, getMeasuredWidth() / 2 - textBounds.width() / 2, getMeasuredHeight() / 2 + textBounds.height() / 2, mPaint);
    }
}
