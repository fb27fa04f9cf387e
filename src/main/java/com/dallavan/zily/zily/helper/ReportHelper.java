/*
 * Shows a report sheet anchored to a view with a single Report entry; choosing it only shows the
 * already-reported toast.
 */
package com.dallavan.zily.zily.helper;

import android.view.View;

import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.widget.popup.ReportSheet;
import com.dallavan.zily.zily.widget.popup.item.ReportItem;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper {

    public static final String REPORT_ID = "reportID";

    public static void showReportMenu(View view) {
        ReportSheet reportSheet = new ReportSheet() {
            @Override
            protected int getLayoutResId() {
                return super.getLayoutResId();
            }
        };
        List<ReportItem> arrays = new ArrayList<>();
        // REPORT_ID is the tag the click handler switches on to recognise this entry.
        arrays.add(new ReportItem("Report", REPORT_ID, null, false));
        reportSheet.setItems(AppContextHolder.getContext(), arrays, false);
        reportSheet.setTextSize(13.0F);
        reportSheet.setShowTitle(false);
        // Only the REPORT_ID tag is handled; any other tag does nothing.
        reportSheet.setOnItemClickListener(item -> {
            String actionId = item.tag;
            switch (actionId) {
                case REPORT_ID:
                    ToastUtils.show(AppR.ResString.live_onetoone_has_been_report);
                    break;
            }
        });
        reportSheet.show(view);
    }
}
