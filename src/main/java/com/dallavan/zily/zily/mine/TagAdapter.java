/*
 * Keeps its own list of tags, filled by setData, so changes to the caller's list reach the adapter
 * only through another setData call. getView reuses a recycled TextView when one is given and sets
 * the tag's name on it.
 */
package com.dallavan.zily.zily.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.data.TagBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment tags shown in a TagCloudLayout, one item_anchor_tag text each.
 */
public class TagAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Only setData changes this list; it holds the same TagBean objects as the caller's list.
     */
    private final List<TagBean> tags = new ArrayList<>();

    public TagAdapter(Context context, List<TagBean> data) {
        this.context = context;
        setData(data);
    }

    /**
     * Clears first, so passing null empties the adapter instead of keeping the old tags;
     * notifyDataSetChanged asks any attached view to redraw.
     */
    public void setData(List<TagBean> data) {
        tags.clear();
        if (data != null) tags.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() { return tags.size(); }

    @Override
    public TagBean getItem(int position) { return tags.get(position); }

    /**
     * The id is just the position, so ids do not follow a tag when setData reorders the list.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The casts require item_anchor_tag's root view to be a TextView; any other root throws
        // ClassCastException.
        TextView view = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_anchor_tag, parent, false);
        view.setText(getItem(position).tagName);
        return view;
    }
}
