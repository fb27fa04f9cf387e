/*
 * AppCompat image view with the three standard constructors and no added behaviour, so it can be
 * created from XML layouts or from code.
 */
package com.dallavan.zily.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The app's image view (loaded through ImageLoader).
 */
public class CamdyImageView extends AppCompatImageView {
    public CamdyImageView(Context context) {
        super(context);
    }

    public CamdyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamdyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
