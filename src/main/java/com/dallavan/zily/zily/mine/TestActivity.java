/*
 * A placeholder screen that shows its layout; its click handler only logs the tap and applies the
 * fast-click filter.
 */
package com.dallavan.zily.zily.mine;

import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.zily.AppR;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;

public class TestActivity extends BaseActivity implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_test;
    }

    @Override
    protected void afterInject() {
    }

    /**
     * afterInject registers this listener on no view, so this handler runs only if a listener is
     * attached elsewhere.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (FastClickUtils.isFastClick()) {
            return;
        }
    }
}
