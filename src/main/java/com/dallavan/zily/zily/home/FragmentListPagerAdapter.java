package com.dallavan.zily.zily.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments;
    protected List<String> titles;

    public FragmentListPagerAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // A null fragment list becomes an empty one, so isEmpty() is false after construction.
        // Titles are kept as given; getPageTitle returns null when there are none, and otherwise
        // needs them indexed like the fragments.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = titles;
    }

    public void addFragment(Fragment fragment) {
        if (isEmpty()) {
            fragments = new ArrayList<Fragment>();
        }
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int index) {
        return isEmpty() ? null : fragments.get(index);
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : fragments.size();
    }

    /**
     * True only when the list is null, not when it has no entries.
     */
    public boolean isEmpty() {
        return fragments == null ? true : false;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles.get(position);
    }
}
