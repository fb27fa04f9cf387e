// Stand-in for the BRVAH 2.x adapter helper under the name com.adapterkit...BaseItemAdapter (readable member names);
// a thin subclass of the stand-in com.chad...BaseQuickAdapter, which does the work.
package com.adapterkit.library.adapter.base;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class BaseItemAdapter<T, VH extends ItemViewHolder> extends BaseQuickAdapter<T, VH> {
    public interface OnItemClickListener { void onItemClick(BaseItemAdapter adapter, View view, int position); }

    public BaseItemAdapter(int layoutResId, List<T> data) { super(layoutResId, data); }

    @SuppressWarnings("unchecked")
    @Override protected VH createBaseViewHolder(View view) { return (VH) new ItemViewHolder(view); }

    public void setOnItemClickListener(OnItemClickListener l) {
        super.setOnItemClickListener(l == null ? null : (a, v, p) -> l.onItemClick(this, v, p));
    }
}
