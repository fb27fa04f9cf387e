/*
 * Shows each TipMessage as a centred grey notice line holding the tip's content, and uses that
 * content as the summary.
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
import io.rong.imkit.custommessage.TipMessage;

/**
 * No portrait and centred horizontally, so tips span the middle of the list.
 */
@ProviderTag(messageContent = TipMessage.class, showPortrait = false, centerInHorizontal = true)
public class TipProvider extends IContainerItemProvider.MessageProvider<TipMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.notice(context);
    }

    /**
     * The tip's content is shown as is; TipMessage has no other field to display.
     */
    @Override
    public void bindView(View v, int position, TipMessage content, UIMessage message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(TipMessage data) {
        // Returns null; the Context overload below supplies the summary.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, TipMessage data) {
        // The summary is the same content the row shows.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, TipMessage content, UIMessage message) {
    }
}
