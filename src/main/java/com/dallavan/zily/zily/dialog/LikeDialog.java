/*
 * Shows a match dialog loaded from a layout: setters fill the avatar image and the text, and a tap
 * on the confirm button is passed to the listener set through setOnConfirmClickListener.
 */
package com.dallavan.zily.zily.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.zily.R;

/**
 * "You like each other" dialog: the anchor's avatar, a line of text and a button whose tap goes
 * to the listener (the callers open the chat from it).
 */
public class LikeDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onClick();
    }

    private final ImageView avatarView;
    private final TextView contentView;
    private OnConfirmClickListener confirmClickListener;

    public LikeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.home_like_dialog);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        avatarView = findViewById(R.id.home_like_avatar);
        contentView = findViewById(R.id.home_like_content);
        // The listener is read at tap time, so it may be set after construction; with none set, a
        // tap does nothing.
        findViewById(R.id.home_like_confirm).setOnClickListener(v -> {
            if (confirmClickListener != null) {
                confirmClickListener.onClick();
            }
        });
    }

    public void setHeadImage(String url) {
        // The image is loaded by ImageLoader from the url into the avatar view.
        ImageLoader.loadImage(avatarView, url);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }
}
