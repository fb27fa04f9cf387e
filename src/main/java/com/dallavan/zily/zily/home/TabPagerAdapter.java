/*
 * Feeds a list of fragments and an optional parallel list of titles to a ViewPager.
 * FragmentPagerAdapter asks getItem for each position's fragment once and keeps it in the
 * FragmentManager afterwards. A null fragment list becomes an empty list, while a null title list
 * leaves every page untitled.
 */
package com.dallavan.zily.zily.home;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
* @Description：tab标签的Adapter
*/
public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    protected List<Fragment> fragments;
    protected List<String> titles;

    public TabPagerAdapter(FragmentManager fm) {
        this(fm, null,null);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Replacing null with an empty list lets getCount and addFragment work without null
        // checks.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
    }

    public void addFragment(Fragment fragment) {
        // isEmpty is true only for a null list, not for one with zero entries, so an existing
        // empty list is kept and appended to.
        if (isEmpty()) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // The position must be below getCount; the pager never asks otherwise.
        return isEmpty() ? null : fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    public boolean isEmpty() {
        return fragments == null;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The titles list needs at least as many entries as fragments, or this throws
        // IndexOutOfBoundsException for the later pages.
        return titles == null ? null : titles.get(position);
    }
}
