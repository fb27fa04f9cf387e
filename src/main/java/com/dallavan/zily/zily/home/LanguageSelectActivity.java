/*
 * Lists a fixed set of languages as rows inflated into a LinearLayout and marks the row whose code
 * matches the "lang" extra. A tap saves that code into the stored register bean, posts an
 * IndexHolder event and closes the screen.
 */
package com.dallavan.zily.zily.home;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.event.IndexHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * Language list; the "lang" extra marks the current one. A pick is stored as the user's lang
 * (read back by EditUserInfoActivity on the IndexHolder event) and closes the screen.
 */
public class LanguageSelectActivity extends BaseActivity {
    /**
     * Each entry is {code, label}: the code is stored and the label is shown.
     */
    private static final String[][] LANGUAGES = {{"hi", "Hindi"}, {"ta", "Tamil"}, {"te", "Telugu"}, {"ma", "Malayalam"}};

    @Override
    protected int getLayoutId() {
        return R.layout.home_language_select;
    }

    @Override
    protected void afterInject() {
        String current = getIntent().getStringExtra("lang");
        LinearLayout list = findViewById(R.id.home_language_list);
        for (String[] language : LANGUAGES) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.home_language_item, list, false);
            row.setText(language[1]);
            // Marks a row as selected only when its code equals the extra; with no extra, no row
            // is marked.
            row.setSelected(language[0].equals(current));
            row.setOnClickListener(v -> {
                // The bean is read again at tap time, so other stored user fields are saved back
                // unchanged.
                RegisterBean bean = UserStorage.getRegisterBean(mContext);
                bean.userInfo.lang = language[0];
                UserStorage.saveRegisterBean(mContext, bean);
                // The event is posted after the save, so a subscriber that reloads the bean sees
                // the new language.
                EventBus.getDefault().post(IndexHolder.of(0));
                finish();
            });
            list.addView(row);
        }
    }
}
