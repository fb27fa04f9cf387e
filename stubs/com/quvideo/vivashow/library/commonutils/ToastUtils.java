// Stand-in for the maker's vivashow commonutils: toasts (plain, and with an icon beside the text).
package com.quvideo.vivashow.library.commonutils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dynamicload.framework.util.AppContextHolder;

public class ToastUtils {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(String text) {
        show(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(AppContextHolder.getContext().getString(resId));
    }

    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showErrorToast(String text) {
        show(text);
    }

    public static Toast createIconToast(Context context, String text, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        TextView tv = new TextView(context);
        tv.setText(text);
        layout.addView(icon);
        layout.addView(tv);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    public static Toast makeWithIcon(Context context, String text, int iconRes) {
        return createIconToast(context, text, iconRes);
    }
}
