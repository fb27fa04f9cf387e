/*
 * Draws a horizontal slider whose value runs from 0 to max, and handles touch input on it. Touch
 * events map the finger's x position to progress and report start, change and stop to a single
 * listener. setProgress changes the value from code and posts a change callback marked as not from
 * the user. Two inner drawers paint the filled and empty parts of the track and the round thumb,
 * all from the same progress, max and thumbWidth.
 */
package io.agora.openlive.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

public class BeautySeekBar extends View {
    private ProgressListener progressListener;
    private TrackDrawer trackDrawer;
    private ThumbDrawer thumbDrawer;
    /**
     * Bound to the looper of the thread that creates the view, so posted callbacks run on that
     * thread.
     */
    private Handler handler = new Handler();
    private long max = 100;
    private long progress = 0;

    private DisplayMetrics dm = getResources().getDisplayMetrics();
    /**
     * Thumb diameter converted from 15 dp and truncated to whole pixels. Half of it is kept as
     * padding at each end of the track.
     */
    float thumbWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);


    public BeautySeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeautySeekBar(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BeautySeekBar(Context context) {
        super(context);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        trackDrawer = new TrackDrawer();
        thumbDrawer = new ThumbDrawer();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        trackDrawer.onDraw(canvas);
        thumbDrawer.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                thumbDrawer.touching = true;
                // Maps x to progress over the usable width. For example, with width 330 px and a
                // 30 px thumb, x 165 gives (165 - 15) / 300 * 100 = 50. Touches left of the track
                // clamp to 0, and touches past its end clamp to max.
                progress = (long) ((x - thumbWidth / 2) / getProgressWidth() * max);
                progress = progress < 0 ? 0 : progress;
                progress = progress > max ? max : progress;
                if (progressListener != null) {
                    progressListener.onStartTrackingTouch(BeautySeekBar.this, progress);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                progress = (long) ((x - thumbWidth / 2) / getProgressWidth() * max);
                progress = progress < 0 ? 0 : progress;
                progress = progress > max ? max : progress;
                if (progressListener != null) {
                    // Move events report fromUser true, while changes made through setProgress
                    // report false.
                    progressListener.onProgressChanged(BeautySeekBar.this, progress, true);
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                thumbDrawer.touching = false;
                if (progressListener != null) {
                    progressListener.onStopTrackingTouch(BeautySeekBar.this, progress);
                }

                invalidate();
                break;
        }
        // Always consumes the event so that the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (trackDrawer != null) {
            trackDrawer.onDestroy();
        }

        if (thumbDrawer != null) {
            thumbDrawer.onDestroy();
        }

        super.onDetachedFromWindow();
    }

    private float getProgressWidth() {
        // The thumb centre travels from thumbWidth/2 to getWidth() - thumbWidth/2, a span equal to
        // this width.
        return getWidth() - thumbWidth;
    }

    public void setProgress(long progress) {
        setProgress(progress, false);
    }

    /**
     * Stores the value as given, without clamping to 0..max, and redraws. When touching is false,
     * the listener is called later through the handler with fromUser false and reads the progress
     * current at that time. So two quick calls can both report the later value.
     */
    public void setProgress(long progress, boolean touching) {
        this.progress = progress;
        postInvalidate();

        if (!touching) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (progressListener != null) {
                        progressListener.onProgressChanged(BeautySeekBar.this, BeautySeekBar.this.progress, false);
                    }
                }
            });
        }
    }

    public void setMax(long max) {
        // Changing max moves where the current progress is drawn, without changing progress
        // itself.
        this.max = max;
        postInvalidate();
    }

    public void setOnSeekBarChangeListener(ProgressListener l) {
        progressListener = l;
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public interface ProgressListener {
        void onStartTrackingTouch(BeautySeekBar seekBar, long progress);

        void onProgressChanged(BeautySeekBar seekBar, long progress, boolean fromUser);

        void onStopTrackingTouch(BeautySeekBar seekBar, long progress);
    }

    /**
     * Draws the thumb as a white circle at the progress position; its touching flag is set by
     * onTouchEvent.
     */
    class ThumbDrawer {
        Paint paint;
        final float scale = 1.2f;
        boolean touching;

        ThumbDrawer() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFFFFFFFF);
        }

        void onDraw(Canvas canvas) {
            // Multiplying by 1f forces float division. The centre sits at progress/max of the
            // usable width plus half a thumb, so progress 0 lands at thumbWidth/2 and max lands at
            // getWidth() - thumbWidth/2.
            canvas.drawCircle(progress * 1f / max * getProgressWidth() + thumbWidth / 2, getHeight() / 2,
                    thumbWidth / 2, paint);
        }

        void onDestroy() {
        }
    }

    class TrackDrawer {
        Paint progressPaint;
        Paint backgroundPaint;

        TrackDrawer() {
            // A 3 dp stroke, truncated to whole pixels and with round caps, is shared by both
            // track segments.
            final float stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm);
            backgroundPaint = new Paint();
            backgroundPaint.setColor(0x4DFFFFFF);
            backgroundPaint.setStrokeWidth(stroke);
            backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

            progressPaint = new Paint();
            progressPaint.setColor(0xFF00B272);
            progressPaint.setStrokeWidth(stroke);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        void onDraw(Canvas canvas) {
            // Draws green from the left end to the thumb centre, then translucent white from the
            // thumb to the right end, so the two segments meet under the thumb.
            canvas.drawLine(thumbWidth / 2,
                    getHeight() / 2,
                    progress * 1f / max * getProgressWidth() + thumbWidth / 2,
                    getHeight() / 2,
                    progressPaint);
            canvas.drawLine(
                    progress * 1f / max * getProgressWidth() + thumbWidth / 2,
                    getHeight() / 2,
                    getWidth() - thumbWidth / 2,
                    getHeight() / 2,
                    backgroundPaint
            );
        }

        void onDestroy() {

        }
    }
}
