package com.dallavan.zily.common.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the app font (FontManager) on every TextView of a created activity, on each layout pass,
 * so views added later get it too.
 */
public class ActivityInitializer {
    public static void initActivity(Activity activity) {
        final Typeface font = FontManager.getInstance().getTypeface();
        if (font == null) {
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> applyFont(decor, font));
    }

    private static void applyFont(View view, Typeface font) {
        if (view instanceof TextView) {
            if (((TextView) view).getTypeface() != font) {
                ((TextView) view).setTypeface(font);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), font);
            }
        }
    }
}
