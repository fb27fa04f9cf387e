/*
 * Drives a RecyclerView card stack through ItemTouchHelper: getMovementFlags lets only the
 * adapter's last item be swiped, and onChildDraw tilts it in proportion to its horizontal drag.
 * swipeLeft and swipeRight animate the same card off screen from code. Both the user's swipe and
 * the coded swipe end in swiped, which resets the view and tells the SwipeListener the position
 * and direction. onSwiping is reported on every tilt update.
 */
package com.dallavan.zily.zily.home;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe handling of the card stack: only the top card (the adapter's last item) can be dragged
 * left or right; it tilts while dragged. swipeLeft/swipeRight throw the top card out the same way
 * from code (the like and dislike buttons, the countdown).
 */
public class CardSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * The tilt in degrees when the card has moved one full list width or more.
     */
    private static final float MAX_ROTATION = 15f;

    public interface SwipeListener {
        void onSwiping(RecyclerView.ViewHolder viewHolder, float dX);

        void onSwiped(int position, int direction);
    }

    private final RecyclerView recyclerView;
    private SwipeListener swipeListener;

    public CardSwipeCallback(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Other cards get no swipe directions, so only the top card reacts to a drag.
        boolean top = adapter != null && viewHolder.getAdapterPosition() == adapter.getItemCount() - 1;
        return makeMovementFlags(0, top ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Dragging to reorder is never allowed; only swiping is.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        swiped(viewHolder, viewHolder.getAdapterPosition(), direction);
    }

    private void swiped(RecyclerView.ViewHolder viewHolder, int position, int direction) {
        // The holder is bound to the next card afterwards, so it is put back upright first.
        getDefaultUIUtil().clearView(viewHolder.itemView);
        viewHolder.itemView.setRotation(0f);
        if (swipeListener != null) {
            swipeListener.onSwiped(position, direction);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies the translation first, and the tilt is added only while a swipe is in
        // progress.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            tilt(viewHolder, dX);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the rotation to 0 and tells the listener that dX is 0 when ItemTouchHelper lets
        // go of the view.
        tilt(viewHolder, 0f);
    }

    public void swipeLeft(RecyclerView recyclerView) {
        swipe(recyclerView, ItemTouchHelper.LEFT);
    }

    public void swipeRight(RecyclerView recyclerView) {
        swipe(recyclerView, ItemTouchHelper.RIGHT);
    }

    private void tilt(RecyclerView.ViewHolder viewHolder, float dX) {
        int width = recyclerView.getWidth();
        // The ratio dX / width is clamped to -1..1 and scaled by MAX_ROTATION. With a width of
        // 1000, a dX of 500 gives 7.5 degrees and a dX of -2000 gives -15. A width of 0, before
        // layout, gives no tilt.
        viewHolder.itemView.setRotation(width == 0 ? 0f : MAX_ROTATION * Math.max(-1f, Math.min(1f, dX / width)));
        if (swipeListener != null) {
            swipeListener.onSwiping(viewHolder, dX);
        }
    }

    private void swipe(RecyclerView recyclerView, int direction) {
        // The top card is the last child the card layout added; it is the adapter's last item.
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // With no adapter or no laid-out child there is no card to throw, so nothing happens.
        if (adapter == null || recyclerView.getChildCount() == 0) {
            return;
        }
        // The position is taken before the animation starts, so the listener gets the index the
        // top card had when the swipe began.
        int position = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // The card moves one full list width; max with 1 keeps a non-zero distance when the width
        // is still 0.
        float to = (direction == ItemTouchHelper.LEFT ? -1 : 1) * Math.max(recyclerView.getWidth(), 1);
        holder.itemView.animate().translationX(to).setDuration(300)
                .setUpdateListener(animation -> tilt(holder, holder.itemView.getTranslationX()))
                .withEndAction(() -> {
                    // Removes the update listener because the view's animator is reused, and later
                    // animations of the same view would otherwise keep tilting it.
                    holder.itemView.animate().setUpdateListener(null);
                    // swiped resets the translation and rotation; the tilt of 0 then reports dX 0
                    // to the listener.
                    swiped(holder, position, direction);
                    tilt(holder, 0f);
                }).start();
    }
}
