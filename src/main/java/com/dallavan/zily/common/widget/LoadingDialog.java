/*
 * Keeps one progress dialog per process and builds a new one when a different context asks for it.
 * All three factory methods go through getInstance.
 */
package com.dallavan.zily.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dallavan.Zily.R;

/**
 * Progress dialog. create/get/getInstance return the same dialog for the same context, so a
 * later hide() closes the one shown.
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private final Context owner;

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        owner = context;
        setContentView(R.layout.common_loading_dialog);
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        // Contexts are compared by identity, so a new context, even for a recreated screen, gets a
        // new dialog. The previous dialog is then no longer reachable through this class.
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public static LoadingDialog create(Context context) {
        return getInstance(context);
    }

    public static LoadingDialog get(Context context) {
        return getInstance(context);
    }

    @Override
    public void hide() {
        // Overridden so that hide() dismisses the dialog rather than only hiding its window; it
        // does nothing when the dialog is not showing.
        if (isShowing()) {
            dismiss();
        }
    }
}
