package com.dallavan.zily.common.ui;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Holds the app font loaded from assets; ActivityInitializer puts it on every activity's texts.
 */
public class FontManager {
    private static final FontManager INSTANCE = new FontManager();
    private Typeface typeface;

    public static FontManager getInstance() {
        return INSTANCE;
    }

    public void loadFont(Application app, String assetPath) {
        typeface = Typeface.createFromAsset(app.getAssets(), assetPath);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
