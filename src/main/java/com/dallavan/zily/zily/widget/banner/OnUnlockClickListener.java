package com.dallavan.zily.zily.widget.banner;

/** Tap on a page's unlock button; position is the index in the data list. */
public interface OnUnlockClickListener {
    void onUnlockClick(int position);
}
