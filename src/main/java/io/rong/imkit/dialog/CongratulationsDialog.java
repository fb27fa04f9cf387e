/*
 * Builds a small dialog entirely in code: a vertical, centred column with the VIP congratulations
 * text above an OK button.
 */
package io.rong.imkit.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.R;

/** Shown once a VIP purchase has gone through. */
public class CongratulationsDialog extends Dialog {
    public CongratulationsDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // These paddings are raw pixels, not dp, so the margin looks smaller on denser screens.
        root.setPadding(48, 48, 48, 48);
        TextView text = new TextView(activity);
        text.setText(R.string.im_congratulations_vip);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        // OK only dismisses the dialog; the caller gets no callback.
        ok.setOnClickListener(v -> dismiss());
        root.addView(text);
        root.addView(ok);
        setContentView(root);
    }
}
