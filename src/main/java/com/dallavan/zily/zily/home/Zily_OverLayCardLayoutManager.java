/*
 * Lays out only the last visibleCount adapter items, stacked over one another and centered
 * horizontally. Cards are centered vertically, or their tops are pinned at topOffset when it is
 * nonzero. Each layout pass scraps every attached view and re-adds just those tail positions in
 * ascending order, so the highest position is drawn on top. The three static settings are shared
 * by every instance, and each construction overwrites itemOffset.
 */
package com.dallavan.zily.zily.home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 重叠卡片LayoutManager
 *
 */

public class Zily_OverLayCardLayoutManager extends RecyclerView.LayoutManager {
    private final static String TAG = "swipecard";
    //显示层数
    public static int visibleCount = 2;
    //底层View缩放的距离
    public static float scaleStep = 0.05f;
    //每层View的偏移
    public static int itemOffset = 0;

    //顶部View偏移的距离
    public int topOffset = 0;

    public Zily_OverLayCardLayoutManager(Context context) {
        // Converts 20 dp to pixels; for example, density 3 gives 60.
        itemOffset = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams(){
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置顶部View偏移的距离
     * @param topOffset 顶部View偏移的距离
     * @return 重叠卡片LayoutManager
     */
    public Zily_OverLayCardLayoutManager setTopOffset(int topOffset) {
        // Returns this for chaining; zero restores vertical centering in onLayoutChildren.
        this.topOffset = topOffset;
        return this;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping everything first lets each pass rebuild the stack from the current item count.
        detachAndScrapAttachedViews(recycler); //清除所有子视图
        // Item个数
        int itemCount = getItemCount();
        if (itemCount < 1) return;
        // With 5 items and visibleCount 2, positions 3 and 4 are laid out; with 1 item, only
        // position 0 is.
        for (int position = (itemCount < visibleCount) ? 0 : itemCount - visibleCount; position < itemCount; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);

            // Half the spare width goes on each side; a 900 px card in a 1080 px parent gets left
            // 90 and right 990.
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(child);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(child);
            int left = widthSpace / 2;
            // A nonzero topOffset pins every card's top edge at that value instead of centering
            // it.
            int top = (topOffset == 0) ? heightSpace / 2 : topOffset;
            int right = widthSpace / 2 + getDecoratedMeasuredWidth(child);
            int bottom = (topOffset == 0) ? heightSpace / 2 + getDecoratedMeasuredHeight(child) : topOffset + getDecoratedMeasuredHeight(child);
            layoutDecoratedWithMargins(child, left, top, right, bottom);

        }
    }
}
