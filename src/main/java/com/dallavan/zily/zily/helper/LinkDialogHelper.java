/*
 * Shows a confirm dialog with the link tip text whose top-up button closes it and opens the
 * purchase screen for the given product and source.
 */
package com.dallavan.zily.zily.helper;

import android.app.Activity;

import com.dallavan.zily.common.widget.ConfirmDialog;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dynamicload.framework.util.AppContextHolder;

public class LinkDialogHelper {
    public static void showTopUpDialog(Activity activity, String productId, int from) {
        // A missing or finishing activity cannot host a dialog, so nothing is shown.
        if (activity == null || activity instanceof Activity && activity.isFinishing()) {
            return;
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setTitle(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_link_tip));

        confirmDialog.setConfirmText(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_top_up));
        confirmDialog.setCancelText(AppContextHolder.getContext().getResources().getString(AppR.ResString.str_cancel));
        confirmDialog.show();
        // The confirm listener is attached after show(); the cancel button only gets its text in
        // this method.
        confirmDialog.setConfirmButton(AppR.ResString.str_top_up, new ConfirmDialog.OnConfirmListener() {

            @Override
            public void onClick() {
                confirmDialog.dismiss();
                // productId and from are passed through unchanged to the purchase screen.
                ActivityLauncher.startPurchaseActivity(activity, productId, from);
            }
        });
    }
}
