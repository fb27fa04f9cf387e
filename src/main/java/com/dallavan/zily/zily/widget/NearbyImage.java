/*
 * Compound avatar view that inflates a layout with a background, an avatar image and a distance
 * label, and offers setters for the avatar size, the image and the distance. Only the two-argument
 * constructor inflates the layout and finds the children, so the setters need a view built that
 * way.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dallavan.zily.zily.AppR;
import com.quvideo.vivashow.library.commonutils.DensityUtils;

public class NearbyImage extends ConstraintLayout {

    private ImageView avatarImage;
    private RelativeLayout avatarBackground;
    private TextView distanceText;
    public NearbyImage(Context context) {
        super(context);
    }

    public NearbyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(AppR.LayoutIds.nearby_image, this);
        avatarBackground = (RelativeLayout) findViewById(AppR.IdRes.iv_bg);
        avatarImage = (ImageView) findViewById(AppR.IdRes.iv_avatar_nearby);
        distanceText = (TextView) findViewById(AppR.IdRes.tv_distance);
    }

    /**
     * The avatar is a width by width square; the background is 4 units wider and taller by a fixed
     * ratio. Example: width 40 gives a 44 wide background that is round(44 * ratio) = 51 tall,
     * each value passed through DensityUtils.dp2px.
     */
    public void setWidth(int width) {
        float widthDp = width;
        int width1 = DensityUtils.dp2px(getContext(),widthDp);
        int height = DensityUtils.dp2px(getContext(),widthDp);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width1, height);
        int backgroundWidthDp = width + 4;
        int width2 = DensityUtils.dp2px(getContext(),backgroundWidthDp);
        int height2 = DensityUtils.dp2px(getContext(),Math.round(backgroundWidthDp * 1.1590909090909092));
        ConstraintLayout.LayoutParams layoutParamsBig = new ConstraintLayout.LayoutParams(width2, height2);
        // Each params type has to match the ViewGroup that holds that child in the inflated
        // layout.
        avatarImage.setLayoutParams(layoutParams);
        avatarBackground.setLayoutParams(layoutParamsBig);
    }

    public void setImage(Drawable image) {
        avatarImage.setImageDrawable(image);
    }

    public void setDistance(String distance) {
        // The unit is appended with no space, e.g. "3.2" shows as "3.2km".
        distanceText.setText(distance+"km");
    }
}
