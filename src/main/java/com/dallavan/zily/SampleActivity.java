/*
 * Test screen with play, enter and guide buttons. Every click is reported through Tracker.onClick,
 * and enter then logs in and opens home with the stored registration data.
 */
package com.dallavan.zily;

import android.view.View;
import android.widget.Button;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.Zily.R;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;

/**
 * Three buttons; only "enter" does more than the Tracker.onClick call.
 */
public class SampleActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        // Layout that holds the play, enter and guide ids looked up in afterInject.
        return R.layout.activity_sample;
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        final Button play = findViewById(R.id.play);
        Button fun = findViewById(R.id.enter);
        Button guide = findViewById(R.id.guide);
        fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // mActivity and mContext come from BaseActivity. The register bean is read from
                // UserStorage at click time, so it reflects whatever was stored last.
                ActivityLauncher.loginAndGoHome(mActivity, UserStorage.getRegisterBean(mContext));
            }
        });
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
            }
        });
    }
}
