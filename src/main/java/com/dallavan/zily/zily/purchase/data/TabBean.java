package com.dallavan.zily.zily.purchase.data;

/** One home tab of the page style (v.a.getPageStyle). */
public class TabBean implements Comparable<TabBean> {
    private String tabName;
    private int sort;
    private int querySign;

    public String getTabName() {
        return tabName;
    }

    public int getSort() {
        return sort;
    }

    public int getQuerySign() {
        return querySign;
    }

    /** Tabs order by their sort value (ViewPageFragment sorts the page list with it). */
    @Override
    public int compareTo(TabBean other) {
        return Integer.compare(sort, other.sort);
    }
}
