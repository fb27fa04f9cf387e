package com.dallavan.zily.zily.widget.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler that runs a banner's auto-play steps.
 */
public class AutoPlayHandler extends Handler {
    public AutoPlayHandler() {
        super(Looper.getMainLooper());
    }
}
