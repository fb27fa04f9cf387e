/*
 * setItems stores the context, a copy of the items and the cancel flag, and it must run before
 * show, which inflates with that context. show builds one row per item in list order, adds a
 * cancel row if asked, and opens a focusable, full-width PopupWindow at the bottom of the anchor's
 * window. Text size and title visibility are read when show runs, so their setters take effect
 * from the next show.
 */
package com.dallavan.zily.zily.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.widget.popup.item.ReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing ReportItems; a tap on a row hands that item to the listener and closes the
 * sheet. Subclasses may give another layout holding the same title and list views.
 */
public abstract class ReportSheet {
    public interface OnItemClickListener {
        void onItemClick(ReportItem item);
    }

    private final List<ReportItem> items = new ArrayList<>();
    private Context context;
    private boolean showCancel;
    private boolean showTitle = true;
    private float textSize = 15f;
    private OnItemClickListener listener;

    /**
     * show uses the views found in this layout without a null check.
     */
    protected int getLayoutResId() {
        return R.layout.home_report_sheet;
    }

    public void setItems(Context context, List<ReportItem> items, boolean showCancel) {
        this.context = context;
        this.items.clear();
        // items must be non-null. Copying it means later changes to the caller's list do not reach
        // the sheet.
        this.items.addAll(items);
        this.showCancel = showCancel;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        View content = LayoutInflater.from(context).inflate(getLayoutResId(), null);
        // Each show builds a new window and new rows, so calling show twice opens two sheets.
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The empty ColorDrawable is transparent and gives the window a background.
        window.setBackgroundDrawable(new ColorDrawable());
        content.findViewById(R.id.home_sheet_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);
        LinearLayout list = content.findViewById(R.id.home_sheet_items);
        for (ReportItem item : items) {
            addRow(list, item.title, v -> {
                // The sheet closes on any row tap, even with no listener set. The item captured
                // for this row is what reaches the listener.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
        if (showCancel) {
            // The cancel row uses the platform's cancel text and only closes the sheet, with no
            // callback.
            addRow(list, context.getString(android.R.string.cancel), v -> window.dismiss());
        }
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void addRow(LinearLayout list, String text, View.OnClickListener click) {
        // Each row's layout root must be a TextView or the cast fails. Passing the list with
        // attachToRoot false gives the row the list's layout params, and addView attaches it
        // below.
        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.home_report_sheet_item, list, false);
        row.setText(text);
        row.setTextSize(textSize);
        row.setOnClickListener(click);
        list.addView(row);
    }
}
