/*
 * Draws a shape whose lower edge is an arc of a very large circle, filled with a diagonal
 * two-colour gradient. The colours come from XML attributes in the constructor. The geometry and
 * the shader are rebuilt in onSizeChanged, and onDraw composites them in an offscreen layer: the
 * circle is drawn as a mask, then a gradient rectangle is kept only where that mask is opaque.
 * onDraw depends on onSizeChanged having set center, radius and gradient first.
 */
package com.dallavan.zily.zily.purchase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dallavan.zily.zily.AppR;

public class ArcGradientView extends View {
    private int mWidth;
    private RectF mRect = new RectF();
    private LinearGradient gradient;
    private int mHeight;
    private float radius;

    private Paint mPaint;

    private Point center;

    private int startColor;
    private int endColor ;

    public ArcGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        loadAttributes(attrs);
        init();
    }

    private void init() {
        // Uses a software layer so that onDraw's SRC_IN blend composites against the pixels of the
        // saved layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);

        mPaint = new Paint();
        // Only the circle's alpha matters as a mask, because the gradient replaces this colour
        // wherever the circle was drawn.
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        center = new Point();
    }

    private void loadAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, AppR.Styleable.ArcGradientView);
        // Falls back to fixed default colours when the attribute is absent.
        startColor = array.getColor(AppR.Styleable.ArcGradientView_p_arc_startColor,Color.parseColor("#00B272"));
        endColor = array.getColor(AppR.Styleable.ArcGradientView_p_arc_endColor,Color.parseColor("#9298FF"));
        array.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mHeight = getHeight();
        mWidth = getWidth();

        // With width 400 and height 300, the radius is 800 and the centre is (200, -500). The
        // circle's bottom touches y=300 at mid-width, and at x=0 it reaches about y=274.6, so the
        // sides rise by roughly 25px.
        radius = mWidth * 2;

        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth;
        mRect.bottom = mHeight;

        // The circle's centre sits far above the view so only the lower arc shows.
        center.x = mWidth / 2;
        center.y = mHeight - (mWidth * 2);

        // The colour runs from startColor at the top-left corner to endColor at the bottom-right
        // corner.
        gradient = new LinearGradient(0, 0, mWidth, mHeight, startColor, endColor, Shader.TileMode.MIRROR);

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // Offscreen layer, so SRC_IN tests only the circle's alpha and not whatever the parent
        // drew underneath.
        int saved = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawCircle(center.x, center.y, radius, mPaint);

        // Paint the gradient only where the circle was drawn.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mPaint.setShader(gradient);
        canvas.drawRect(mRect, mPaint);

        // The shader stays on the paint, so the next frame's circle is drawn with the gradient; it
        // still works as a mask because only its alpha counts.
        mPaint.setXfermode(null);

        // Composites the masked layer back onto the view's canvas.
        canvas.restoreToCount(saved);
    }

}
