/*
 * Draws each SystemMessage as an ordinary side bubble styled by direction, always showing the
 * fixed im_system_welcome string, since the message itself carries no text.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.custommessage.SystemMessage;

/**
 * With no showPortrait or centering options, the ProviderTag defaults apply and the row lays out
 * like a user message.
 */
@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageItemProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.bubble(context);
    }

    @Override
    public void bindView(View v, int position, SystemMessage content, UIMessage message) {
        // Styling is redone on each bind because a recycled row may have shown a message of the
        // other direction.
        BubbleViews.style((TextView) v, message);
        ((TextView) v).setText(R.string.im_system_welcome);
    }

    @Override
    public Spannable getContentSummary(SystemMessage data) {
        // Returns null; the Context overload below supplies the summary.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, SystemMessage data) {
        // The summary is the same welcome string the bubble shows.
        return new SpannableString(context.getString(R.string.im_system_welcome));
    }

    @Override
    public void onItemClick(View view, int position, SystemMessage content, UIMessage message) {
    }
}
