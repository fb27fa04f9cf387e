package com.dallavan.zily.zily.widget.popup.item;

import android.graphics.drawable.Drawable;

/**
 * One row of a ReportSheet: its text, the tag handed back on a tap, an optional icon and whether
 * it is marked.
 */
public class ReportItem {
    public String title;
    public String tag;
    public Drawable icon;
    public boolean selected;

    public ReportItem(String title, String tag, Drawable icon, boolean selected) {
        this.title = title;
        this.tag = tag;
        this.icon = icon;
        this.selected = selected;
    }
}
