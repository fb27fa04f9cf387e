// Stand-in for the BRVAH 2.x BaseViewHolder under the name com.adapterkit...ItemViewHolder.
package com.adapterkit.library.adapter.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public class ItemViewHolder extends BaseViewHolder {
    public ItemViewHolder(View view) { super(view); }
}
