/*
 * Shows a list of secret picture and video items as a looping, swipeable pager with optional
 * auto-play, a page counter and optional dot indicators. Callers pass items to setSecrets and then
 * call show or showAt. showAt builds displayList with a copy of the last item in front of the real
 * items and a copy of the first item after them, so display index i stands for real index i − 1.
 * The inner adapter inflates one page per displayList entry, and page clicks report the real index
 * through toRealPosition. The page-change callbacks jump without animation from a copy page to its
 * real twin, while the auto-play runnable on autoPlayHandler advances currentPosition, which
 * onPageSelected also keeps in step.
 */
package com.dallavan.zily.zily.vip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.widget.CamdyImageView;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.mine.data.Zily_SecretPicBean;
import com.dallavan.zily.zily.widget.banner.AutoPlayHandler;
import com.dallavan.zily.zily.widget.banner.BannerViewPager;
import com.dallavan.zily.zily.widget.banner.FixedSpeedScroller;
import com.dallavan.zily.zily.widget.banner.OnItemClickListener;
import com.dallavan.zily.zily.widget.banner.OnUnlockClickListener;
import com.dynamicload.framework.util.AppContextHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SecretPicPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    public String tag = "banner";
    private Context context;
    private BannerViewPager viewPager;
    private LinearLayout indicatorLayout;
    private TextView mTextView;
    private FrameLayout contentLayout;

    private List<ImageView> indicatorViews;
    /**
     * Real items as last given to setSecrets, in caller order; count mirrors its size.
     */
    private List<Zily_SecretPicBean> secretList;
    private List<String> titles;
    /**
     * Pages actually shown: count + 2 entries once built, holding the same item objects as
     * secretList, so unlocking one entry also changes its wrap-around copy.
     */
    private List<Zily_SecretPicBean> displayList;

    private SecretPicAdapter adapter;
    private OnItemClickListener itemClickListener;
    private OnUnlockClickListener unlockClickListener;

    private FixedSpeedScroller scroller;
    private DisplayMetrics displayMetrics;

    private int defaultIndicatorSize;
    /**
     * Display index of the page last selected; auto-play steps from it and the scroll-state
     * handler checks it for copy pages.
     */
    private int currentPosition;


    // 自定义属性值
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin = 5;
    /**
     * Chooses indicator behaviour in validateIndicator, prepareIndicators, createIndicatorViews
     * and onPageSelected; it is only assigned here, so style 1 applies: the indicator row is
     * hidden, but indicator views are still built and updated.
     */
    private int indicatorStyle = 1;
    /**
     * Pause between auto-play steps in milliseconds; scrollTime below is the length of each
     * animated scroll, handed to the replacement scroller.
     */
    private int delayTime = 2000;
    private int scrollTime = 800;
    private boolean isAutoPlay = true;
    private boolean scrollable = true;
    private int selectedDrawableRes = AppR.DrawableIds.live_onetoone_gray_radius;
    private int unselectedDrawableRes = AppR.DrawableIds.live_onetoone_white_radius;
    private int mLayoutResId = AppR.LayoutIds.item_secret_pic_pager;

    /**
     * Number of real items; page positions, counter text and indicator math all wrap on it.
     */
    private int count = 0;
    /**
     * -1 leaves the indicator row's layout gravity untouched.
     */
    private int gravity = -1;
    /**
     * Display index whose indicator is highlighted; starting at 1 matches the first indicator,
     * which createIndicatorViews draws as selected.
     */
    private int lastIndicatorPosition = 1;
    private int scaleType = 6;


    private AutoPlayHandler autoPlayHandler = new AutoPlayHandler();

    public SecretPicPager(Context context) {
        this(context, null);
    }

    public SecretPicPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecretPicPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        secretList = new ArrayList<>();
        displayList = new ArrayList<>();
        indicatorViews = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        // Fallback indicator size is one eightieth of the screen width, e.g. 1080 pixels wide
        // gives 13 pixels.
        defaultIndicatorSize = displayMetrics.widthPixels / 80;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        displayList.clear();
        // Attributes are read before inflating because they may replace mLayoutResId, and before
        // initScroller because they set scrollTime.
        applyAttributes(context, attrs);
        // Inflates into this view with attachToRoot true, so the returned root is this pager and
        // the lookups search its new children.
        View rootView = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        viewPager = rootView.findViewById(AppR.IdRes.bannerViewPager);
        indicatorLayout = rootView.findViewById(AppR.IdRes.circleIndicator);
        mTextView = rootView.findViewById(AppR.IdRes.tv_number);
        contentLayout = rootView.findViewById(AppR.IdRes.fl_content);
        initScroller();
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Without XML attributes the field initializers stay, and indicatorWidth and
        // indicatorHeight remain 0.
        if (attrs == null) return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppR.StyleableRes.Banner);
        indicatorWidth = typedArray.getDimensionPixelSize(AppR.StyleableRes.Banner_indicator_width, defaultIndicatorSize);
        indicatorHeight = typedArray.getDimensionPixelSize(AppR.StyleableRes.Banner_indicator_height, defaultIndicatorSize);
        indicatorMargin = typedArray.getDimensionPixelSize(AppR.StyleableRes.Banner_indicator_margin, 5);
        selectedDrawableRes = typedArray.getResourceId(AppR.StyleableRes.Banner_indicator_drawable_selected, AppR.DrawableIds.live_onetoone_white_radius);
        unselectedDrawableRes = typedArray.getResourceId(AppR.StyleableRes.Banner_indicator_drawable_unselected, AppR.DrawableIds.live_onetoone_gray_radius);
        scaleType = typedArray.getInt(AppR.StyleableRes.Banner_image_scale_type, scaleType);
        delayTime = typedArray.getInt(AppR.StyleableRes.Banner_delay_time, 2000);
        scrollTime = typedArray.getInt(AppR.StyleableRes.Banner_scroll_time, 800);
        isAutoPlay = typedArray.getBoolean(AppR.StyleableRes.Banner_is_auto_play, true);
        mLayoutResId = typedArray.getResourceId(AppR.StyleableRes.Banner_banner_layout, mLayoutResId);
        typedArray.recycle();
    }

    /**
     * 初始化ViewPager的滑动速率
     */
    private void initScroller() {
        // Swaps the ViewPager's private mScroller for a FixedSpeedScroller through reflection so
        // page animations last scrollTime ms; if the field can't be reached the error is logged
        // and the default scroller stays.
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new FixedSpeedScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }

    /**
     * 设置图片数据
     */
    public SecretPicPager setSecrets(List<Zily_SecretPicBean> list) {
        // Copies the references into a new list, so later size changes to the caller's list don't
        // alter count; list must be non-null. Call this before show or showAt, which read
        // secretList and count.
        List<Zily_SecretPicBean> secrets = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            secrets.add(list.get(i));
        }
        this.secretList = secrets;
        this.count = secrets.size();
        return this;
    }

    public SecretPicPager show() {
        return showAt(0);
    }

    /**
     * index is a real item index. Every call rebuilds displayList and resets the adapter, so it
     * also serves to refresh after data changes.
     */
    public SecretPicPager showAt(int index) {
        validateIndicator();
        setImageList(secretList);
        // Adds 1 to skip the leading copy page, e.g. index 0 opens display page 1 and index 2
        // opens page 3.
        int currentItem = index + 1;
        setData(currentItem);
        return this;
    }

    /**
     * Throws when titles and images differ in number; only indicator styles 3, 4 and 5 run this
     * check.
     */
    private void checkTitleCount() {
        if (titles.size() != secretList.size())
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
    }

    private void validateIndicator() {
        final int imageCount = this.count;
        switch (indicatorStyle) {
            case 1:
                this.indicatorLayout.setVisibility(View.GONE);
                break;
            case 2:
                break;
            case 3:
                checkTitleCount();
                break;
            case 4:
                this.indicatorLayout.setVisibility(View.GONE);
                checkTitleCount();
                break;
            case 5:
                checkTitleCount();
                break;
        }
    }

    private void prepareIndicators() {
        // Clearing here matters because setImageList appends afterwards; without it repeated
        // showAt calls would stack pages.
        displayList.clear();
        if (indicatorStyle == 1 || indicatorStyle == 4 || indicatorStyle == 5) {
            createIndicatorViews();
        }
    }

    /**
     * Builds one indicator per real item, the first drawn selected; all are kept in indicatorViews
     * for onPageSelected, but only styles 1 and 4 add them to indicatorLayout.
     */
    private void createIndicatorViews() {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(context);
            indicator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight);
            params.leftMargin = indicatorMargin;
            params.rightMargin = indicatorMargin;
            if (i == 0) indicator.setImageResource(selectedDrawableRes);
            else indicator.setImageResource(unselectedDrawableRes);
            indicatorViews.add(indicator);
            switch (indicatorStyle) {
                case 1:
                case 4:
                    indicatorLayout.addView(indicator, params);
                    break;
                case 2:
                    break;
            }
        }
    }

    private void setImageList(List<Zily_SecretPicBean> secrets) {
        // On null or empty data, the previous pages are dropped and nothing is rebuilt.
        if (secrets == null || secrets.size() <= 0) {
            displayList.clear();
            Log.e(tag, "The image data set is empty.");
            return;
        }
        prepareIndicators();
        // Builds count + 2 entries: index 0 is the last item and index count + 1 the first, so
        // items A, B, C give C, A, B, C, A and swiping past either end lands on a copy of the item
        // wrapped to.
        for (int i = 0; i <= count + 1; i++) {
            ImageView imageView = new ImageView(context);
            Zily_SecretPicBean secret = null;
            if (i == 0) secret = secrets.get(count - 1);
            else if (i == count + 1) secret = secrets.get(0);
            else secret = secrets.get(i - 1);
            displayList.add(secret);
        }
    }

    /**
     * position is a display index, not a real one; out-of-range calls and calls before the first
     * show are ignored. Because copy pages share item objects, unlocking page 1 also unlocks page
     * count + 1, and notifyDataSetChanged rebuilds every page since getItemPosition returns
     * POSITION_NONE.
     */
    public void unlockItem(int position) {
        if (displayList == null || displayList.size() <= position || adapter == null) {
            return;
        }
        displayList.get(position).unLock();
        adapter.notifyDataSetChanged();
    }

    private void setData(int currentItem) {
        // The adapter and page listener are created once, so repeated showAt calls add no
        // duplicate listeners; setAdapter still runs each time so the pager rebuilds from the new
        // displayList.
        if (adapter == null) {
            this.adapter = new SecretPicAdapter();
            this.viewPager.addOnPageChangeListener(this);
        }
        this.viewPager.setAdapter(adapter);
        this.viewPager.setFocusable(true);
        this.viewPager.setCurrentItem(currentItem);
        if (gravity != -1) indicatorLayout.setGravity(gravity);
        // Swiping is off for zero or one item, where wrapping would only move between copies of
        // the same item.
        if (scrollable && count > 1) this.viewPager.setScrollable(true);
        else this.viewPager.setScrollable(false);
        if (isAutoPlay) startAutoPlay();
    }

    public void startAutoPlay() {
        // Removing first keeps at most one pending auto-play step however often this is called.
        autoPlayHandler.removeCallbacks(autoPlayRunnable);
        autoPlayHandler.postDelayed(autoPlayRunnable, delayTime);
    }

    public void stopAutoPlay() {
        autoPlayHandler.removeCallbacks(autoPlayRunnable);
    }

    private final Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // With fewer than two items or auto-play off, nothing is rescheduled; startAutoPlay
            // must be called again to resume.
            if (count > 1 && isAutoPlay) {
                // Steps 1, 2, …, count + 1, then back to 1: with count = 3, position 3 gives 4
                // (the copy of the first item) and 4 gives 4 % 4 + 1 = 1.
                currentPosition = currentPosition % (count + 1) + 1;
                // Coming from the trailing copy, page 1 shows the same item, so it jumps without
                // animation and posts the next step at once instead of waiting delayTime.
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    autoPlayHandler.post(autoPlayRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    autoPlayHandler.postDelayed(autoPlayRunnable, delayTime);
                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isAutoPlay) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) stopAutoPlay();
        }
        return super.dispatchTouchEvent(event);
    }

    //翻页的位置转换
    public int toRealPosition(int position) {
        // Maps a display index to a real index: with count = 3, page 0 gives −1 % 3 = −1,
        // corrected to 2, and page 4 gives 3 % 3 = 0. count must be positive, which holds whenever
        // pages exist.
        int realPosition = (position - 1) % count;
        if (realPosition < 0) realPosition += count;
        return realPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On idle or at the start of a drag, a copy page is replaced by its real twin without
        // animation, page 0 by count and page count + 1 by 1, so the user never reaches the
        // pager's true ends.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (currentPosition == 0) viewPager.setCurrentItem(count, false);
                else if (currentPosition == count + 1) viewPager.setCurrentItem(1, false);
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (currentPosition == count + 1) viewPager.setCurrentItem(1, false);
                else if (currentPosition == 0) viewPager.setCurrentItem(count, false);
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tracks swipes and setCurrentItem calls alike, including the silent jumps above and the
        // auto-play steps.
        currentPosition = position;
        if (indicatorStyle == 1 || indicatorStyle == 4 || indicatorStyle == 5) {
            // Indicators are indexed by real position: with count = 3, display page 4 highlights
            // (4 − 1 + 3) % 3 = 0 and page 0 highlights 2.
            indicatorViews.get((lastIndicatorPosition - 1 + count) % count).setImageResource(unselectedDrawableRes);
            indicatorViews.get((position - 1 + count) % count).setImageResource(selectedDrawableRes);
            lastIndicatorPosition = position;
        }
        // Converts to a 1-based item number for the counter, mapping copy pages to their twins,
        // e.g. page 0 of 3 reads 3/3 and page 4 reads 1/3.
        if (position == 0) position = count;
        if (position > count) position = 1;

        if (position <= count) {
            mTextView.setText(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_album_a) + position + "/" + count + ")");
        }
    }

    /**
     * 监听事件
     */
    @Deprecated
    public SecretPicPager setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * 监听事件
     */
    public SecretPicPager setOnUnlockClickListener(OnUnlockClickListener unlockClickListener) {
        this.unlockClickListener = unlockClickListener;
        return this;
    }

    /**
     * Creates a fresh page view per displayList entry each time one is needed; views are not
     * reused.
     */
    class SecretPicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return displayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand below.
            View inflateView = LayoutInflater.from(context).inflate(AppR.LayoutIds.item_secret_pic, null);
            CamdyImageView imageView = inflateView.findViewById(AppR.IdRes.secretImageView);
            final TextView tv_unlock = inflateView.findViewById(AppR.IdRes.tv_unlock);
            Zily_SecretPicBean data = displayList.get(position);
            tv_unlock.setText(data.price + " diamonds\nunlock");
            // Unlocked items load the plain image and hide the price label; locked ones load
            // through loadLockedImage and show it.
            if (data.isUnlock()) {
                tv_unlock.setVisibility(View.GONE);
                ImageLoader.loadImage(imageView, data.url);
            } else {
                tv_unlock.setVisibility(VISIBLE);
                ImageLoader.loadLockedImage(data.url, imageView);
            }
            View ivPlay = inflateView.findViewById(AppR.IdRes.iv_play);
            ivPlay.setVisibility(data.isVideo() ? VISIBLE : GONE);
            container.addView(inflateView);

            // The captured position is the display index; toRealPosition turns it into an index
            // into the list given to setSecrets.
            if (itemClickListener != null) {
                inflateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.bytedance.applog.tracker.Tracker.onClick(v);
                        itemClickListener.onItemClick(toRealPosition(position));
                    }
                });
            }
            if (unlockClickListener != null) {
                tv_unlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.bytedance.applog.tracker.Tracker.onClick(v);
                        unlockClickListener.onUnlockClick(toRealPosition(position));
                    }
                });
            }

            return inflateView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, which is
            // how unlock changes become visible.
            return POSITION_NONE;
        }
    }
}
