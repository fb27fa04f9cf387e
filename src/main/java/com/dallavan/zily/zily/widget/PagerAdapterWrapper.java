/*
 * Subclasses can override chosen calls while every other call goes unchanged to the wrapped
 * adapter. The observer registered in the constructor turns a change or invalidation of the
 * wrapped adapter into notifyDataSetChanged on this wrapper, so the ViewPager watching the wrapper
 * refreshes. The class is abstract but declares no abstract method, so a subclass need not
 * override anything. The observer stays registered for the whole life of the wrapped adapter.
 */
package com.dallavan.zily.zily.widget;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter that hands every call to the adapter it wraps; a change of the wrapped data is
 * passed on to this adapter's observers.
 */
public abstract class PagerAdapterWrapper extends PagerAdapter {
    private final PagerAdapter adapter;

    public PagerAdapterWrapper(@NonNull PagerAdapter adapter) {
        this.adapter = adapter;
        // Registered once and never removed, so every wrapper built around the same adapter adds
        // one more observer to it.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                // Invalidation is handled the same way as a change.
                notifyDataSetChanged();
            }
        });
    }

    public PagerAdapter getWrappedAdapter() {
        return adapter;
    }

    /** Makes the pager ask for every position again. */
    public void resetMirror() {
        // The pager then checks its pages again through getItemPosition, which this class answers
        // from the wrapped adapter.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows the wrapped adapter exactly, so positions map one to one.
        return adapter.getCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        adapter.startUpdate(container);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return adapter.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.destroyItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // If the wrapped adapter returns POSITION_NONE for a page, the pager destroys that page
        // and builds it again.
        return adapter.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position);
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(position);
    }

    @Override
    public Parcelable saveState() {
        // The saved state belongs wholly to the wrapped adapter, which also restores it below.
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}
