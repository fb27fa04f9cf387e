/*
 * Shows any message whose type IMKit could not decode as a centred grey line reading
 * im_message_unknown, with the same string as the summary.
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
import io.rong.imlib.model.UnknownMessage;

/**
 * No portrait and centred horizontally, so unreadable messages look like notices rather than
 * bubbles.
 */
@ProviderTag(messageContent = UnknownMessage.class, showPortrait = false, centerInHorizontal = true)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<UnknownMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.notice(context);
    }

    /**
     * The text is fixed, whatever the undecoded message held.
     */
    @Override
    public void bindView(View v, int position, UnknownMessage content, UIMessage message) {
        ((TextView) v).setText(R.string.im_message_unknown);
    }

    @Override
    public Spannable getContentSummary(UnknownMessage data) {
        // Returns null; the Context overload below supplies the summary.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, UnknownMessage data) {
        // Resolving the string resource needs a Context, which only this overload receives.
        return new SpannableString(context.getString(R.string.im_message_unknown));
    }

    @Override
    public void onItemClick(View view, int position, UnknownMessage content, UIMessage message) {
    }
}
