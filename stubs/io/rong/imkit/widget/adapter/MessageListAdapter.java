// Stand-in for RongCloud IMKit's MessageListAdapter: the message list's rows in sent-time order, each drawn by
// the item provider registered for its content (sent ones at the end side, centred ones in the middle,
// "!" beside a failed one); a tap goes to the provider's onItemClick.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> list = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        list.add(message);
    }

    public void add(UIMessage message, int position) {
        list.add(position, message);
    }

    public void remove(int position) {
        list.remove(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getMessage().getMessageId();
    }

    /** Position of the message with this id, or -1. */
    public int findPosition(long messageId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getMessage().getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /** Where a message sent at this time goes. */
    public int getPositionBySendTime(long sentTime) {
        int i = list.size();
        while (i > 0 && list.get(i - 1).getSentTime() > sentTime) {
            i--;
        }
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final UIMessage data = getItem(position);
        IContainerItemProvider.MessageProvider p = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
        final IContainerItemProvider.MessageProvider provider = p != null ? p
                : RongContext.getInstance().getMessageTemplate(UnknownMessage.class);
        LinearLayout row = (LinearLayout) convertView;
        if (row == null || row.getTag() != provider) {
            row = new LinearLayout(context);
            row.setPadding(16, 8, 16, 8);
            TextView failed = new TextView(context);
            failed.setText("!");
            failed.setTextColor(Color.RED);
            row.addView(failed);
            row.addView(provider.newView(context, row));
            row.setTag(provider);
        }
        boolean sent = data.getMessageDirection() == Message.MessageDirection.SEND;
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        // This stub reads only centerInHorizontal from ProviderTag and ignores showPortrait,
        // showReadState and showProgress. IMKit's adapter uses these to draw portraits, read state
        // and upload progress.
        row.setGravity(tag.centerInHorizontal() ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
        row.getChildAt(0).setVisibility(sent && data.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);
        final View content = row.getChildAt(1);
        provider.bindView(content, position, data.getContent(), data);
        row.setOnClickListener(v -> provider.onItemClick(content, position, data.getContent(), data));
        return row;
    }
}
