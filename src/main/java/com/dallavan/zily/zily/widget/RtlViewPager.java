/*
 * Makes a ViewPager run right to left when the context's layout direction is RTL, while callers
 * keep using left-to-right indices. In RTL, setAdapter wraps the given adapter in a
 * MirroredAdapter that reverses positions. The index getter and setters, page listeners, fake
 * drags and saved state are mirrored to match, and getAdapter returns the caller's own adapter. A
 * DataSetObserver on the wrapper reacts to page-count changes by moving the pager without page
 * events. The suppressNotifications flag, read by every mirrored listener, hides the events of
 * such internal moves.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.zily.common.utils.LayoutDirectionUtils;

import java.util.Map;

/**
 * @ Description Rtl ViewPager.
 */
public class RtlViewPager extends ViewPager {
    @NonNull
    private final Map<OnPageChangeListener, MirroredPageListener> listenerMap = new ArrayMap<>(1);
    @Nullable
    private AdapterDataObserver adapterObserver;
    private boolean suppressNotifications;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers the observer after a detach cleared it. It does nothing if one is already
        // registered, as after setAdapter.
        observeAdapter(super.getAdapter());
    }

    @Override
    protected void onDetachedFromWindow() {
        unobserveAdapter();
        super.onDetachedFromWindow();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (adapter instanceof MirroredAdapter && adapterObserver == null) {
            final MirroredAdapter mirroredAdapter = (MirroredAdapter) adapter;
            adapterObserver = new AdapterDataObserver(mirroredAdapter);
            adapter.registerDataSetObserver(adapterObserver);
            // Run once on registration to catch a count change that happened while nothing was
            // observing.
            mirroredAdapter.onWrappedDataChanged();
        }
    }

    private void unobserveAdapter() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof MirroredAdapter && adapterObserver != null) {
            adapter.unregisterDataSetObserver(adapterObserver);
            adapterObserver = null;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The caller's index is mirrored to the raw pager index. With 5 pages, index 1 becomes 5 -
        // 1 - 1 = 3.
        super.setCurrentItem(mirrorIndex(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(mirrorIndex(item));
    }

    @Override
    public int getCurrentItem() {
        // Mirroring is its own inverse, so the same formula turns the raw index back into the
        // caller's index.
        return mirrorIndex(super.getCurrentItem());
    }

    private int mirrorIndex(int index) {
        // Negative indices pass through unchanged. An RTL pager with no adapter maps every index
        // to 0.
        if (index >= 0 && isRtl()) {
            PagerAdapter adapter = getAdapter();
            // getCount here belongs to the caller's adapter, because getAdapter unwraps the
            // mirror.
            return (adapter == null) ? 0 : adapter.getCount() - index - 1;
        }
        return index;
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        PagerAdapter adapter = super.getAdapter();
        if (adapter instanceof MirroredAdapter) {
            return ((MirroredAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    public void fakeDragBy(float xOffset) {
        // In RTL the drag offset is negated, so 30 becomes -30, to match the reversed page order.
        super.fakeDragBy(isRtl() ? -xOffset : xOffset);
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        // Runs before the new adapter is set, so it unregisters from the adapter that is being
        // replaced.
        unobserveAdapter();

        final boolean isRtl = adapter != null && isRtl();
        if (isRtl) {
            MirroredAdapter mirroredAdapter = new MirroredAdapter(adapter);
            observeAdapter(mirroredAdapter);
            adapter = mirroredAdapter;
        }

        super.setAdapter(adapter);

        if (isRtl) {
            // Caller index 0 maps to raw index count - 1, which shows the caller's first page. No
            // listener hears about this initial move.
            setCurrentItemWithoutNotification(0);
        }
    }

    public boolean tryResetMirror() {
        if (super.getAdapter() instanceof MirroredAdapter) {
            ((MirroredAdapter) super.getAdapter()).resetMirror();
            // True only when an RTL mirror wrapper is installed and was asked to reset.
            return true;
        }
        return false;
    }

    private void setCurrentItemWithoutNotification(final int position) {
        // Page events fired during the call are dropped by mirrored listeners only. Listeners
        // added while not RTL are unwrapped and still hear them.
        suppressNotifications = true;
        setCurrentItem(position, false);
        suppressNotifications = false;
    }

    protected boolean isRtl() {
        return LayoutDirectionUtils.isRightToLeft(getContext());
    }

    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        if (isRtl()) {
            MirroredPageListener mirroredListener = new MirroredPageListener(listener);
            listenerMap.put(listener, mirroredListener);
            listener = mirroredListener;
        }
        super.addOnPageChangeListener(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        // In RTL the wrapper recorded by addOnPageChangeListener is removed, and its map entry
        // goes with it.
        super.removeOnPageChangeListener(isRtl() ? listenerMap.remove(listener) : listener);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Stores the caller-facing index and the direction at save time.
        return new SavedState(superState, getCurrentItem(), isRtl());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.superState);
        boolean differentDirection = savedState.isRTL != isRtl();
        // In the same direction, the super restore already brought back the raw position. Only a
        // flipped direction needs the caller's index applied again through the mirrored setter.
        if (differentDirection) {
            setCurrentItem(savedState.position, false);
        }
    }

    private static class AdapterDataObserver extends DataSetObserver {
        @NonNull
        private final MirroredAdapter pagerAdapter;

        private AdapterDataObserver(@NonNull MirroredAdapter pagerAdapter) {
            this.pagerAdapter = pagerAdapter;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            pagerAdapter.onWrappedDataChanged();
        }
    }

    private class MirroredAdapter extends PagerAdapterWrapper {
        /**
         * Page count at the last change check. onWrappedDataChanged compares against it and
         * setPrimaryItem mirrors with it.
         */
        private int lastCount;

        public MirroredAdapter(@NonNull PagerAdapter adapter) {
            super(adapter);
            lastCount = adapter.getCount();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return super.getPageWidth(reverse(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = super.getItemPosition(object);
            if (position >= 0) {
                // POSITION_UNCHANGED and POSITION_NONE are negative, so they pass through; only
                // real positions are reversed.
                position = reverse(position);
            }
            return position;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, reverse(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Uses lastCount instead of the current count. With lastCount 4, raw position 0
            // becomes 3.
            super.setPrimaryItem(container, lastCount - position - 1, object);
        }

        private int reverse(int position) {
            // With 4 pages, 0 and 3 swap, and 1 and 2 swap.
            return getCount() - position - 1;
        }

        private void onWrappedDataChanged() {
            final int newCount = getCount();
            if (newCount != lastCount) {
                // setCurrentItem mirrors lastCount - 1 into raw index newCount - lastCount.
                // Growing from 3 to 5 pages moves the raw pager to 2, which is caller index 2, the
                // old last page.
                setCurrentItemWithoutNotification(Math.max(0, lastCount - 1));
                lastCount = newCount;
            }
        }
    }

    private class MirroredPageListener implements OnPageChangeListener {
        @NonNull
        private final OnPageChangeListener delegate;
        private int lastPage;

        private MirroredPageListener(@NonNull OnPageChangeListener delegate) {
            this.delegate = delegate;
            this.lastPage = -1;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!suppressNotifications) {
                if (positionOffset == 0 && positionOffsetPixels == 0) {
                    // At rest the raw position is simply mirrored. With 5 pages, raw 1 becomes 3.
                    lastPage = reverse(position);
                } else {
                    // While scrolling, ViewPager reports the left page of the pair. In mirrored
                    // order the caller's left page is reverse(position + 1): raw 1 with offset
                    // 0.25 becomes page 2.
                    lastPage = reverse(position + 1);
                }
                // The offset is flipped to measure from the mirrored left page, so 0.25 becomes
                // 0.75. The pixel offset is passed on unchanged.
                positionOffset = positionOffset > 0 ? 1 - positionOffset : positionOffset;
                delegate.onPageScrolled(lastPage, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (!suppressNotifications) {
                delegate.onPageSelected(reverse(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!suppressNotifications) {
                delegate.onPageScrollStateChanged(state);
            }
        }

        private int reverse(int position) {
            final PagerAdapter adapter = getAdapter();
            return adapter != null ? adapter.getCount() - position - 1 : position;
        }
    }

    /**
     * A parcelable state that stores the current position and whether the layout was
     * right-to-left when a {@link RtlViewPager} was saved. On restore, the position is
     * applied again only if the layout direction has changed.
     */
    public static class SavedState implements Parcelable {
        /**
         * ClassLoaderCreator lets the framework supply the loader used to read superState. Without
         * one, this class's own loader is used.
         */
        public static final ClassLoaderCreator<SavedState> CREATOR =
                new ClassLoaderCreator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in, null);
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        Parcelable superState;
        int position;
        boolean isRTL;

        public SavedState(Parcelable state, int position, boolean isRTL) {
            this.superState = state;
            this.position = position;
            this.isRTL = isRTL;
        }

        SavedState(Parcel in, ClassLoader loader) {
            this.superState = in.readParcelable(loader != null ? loader : getClass().getClassLoader());
            this.position = in.readInt();
            this.isRTL = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // The write order (superState, position, then isRTL as one byte) must match the
            // reading constructor exactly.
            out.writeParcelable(this.superState, flags);
            out.writeInt(this.position);
            out.writeByte((byte) (isRTL ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

}
