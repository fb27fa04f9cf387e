/*
 * Template activity: subclasses supply a layout id and may override afterInject, which runs once
 * the layout is set.
 */
package com.dallavan.zily.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * onCreate sets the content view from getLayoutId(), then calls afterInject().
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The content view must be set before afterInject so subclasses can look up views there.
        // By this point mContext and mActivity are already assigned.
        setContentView(getLayoutId());
        afterInject();
    }

    protected abstract int getLayoutId();

    protected void afterInject() {
    }
}
