/*
 * Shows each TextMessage as a bubble, white on the right when sent and black on the left when
 * received, holding the message's text; the summary is that same text.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.TextMessage;

/**
 * With no layout options, the ProviderTag defaults apply, so text rows sit beside a portrait.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.bubble(context);
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        // Styling is redone on each bind because a recycled row may have shown a message of the
        // other direction.
        BubbleViews.style((TextView) v, message);
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        // Returns null; the Context overload below supplies the summary.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, TextMessage data) {
        // The summary is the full message text.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, UIMessage message) {
    }
}
