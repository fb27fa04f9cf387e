/*
 * Builds a pop-up list of text buttons at run time inside btn_layout, plus a fixed cancel button.
 * BasePopView hands the inflated root to afterInject, which finds the container and tags cancel
 * with CANCEL_TAG. Callers then add buttons, each keyed by an int tag, and set a
 * ButtonClickListener. A click on any tagged view passes a fast-click filter, closes the pop-up
 * with animation and reports the tag, so cancel reports CANCEL_TAG.
 */
package com.dallavan.zily.zily.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.zily.zily.R;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.ScreenUtils;

public class PhotoChooserView extends BasePopView implements View.OnClickListener {
    private ButtonClickListener chooserListener;
    private LinearLayout buttonLayout;
    private TextView cancelView;
    /**
     * A caller-added button with tag 99 would be reported exactly like cancel.
     */
    public final static int CANCEL_TAG = 99;

    public PhotoChooserView(Context context) {
        super(context);
    }

    public PhotoChooserView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public PhotoChooserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_photo_choose_pop_view;
    }

    @Override
    protected void afterInject(View rootView) {
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.btn_layout);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        cancelView.setTag(CANCEL_TAG);
        cancelView.setOnClickListener(this);
    }

    public void removeAllButtons() {
        buttonLayout.removeAllViews();
    }

    public void addButton(int tag, String text) {
        addColoredButton(tag, text, mContext.getResources().getColor(R.color.black));
    }

    public void addColoredButton(int tag, String text, int color) {
        // Tags are unique: adding a tag that is already present does nothing, and the first text
        // and color stay.
        if (hasButton(tag)) {
            return;
        }

        // Tag 0 gets no divider. Every other tag is preceded by a 0.5dp line with 15dp side
        // margins, so a first button tagged 0 has no line above it while each later one does.
        if (tag != 0) {
            View dividerView = new View(mContext);
            dividerView.setBackgroundResource(R.color.black_10);
            LinearLayout.LayoutParams dividerViewLP = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mContext, 0.5f));
            dividerViewLP.leftMargin = ScreenUtils.dp2px(mContext, 15);
            dividerViewLP.rightMargin = ScreenUtils.dp2px(mContext, 15);
            buttonLayout.addView(dividerView, dividerViewLP);
        }
        TextView view = new TextView(mContext);
        view.setTag(tag);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(color);
        view.setOnClickListener(this);
        view.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(mContext, 48));
        buttonLayout.addView(view, params);
    }

    /**
     * Dividers carry no tag, so the instanceof check skips them. Only the first matching button is
     * removed; the divider above it stays.
     */
    public void removeButton(int tag) {
        int count = buttonLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            if (!(buttonLayout.getChildAt(i).getTag() instanceof Integer)) continue;
            TextView textView = (TextView) buttonLayout.getChildAt(i);
            int id = (int) textView.getTag();
            if (id == tag) {
                buttonLayout.removeView(textView);
                break;
            }
        }
    }

    /**
     * The index counts every child, dividers included. With buttons tagged 0 and 1 the children
     * are button, divider, button, so index 2 is the second button.
     */
    public TextView getButton(int index) {
        if (buttonLayout.getChildCount() > 0) {
            return (TextView) buttonLayout.getChildAt(index);
        }
        return null;
    }

    /**
     * Same scan as removeButton, but it only reports whether a child carries the tag.
     */
    public boolean hasButton(int tag) {
        int count = buttonLayout.getChildCount();
        boolean rlt = false;
        for (int i = 0; i < count; i++) {
            if (!(buttonLayout.getChildAt(i).getTag() instanceof Integer)) continue;
            TextView textView = (TextView) buttonLayout.getChildAt(i);
            int id = (int) textView.getTag();
            if (id == tag) {
                rlt = true;
                break;
            }
        }
        return rlt;
    }

    public void setChooserListener(ButtonClickListener listener) {
        this.chooserListener = listener;
    }

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);

        // A click that ClickUtils.isFastClick treats as a rapid repeat is recorded by the tracker
        // and then dropped.
        if(ClickUtils.isFastClick())
            return;
        super.onClick(v);

        // Only tagged views close the pop-up and notify; cancel and every added button carry a
        // tag.
        if (v.getTag() != null) {
            dismissWithAnimation(true);

            if (chooserListener != null) {
                chooserListener.onButtonClick((int) v.getTag());
            }
        }
    }

    public interface ButtonClickListener {
        public void onButtonClick(int tag);
    }
}
