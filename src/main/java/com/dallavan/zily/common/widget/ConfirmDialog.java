/*
 * Builds a dialog without a title bar from a fixed layout and wires both buttons once in the
 * constructor. Each click reads the current listener field, which is why listeners may be set or
 * replaced at any time. A listener replaces the default dismissal, so it has to dismiss the dialog
 * itself when that is wanted.
 */
package com.dallavan.zily.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.View;
import android.widget.TextView;

import com.dallavan.Zily.R;

/**
 * Title, message and two buttons. A button without a listener dismisses the dialog; listeners may
 * be set after show().
 */
public class ConfirmDialog extends Dialog {
    private final TextView title, message, confirm, cancel;
    private OnConfirmListener onConfirm;
    private OnCancelListener onCancel;

    public ConfirmDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
        title = findViewById(R.id.common_confirm_title);
        message = findViewById(R.id.common_confirm_message);
        confirm = findViewById(R.id.common_confirm_ok);
        cancel = findViewById(R.id.common_confirm_cancel);
        confirm.setOnClickListener(v -> {
            if (onConfirm != null) onConfirm.onClick(); else dismiss();
        });
        cancel.setOnClickListener(v -> {
            if (onCancel != null) onCancel.onClick(); else dismiss();
        });
    }

    @Override
    public void setTitle(CharSequence text) {
        // Dialog.setTitle(int) resolves the string and calls this override, so both forms fill and
        // show this view.
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void setContent(CharSequence text) {
        setMessage(text);
    }

    public void setConfirmText(CharSequence text) {
        confirm.setText(text);
    }

    public void setCancelText(CharSequence text) {
        cancel.setText(text);
    }

    /**
     * The label comes from a string resource id, and any earlier listener is replaced. Passing
     * null restores dismiss-on-click.
     */
    public void setConfirmButton(int textRes, OnConfirmListener listener) {
        confirm.setText(textRes);
        onConfirm = listener;
    }

    public void setCancelButton(int textRes, OnCancelListener listener) {
        cancel.setText(textRes);
        onCancel = listener;
    }

    public interface OnConfirmListener {
        void onClick();
    }

    public interface OnCancelListener {
        void onClick();
    }
}
