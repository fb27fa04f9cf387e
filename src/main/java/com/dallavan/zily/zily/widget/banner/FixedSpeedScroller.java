/*
 * Every startScroll runs for one stored duration, 800 ms unless setDuration changes it, whatever
 * distance or duration the caller passes.
 */
package com.dallavan.zily.zily.widget.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that takes the set duration for every page change, whatever the distance.
 */
public class FixedSpeedScroller extends Scroller {
    private int duration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        // The caller's duration is dropped; a setDuration call applies to scrolls started after
        // it.
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
