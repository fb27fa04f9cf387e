/*
 * Maps the app bar's vertical offset to one of three states and calls onStateChanged only when the
 * state differs from the last one reported.
 */
package com.dallavan.zily.zily.mine;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Reports the app bar as expanded, collapsed or in between, once per change.
 */
public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starts as IDLE, so the first offset that is fully open or fully closed is always reported.
     */
    private State current = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Offset 0 means fully open. With a scroll range of 300, an offset of -300 gives COLLAPSED
        // and -150 gives IDLE.
        State state = offset == 0 ? State.EXPANDED
                : Math.abs(offset) >= appBarLayout.getTotalScrollRange() ? State.COLLAPSED : State.IDLE;
        if (state != current) {
            current = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
