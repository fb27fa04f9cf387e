/*
 * Shows each InformationNotificationMessage as a centred grey notice line, with its text taken
 * from getMessage(); CustomConversationFragment inserts such notices to show the customer-service
 * tip word.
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
import io.rong.message.InformationNotificationMessage;

/**
 * No portrait and centred horizontally, so the notice spans the middle of the list instead of
 * sitting beside an avatar.
 */
@ProviderTag(messageContent = InformationNotificationMessage.class, showPortrait = false, centerInHorizontal = true)
public class InfoNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<InformationNotificationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.notice(context);
    }

    /**
     * The row shows the notification's getMessage() text as is, with no sender name or time added.
     */
    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        ((TextView) v).setText(content.getMessage());
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        // Returns null; the Context overload below supplies the summary.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, InformationNotificationMessage data) {
        // The summary is the same text as the row.
        return new SpannableString(data.getMessage());
    }

    @Override
    public void onItemClick(View view, int position, InformationNotificationMessage content, UIMessage message) {
    }
}
