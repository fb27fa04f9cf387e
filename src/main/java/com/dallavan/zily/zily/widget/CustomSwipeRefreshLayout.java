/*
 * A SwipeRefreshLayout that lets children keep horizontal drags. It records the X of each down
 * event, and on a move it intercepts only if the horizontal travel stays within the touch slop and
 * the parent class would intercept anyway. For example, with a slop of 16 px and a down at x=100,
 * a move to x=120 is 20 px away, so it is left to the child.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    /**
     * System touch slop in pixels, set in both constructors.
     */
    private int mTouchSlop;

    public CustomSwipeRefreshLayout(@NonNull Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录手指按下时的位置
                downX = MotionEvent.obtain(ev).getX();
                break;
            case MotionEvent.ACTION_MOVE:
                //如果水平移动的距离超出了最小距离，则不拦截事件，交给子 View 处理
                return Math.abs(ev.getX() - downX) <= mTouchSlop && super.onInterceptTouchEvent(ev);
        }
        // Down and other actions still go through the parent's own interception logic.
        return super.onInterceptTouchEvent(ev);
    }
}
