/*
 * Gives every RecyclerView item the same fixed pixel offsets on all four sides, with no special
 * case for items at the edges.
 */
package com.dallavan.zily.zily.mine.helper.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int left;
    int right;
    int top;
    int bottom;
    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Neighbouring offsets add up, so left = right = 8 leaves a 16px gap between side-by-side
        // items but only 8px at the outer edges.
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
