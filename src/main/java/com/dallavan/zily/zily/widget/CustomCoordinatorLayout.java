/*
 * A CoordinatorLayout whose move events can be switched off with setCanTouch(false), while down,
 * up and other actions are still dispatched normally.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomCoordinatorLayout extends CoordinatorLayout {
    private boolean canTouch = true;

    public CustomCoordinatorLayout(@NonNull Context context) {
        super(context);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is blocked; returning false means neither this layout nor its children
        // see the move.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (canTouch) {
                return super.dispatchTouchEvent(ev);
            } else {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    /**
     * Takes effect from the next move event; defaults to true.
     */
    public void setCanTouch(boolean b) {
        canTouch = b;
    }
}
