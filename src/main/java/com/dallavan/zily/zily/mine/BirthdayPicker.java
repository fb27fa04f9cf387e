/*
 * Builds a focusable popup around a DatePicker whose latest selectable date is fixed when the
 * popup is created. setBirthday can move the picker to a stored date beforehand. The confirm
 * button reads the picker's three fields, formats them and passes the text to the listener
 * registered with setOnBirthdaySelectListener. With no listener set, confirm only closes the
 * popup, just as cancel does.
 */
package com.dallavan.zily.zily.mine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.dallavan.zily.zily.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with a date picker; confirm hands the date on as "yyyy-MM-dd" and closes it.
 */
public class BirthdayPicker extends PopupWindow {

    public interface OnBirthdayPickListener {
        void onBirthdaySelected(String birthday);
    }

    private final DatePicker datePicker;
    private OnBirthdayPickListener listener;

    public BirthdayPicker(Activity activity) {
        // The true argument makes the popup focusable; it spans the parent's width and wraps its
        // layout's height.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_birthday_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Color 0 is fully transparent, so only the layout's own background shows.
        setBackgroundDrawable(new ColorDrawable(0));
        View root = getContentView();
        datePicker = root.findViewById(R.id.date_picker);
        // The limit is the moment of construction, so no future date can be picked; a popup left
        // open past midnight keeps the older limit.
        datePicker.setMaxDate(System.currentTimeMillis());
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // DatePicker months run from 0 to 11, hence the +1; year 1995, month 2, day 7
                // gives "1995-03-07". Locale.US keeps the digits ASCII.
                listener.onBirthdaySelected(String.format(Locale.US, "%04d-%02d-%02d",
                        datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
            }
            dismiss();
        });
    }

    /** Shows the given "yyyy-MM-dd" date; anything else leaves the picker on today. */
    public void setBirthday(String birthday) {
        try {
            Calendar c = Calendar.getInstance();
            // parse(String) reads only as far as the pattern needs, so "1990-05-20 00:00:00" also
            // selects 1990-05-20; null throws NullPointerException and text without a date throws
            // ParseException, both caught below.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
            // Calendar.MONTH is zero-based like DatePicker's month, so no adjustment is needed
            // here.
            datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException | NullPointerException ignored) {
        }
    }

    /**
     * Replaces any earlier listener; passing null makes confirm only dismiss.
     */
    public void setOnBirthdaySelectListener(OnBirthdayPickListener listener) {
        this.listener = listener;
    }
}
