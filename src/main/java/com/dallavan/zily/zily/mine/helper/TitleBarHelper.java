/*
 * Binds the back icon, centre title and save text of a shared title-bar layout in the given
 * activity, and exposes setters for them.
 */
package com.dallavan.zily.zily.mine.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.zily.zily.R;

public class TitleBarHelper {
    Activity mActivity;
    ImageView mIvBack;
    TextView mTvCenter;
    TextView mTvSave;

    public TitleBarHelper(Activity activity) {
        mActivity = activity;

        // Views are looked up only once, here, so construct this after setContentView. If the
        // layout lacks an id, that field stays null and the matching setter throws
        // NullPointerException.
        mIvBack = mActivity.findViewById(R.id.iv_back);
        mTvCenter = mActivity.findViewById(R.id.tv_center);
        mTvSave = mActivity.findViewById(R.id.tv_save);
    }

    public void setTitle(String title) {
        mTvCenter.setText(title);
    }

    public void hideSave() {
        mTvSave.setVisibility(View.GONE);
    }

    public void setBackListener(View.OnClickListener backListener) {
        mIvBack.setOnClickListener(backListener);
    }
}
