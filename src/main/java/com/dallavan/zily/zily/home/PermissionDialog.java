package com.dallavan.zily.zily.home;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dallavan.zily.zily.R;

/**
 * Explains why the app asks for storage and location; "allow" goes to the listener, which starts
 * the system request.
 */
public class PermissionDialog extends Dialog {

    public interface OnConfirmListener {
        void onClick();
    }

    private OnConfirmListener confirmListener;

    public PermissionDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.home_permission_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.home_permission_allow).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick();
            }
        });
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
