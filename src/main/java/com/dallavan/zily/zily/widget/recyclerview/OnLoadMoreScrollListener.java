/*
 * Calls onLoadMore each time scrolling stops while the last adapter position is visible. It checks
 * again on every later stop, so it can fire repeatedly while the end stays in view. Layout
 * managers that are not LinearLayoutManager never trigger it.
 */
package com.dallavan.zily.zily.widget.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a scroll comes to rest with the last item in view.
 */
public abstract class OnLoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onLoadMore();

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With an empty adapter, findLastVisibleItemPosition returns -1 and the item count minus
        // one is also -1, so an empty list triggers onLoadMore too.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }
}
