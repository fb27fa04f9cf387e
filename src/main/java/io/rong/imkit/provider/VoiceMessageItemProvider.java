/*
 * Shows each VoiceMessage as a direction-styled bubble with its length in seconds followed by a
 * double-quote mark, and plays the audio from the message's URI when tapped. The provider keeps
 * one MediaPlayer, and each tap releases the current one before starting the next, so only one
 * clip sounds at a time.
 */
package io.rong.imkit.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.VoiceMessage;

/** A voice message as a bubble with its length; a tap plays it. */
@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {
    /**
     * The application context, so the player does not hold on to an activity.
     */
    private final Context context;
    /**
     * The player currently in use; null when nothing is playing.
     */
    private MediaPlayer player;

    public VoiceMessageItemProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return BubbleViews.bubble(context);
    }

    /**
     * For example, a 7-second clip reads 7".
     */
    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
        BubbleViews.style((TextView) v, message);
        ((TextView) v).setText(content.getDuration() + "\"");
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return null;
    }

    @Override
    public Spannable getContentSummary(Context context, VoiceMessage data) {
        return new SpannableString(context.getString(R.string.im_message_voice));
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        // Releasing first cuts off a clip that is still playing when another bubble is tapped.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
                // Clears the field only if this is still the current player; a later tap may
                // already have replaced it.
                if (player == mp) {
                    player = null;
                }
            }
        });
        try {
            player.setDataSource(context, content.getUri());
            // prepare() is synchronous and runs on the calling (UI) thread while the source loads.
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }
}
