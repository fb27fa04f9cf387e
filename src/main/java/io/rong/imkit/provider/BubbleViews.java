package io.rong.imkit.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;

/** The plain rows of the app's message item providers: a text bubble and a centred notice line. */
class BubbleViews {
    static TextView bubble(Context context) {
        TextView view = new TextView(context);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    /** Sent on the right bubble in white, received on the left bubble in black. */
    static void style(TextView view, UIMessage message) {
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        view.setBackgroundResource(sent ? R.drawable.rc_ic_bubble_right : R.drawable.rc_ic_bubble_left);
        view.setTextColor(view.getResources().getColor(sent ? R.color.white : R.color.black));
    }

    static TextView notice(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        view.setTextSize(12);
        return view;
    }
}
