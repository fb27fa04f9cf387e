package io.rong.imkit.rongim;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/** The chat screen's message list adapter. */
public class MyMessageListAdapter extends MessageListAdapter {
    public MyMessageListAdapter(Context context) {
        super(context);
    }
}
