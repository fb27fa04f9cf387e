package com.dallavan.zily.zily.widget.banner;

/** Tap on a banner page; position is the index in the data list. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
