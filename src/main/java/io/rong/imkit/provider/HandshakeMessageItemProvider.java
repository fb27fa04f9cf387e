/*
 * Registers the provider for HandshakeMessage, which takes the notice row from BubbleViews but
 * hides it, so handshakes show nothing in the chat.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.HandshakeMessage;

@ProviderTag(messageContent = HandshakeMessage.class, showPortrait = false, centerInHorizontal = true)
public class HandshakeMessageItemProvider extends IContainerItemProvider.MessageProvider<HandshakeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.notice(context);
    }

    @Override
    public void bindView(View v, int position, HandshakeMessage content, UIMessage message) {
        // GONE rather than INVISIBLE, so the row takes no height in the list.
        v.setVisibility(View.GONE);
    }

    @Override
    public Spannable getContentSummary(HandshakeMessage data) {
        // The context-free summary is null; the Context overload below is the one that returns
        // text.
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, HandshakeMessage data) {
        // An empty summary, so a handshake adds no preview text for the conversation.
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, HandshakeMessage content, UIMessage message) {
    }
}
