/*
 * Shows each HistoryDividerMessage as a centred grey notice line without a portrait, its text
 * taken straight from the message's content.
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
import io.rong.message.HistoryDividerMessage;

/**
 * showPortrait false and centerInHorizontal true lay the row across the middle of the list rather
 * than as a side bubble with an avatar.
 */
@ProviderTag(messageContent = HistoryDividerMessage.class, showPortrait = false, centerInHorizontal = true)
public class HistoryDividerMessageProvider extends IContainerItemProvider.MessageProvider<HistoryDividerMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.notice(context);
    }

    /**
     * Only the text is set, since BubbleViews.notice already fixed the gravity, colour and size
     * when the row was created.
     */
    @Override
    public void bindView(View v, int position, HistoryDividerMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(HistoryDividerMessage data) {
        // Returns null; the Context overload below supplies the summary.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, HistoryDividerMessage data) {
        // The summary uses the same text the row shows.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, HistoryDividerMessage content, UIMessage message) {
    }
}
