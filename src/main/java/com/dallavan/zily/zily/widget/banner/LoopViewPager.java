/*
 * setData copies the banners and installs a BannerAdapter that maps any page position to banner
 * position % size. While looping with more than one banner the adapter reports Integer.MAX_VALUE
 * pages; otherwise it reports one page per banner. The turn runnable advances one page every DELAY
 * ms and reposts itself, and a page-change listener repaints the dots. setDotResources has to
 * follow setData, because it creates one dot for each banner present when it runs.
 */
package com.dallavan.zily.zily.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.zily.home.data.Zily_BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of the room lists: one image page per Zily_BannerInfo, optionally looping (the pages
 * repeat without end) and turning by itself, with a row of dots that marks the current banner.
 */
public class LoopViewPager extends ViewPager {
    private static final int DELAY = 3000;
    private final List<Zily_BannerInfo> banners = new ArrayList<>();
    private boolean loop;
    private LinearLayout dotLayout;
    private int dotFocusRes;
    private int dotRes;

    /**
     * With three non-looping banners on page 2, (2 + 1) % 3 gives 0, so the banner jumps back to
     * the first page. With no adapter or only one page the runnable does not repost, and auto-play
     * ends.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
                postDelayed(this, DELAY);
            }
        }
    };

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public void setData(List<Zily_BannerInfo> data, boolean autoPlay, boolean loop) {
        banners.clear();
        if (data != null) {
            banners.addAll(data);
        }
        this.loop = loop;
        setAdapter(new BannerAdapter());
        // A looping pager starts in the middle of its long page range, so it can go either way.
        if (loop && banners.size() > 1) {
            // The start is rounded down to a multiple of the banner count so that position % size
            // is 0 and the first banner shows. Integer.MAX_VALUE / 2 is 1073741823; with 2 banners
            // the remainder is 1, so paging starts at 1073741822.
            setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % banners.size(), false);
        }
        // Clearing any pending turn first means repeated setData calls never leave several timers
        // advancing the pager.
        removeCallbacks(turn);
        if (autoPlay) {
            postDelayed(turn, DELAY);
        }
    }

    public void setDotResources(int focusRes, int res, LinearLayout layout) {
        dotFocusRes = focusRes;
        dotRes = res;
        dotLayout = layout;
        // Old dots are dropped so the row matches the current banner count.
        layout.removeAllViews();
        for (int i = 0; i < banners.size(); i++) {
            layout.addView(new ImageView(getContext()));
        }
        updateDots();
    }

    private void updateDots() {
        if (dotLayout == null || banners.isEmpty()) {
            return;
        }
        // The dot index is the page position modulo the banner count; with 2 banners, page
        // 1073741823 lights dot 1.
        int current = getCurrentItem() % banners.size();
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == current ? dotFocusRes : dotRes);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, turn would keep posting itself after the view leaves the window.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A single banner never loops, so it cannot be paged past its one page.
            return loop && banners.size() > 1 ? Integer.MAX_VALUE : banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The modulo lets any of the Integer.MAX_VALUE positions reuse the banner list;
            // position 7 with 3 banners loads banner 1.
            ImageLoader.load(image, banners.get(position % banners.size()).url);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
