/*
 * Draws a horizontal progress bar with a rounded border, a fill painted into an off-screen bitmap,
 * and centred status text that turns white where the fill covers it. While loading, a background
 * thread slides a flicker image across the filled part. A measure whose size differs from the
 * buffer calls init, which builds the paints, the border rectangle and the buffer and starts the
 * sweep thread. run moves flickerX every 20 ms and posts a redraw, and onDraw paints border, fill,
 * text and white text in that order. The public setters change progress, isStop, finished and
 * currentColor, which the UI thread and the sweep thread both read.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.zily.zily.AppR;

public class FlikerProgressBar extends View implements Runnable {

    /**
     * Height in dp used when the parent allows at most some size; dpToPx turns it into pixels.
     */
    private int defaultHeight = 35;
    /**
     * In pixels; it insets the border rectangle on every side and shrinks the buffer bitmap.
     */
    private int borderWidth;
    private int textSize;
    private int radius;
    private int loadingColor;
    private int stopColor;

    private RectF borderRect;
    /**
     * Shared by every flicker draw; it is set on fillPaint only for that one draw and then
     * cleared, so the shader pass is not blended.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    /**
     * The current sweep thread; each restart replaces it with a new Thread.
     */
    private Thread thread;
    private boolean finished;
    private String progressText;
    private Rect textBounds;
    private Paint borderPaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Canvas bufferCanvas;
    private Bitmap bufferBitmap;
    BitmapShader bitmapShader;
    private Bitmap flickerBitmap;
    /**
     * Left edge of the flicker image in buffer pixels, written by the sweep thread and read in
     * onDraw; it starts at minus the image width so the image enters from the left.
     */
    private float flickerX;

    /**
     * Progress is drawn as progress / maxProgress of the measured width.
     */
    private float maxProgress = 100;
    private float progress;
    /**
     * Loop condition of run: once true, the sweep loop ends on its next check.
     */
    private boolean isStop;

    private int currentColor;

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public FlikerProgressBar(Context context) {
        this(context, null, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(AttributeSet attrs) {
        // getDimension returns pixels, and a default is returned as given, so the defaults 12, 0
        // and 1 are pixel values; the int casts drop the fraction, e.g. 12.6 px becomes 12.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppR.Styleable.FlikerProgressBar);
        try {
            textSize = (int) typedArray.getDimension(AppR.Styleable.FlikerProgressBar_textSize, 12);
            loadingColor = typedArray.getColor(AppR.Styleable.FlikerProgressBar_loadingColor, Color.parseColor("#40c4ff"));
            stopColor = typedArray.getColor(AppR.Styleable.FlikerProgressBar_stopColor, Color.parseColor("#ff9800"));
            radius = (int) typedArray.getDimension(AppR.Styleable.FlikerProgressBar_radius, 0);
            borderWidth = (int) typedArray.getDimension(AppR.Styleable.FlikerProgressBar_borderWidth, 1);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Needs the measured size, so it runs only from onMeasure after setMeasuredDimension; it must
     * run before the first draw because onDraw uses the paints and buffer made here.
     */
    private void init() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        // Example: a 300x35 view with a 1 px border gives the rectangle (1, 1, 299, 34).
        borderRect = new RectF(borderWidth, borderWidth, getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth);

        // A re-init after a size change keeps the colour that matches the stop state.
        currentColor = isStop ? stopColor : loadingColor;

        flickerBitmap = BitmapFactory.decodeResource(getResources(), AppR.DrawableIds.flicker);
        // Re-init also moves the flicker image back off the left edge.
        flickerX = -flickerBitmap.getWidth();

        createBuffer();
    }

    private void createBuffer() {
        // The fill is painted into this off-screen buffer and then drawn through a BitmapShader,
        // so it takes the border's rounded shape. Creating the buffer also starts a new sweep
        // thread in place of the old one.
        bufferBitmap = Bitmap.createBitmap(getMeasuredWidth() - borderWidth, getMeasuredHeight() - borderWidth, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(bufferBitmap);
        if (thread != null) {
            // Interrupting wakes the old thread from its sleep, and the InterruptedException ends
            // its loop.
            thread.interrupt();
        }
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // wrap_content falls back to the default height in dp
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                // Example: at density 2 the default 35 dp becomes 70 px.
                height = dpToPx(defaultHeight);
                break;
            // A fixed or unbounded height keeps the size from the spec.
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                break;
            default:
                height = 0;
                break;
        }
        setMeasuredDimension(width, height);
        // init runs on the first measure and again when the measured size changes, because the
        // border and the buffer take the measured size.
        if (bufferBitmap == null || bufferBitmap.getWidth() != width - borderWidth || bufferBitmap.getHeight() != height - borderWidth) {
            init();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bar attached again while loading sweeps again; on the first attach the first measure
        // starts the sweep.
        if (bufferBitmap != null && !isStop) {
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The sweep thread stops with the view, so it neither loops on nor holds the view.
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the fill goes over the border stroke, the coloured text goes over the
        // fill, and the white copy goes last over the covered part of the text.
        drawBorder(canvas);
        drawFillProgress(canvas);
        drawProgressText(canvas);
        drawClippedText(canvas);
    }

    private void drawBorder(Canvas canvas) {
        borderPaint.setColor(currentColor);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }

    private void drawFillProgress(Canvas canvas) {
        fillPaint.setColor(currentColor);
        // Example: progress 40 of 100 on a 300 px view gives a 120 px fill.
        float fillWidth = progress / maxProgress * getMeasuredWidth();
        bufferCanvas.save();
        bufferCanvas.clipRect(0, 0, fillWidth, getMeasuredHeight());
        // The buffer is never cleared, so repainting the whole filled span each frame covers the
        // flicker image stamped on the frame before.
        bufferCanvas.drawColor(currentColor);
        bufferCanvas.restore();
        if (!isStop) {
            // the flicker image is only drawn over the already filled pixels
            fillPaint.setXfermode(xfermode);
            bufferCanvas.drawBitmap(flickerBitmap, flickerX, 0, fillPaint);
            fillPaint.setXfermode(null);
        }
        // The shader reads the buffer at the same coordinates as the round rectangle, so the fill
        // takes the rounded shape; CLAMP repeats edge pixels where the rectangle reaches past the
        // smaller buffer.
        bitmapShader = new BitmapShader(bufferBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        fillPaint.setShader(bitmapShader);
        canvas.drawRoundRect(borderRect, radius, radius, fillPaint);
    }

    private void drawProgressText(Canvas canvas) {
        textPaint.setColor(currentColor);
        progressText = getProgressText();
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // Integer division before the float conversion: (300 - 51) / 2 gives 124. The y value is a
        // baseline, e.g. (35 + 12) / 2 = 23 puts 12 px tall text about in the middle.
        float textX = (getMeasuredWidth() - textWidth) / 2;
        float textY = (getMeasuredHeight() + textHeight) / 2;
        canvas.drawText(progressText, textX, textY, textPaint);
    }

    // redraws the part of the text that lies over the filled area in white
    private void drawClippedText(Canvas canvas) {
        textPaint.setColor(Color.WHITE);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        float textX = (getMeasuredWidth() - textWidth) / 2;
        float textY = (getMeasuredHeight() + textHeight) / 2;
        float fillWidth = progress / maxProgress * getMeasuredWidth();
        // Until the fill reaches the left edge of the text, no white copy is drawn.
        if (fillWidth > textX) {
            canvas.save();
            // The white copy ends at the fill edge or just past the text width, whichever comes
            // first; e.g. with text at x 125 and 50 wide and a fill of 140, pixels 125 to 140 turn
            // white.
            canvas.clipRect(textX, 0, Math.min(fillWidth, textX + textWidth * 1.1f), getMeasuredHeight());
            // Reuses the progressText and textBounds set in drawProgressText, so it must run after
            // that method.
            canvas.drawText(progressText, textX, textY, textPaint);
            canvas.restore();
        }
    }

    /**
     * Ignored while stopped. A value at or above the maximum is clamped and ends the bar, e.g.
     * setProgress(120) stores 100, marks the bar finished and switches to the stop colour.
     */
    public void setProgress(float progress) {
        if (!isStop) {
            if (progress < maxProgress) {
                this.progress = progress;
            } else {
                this.progress = maxProgress;
                finish();
            }
            invalidate();
        }
    }

    /**
     * Resuming creates a new thread, because a Java thread cannot be started twice. Stopping before
     * the first measure finds no thread to interrupt.
     */
    public void setStop(boolean stop) {
        isStop = stop;
        if (isStop) {
            currentColor = stopColor;
            if (thread != null) {
                // When no thread exists, only the flag and colour change.
                thread.interrupt();
            }
        } else {
            currentColor = loadingColor;
            thread = new Thread(this);
            thread.start();
        }
        invalidate();
    }

    /**
     * The finished flag blocks toggle until reset clears it, and it makes the text show the
     * finished label.
     */
    public void finish() {
        finished = true;
        setStop(true);
    }

    public void toggle() {
        // Once finished, toggling does nothing.
        if (!finished) {
            if (isStop) {
                setStop(false);
            } else {
                setStop(true);
            }
        }
    }

    // moves the flicker image across the filled part until stopped
    @Override
    public void run() {
        // Example at density 2 with a 120 px fill: each 20 ms step adds 10 px, and when the left
        // edge reaches 120 the image jumps back to minus its width.
        int bitmapWidth = flickerBitmap.getWidth();
        try {
            while (!isStop) {
                if (thread.isInterrupted()) {
                    return;
                }
                flickerX += dpToPx(5);
                float fillWidth = progress / maxProgress * getMeasuredWidth();
                if (flickerX >= fillWidth) {
                    flickerX = -bitmapWidth;
                }
                // postInvalidate is used because this runs off the UI thread.
                postInvalidate();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        // Stopping first interrupts the running thread; isStop is then set back to false so the
        // thread started by createBuffer keeps looping.
        setStop(true);
        progress = 0;
        finished = false;
        isStop = false;
        currentColor = loadingColor;
        progressText = "";
        flickerX = -flickerBitmap.getWidth();
        // The new empty buffer drops the old fill, so the bar starts blank.
        createBuffer();
    }

    public float getProgress() {
        return progress;
    }

    public boolean isStop() {
        return isStop;
    }

    public boolean isFinish() {
        return finished;
    }

    /**
     * Finished wins over stopped, and stopped wins over loading. The float is concatenated as is,
     * e.g. 42.5 gives "Downing42.5%" and 40 gives "Downing40.0%".
     */
    private String getProgressText() {
        if (finished) {
            return "Downed";
        } else if (isStop) {
            return "Go On";
        } else {
            return "Downing" + progress + "%";
        }
    }

    private int dpToPx(int dp) {
        // The cast truncates, e.g. 5 dp at density 2.75 gives 13 px, not 13.75.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }
}
