package com.dallavan.zily.zily.widget.popup.item;

import android.graphics.drawable.Drawable;

/**
 * One row of a ReportSheet: its text and the tag handed back on a tap (the sheet draws no icon or mark).
 */
public class ReportItem {
    public String title;
    public String tag;

    public ReportItem(String title, String tag, Drawable icon, boolean selected) {
        this.title = title;
        this.tag = tag;
    }
}
