/*
 * Shows a small report popup below an anchor view; tapping it records the click, shows the
 * already-reported toast and closes the popup.
 */
package com.dallavan.zily.zily.helper;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.widget.popup.DimenUtils;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ToastUtils;

public class PopupHelper {
    public static void showFriendPopWindow(View view) {
        View viewPopupWindow;
        viewPopupWindow  = LayoutInflater.from(AppContextHolder.getContext()).inflate(AppR.LayoutIds.layout_report_popwindow, null);
        viewPopupWindow.measure(0, 0);
        // The popup is fixed at 90 by 48 dp and focusable; giving it a background drawable lets
        // taps outside it dismiss it.
        PopupWindow popupWindow = new PopupWindow(viewPopupWindow, DimenUtils.dpToPx(AppContextHolder.getContext(), 90), DimenUtils.dpToPx(AppContextHolder.getContext(), 48), true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        viewPopupWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                ToastUtils.show(AppR.ResString.live_onetoone_has_been_report);
                popupWindow.dismiss();

            }
        });
        // Shifting left by the popup width and right by the anchor width right-aligns the two,
        // e.g. a 300 px anchor and a 270 px popup give an x offset of 30 px; the popup sits 8 dp
        // below the anchor.
        popupWindow.showAsDropDown(view, -DimenUtils.dpToPx(AppContextHolder.getContext(), 90) + view.getWidth(), DimenUtils.dpToPx(AppContextHolder.getContext(), 8));

    }
}
