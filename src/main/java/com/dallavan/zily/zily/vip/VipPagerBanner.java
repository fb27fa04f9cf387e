/*
 * setData copies the given banners into the pager's own list and installs a new PagerAdapter that
 * reads from that list. Each page is inflated when the pager asks for its position and removed
 * from the container when the pager destroys it. setData returns the pager itself so calls can be
 * chained.
 */
package com.dallavan.zily.zily.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.home.data.Zily_BannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP page's banner: one page per Zily_BannerInfo with its picture, title and description.
 */
public class VipPagerBanner extends ViewPager {
    /**
     * Only setData changes this list, and it replaces the adapter each time it does.
     */
    private final List<Zily_BannerInfo> items = new ArrayList<>();

    public VipPagerBanner(Context context) {
        this(context, null);
    }

    public VipPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPagerBanner setData(List<Zily_BannerInfo> data) {
        items.clear();
        // Null data throws NullPointerException from addAll; an empty list gives a pager with no
        // pages.
        items.addAll(data);
        // A new adapter per call, instead of notifyDataSetChanged, makes the pager build every
        // page again from the new list.
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key returned by instantiateItem, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Zily_BannerInfo info = items.get(position);
                View page = LayoutInflater.from(getContext()).inflate(R.layout.item_vip_banner, container, false);
                // When configDrawable is null, the image view keeps whatever the layout sets.
                if (info.configDrawable != null) {
                    ((ImageView) page.findViewById(R.id.iv_banner)).setImageResource(info.configDrawable);
                }
                ((TextView) page.findViewById(R.id.tv_title)).setText(info.configTitle);
                ((TextView) page.findViewById(R.id.tv_desc)).setText(info.configDesc);
                // Inflated without attaching, then added here, because a PagerAdapter must add its
                // page to the container itself.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the page view that instantiateItem returned for this position.
                container.removeView((View) object);
            }
        });
        return this;
    }
}
