/*
 * Shows the about screen: the title bar gets its title, its save button hidden and back set to
 * close the screen, and a text view shows the app name followed by the version name.
 */
package com.dallavan.zily.zily.mine;

import android.widget.TextView;

import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.helper.TitleBarHelper;
import com.quvideo.base.utils.VersionUtils;

/**
 * About page: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void afterInject() {
        TitleBarHelper titleBar = new TitleBarHelper(this);
        titleBar.setTitle(getString(R.string.mine_about));
        // The page has nothing to save, so the shared title bar's save button is hidden.
        titleBar.hideSave();
        titleBar.setBackListener(v -> finish());
        ((TextView) findViewById(R.id.tv_version)).setText(
                getString(R.string.app_name) + " " + VersionUtils.getVersionName(this));
    }
}
