/*
 * Draws a feedback message as a chat bubble whose text opens the feedback screen when tapped.
 * newView inflates the item layout and caches its views in a holder. bindView picks the bubble
 * side and colours from the message direction and then attaches the click listener.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.zily.Zily_Service;

import io.rong.imkit.R;
import io.rong.imkit.custommessage.FeedBackMessage;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Registers this provider for FeedBackMessage content, with a portrait shown and the bubble not
 * centred.
 */
@ProviderTag(messageContent = FeedBackMessage.class, showPortrait = true, centerInHorizontal = false)
public class FeedBackMessageItemProvider extends IContainerItemProvider.MessageProvider<FeedBackMessage> {

    @Override
    public Spannable getContentSummary(FeedBackMessage data) {
        // The fixed "[FeedBack]" text is used as the conversation-list summary for every feedback
        // message.
        return new SpannableString("[FeedBack]");
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feedback_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.textView);
        holder.rootView = view.findViewById(R.id.rootView);
        view.setTag(holder);
        return view;
    }

    /**
     * Does not set the text itself, so what is displayed is whatever the inflated layout holds.
     */
    @Override
    public void bindView(View v, int position, FeedBackMessage content, final UIMessage message) {
        ViewHolder msgHolder = (ViewHolder) v.getTag();
        Resources resources = v.getContext().getResources();

        // Outgoing messages get the right bubble with white text and links. Incoming messages get
        // the left bubble, black text and the color_1EE5CB link colour.
        if(message.getMessageDirection() == Message.MessageDirection.SEND) {
            msgHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            msgHolder.message.setTextColor(resources.getColor(R.color.white));
            msgHolder.message.setLinkTextColor(resources.getColor(R.color.white));
        } else {
            msgHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            msgHolder.message.setTextColor(resources.getColor(R.color.black));

            msgHolder.message.setLinkTextColor(resources.getColor(R.color.color_1EE5CB));
        }
        // Attaches a new listener on every bind, replacing the one left by the view's earlier use.
        setClick(msgHolder.message);
    }

    private void setClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // The value 2 is passed unchanged to the feedback activity launcher from the
                // service locator.
                ServiceLocator.getService(Zily_Service.class).startFeedbackActivity(2);
            }
        });
    }

    /**
     * Taps are handled by the listener on the text view, not by this item callback.
     */
    @Override
    public void onItemClick(View view, int position, FeedBackMessage content, UIMessage message) {
    }

    class ViewHolder {
        TextView message;
        View rootView;
    }
}
