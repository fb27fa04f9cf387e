package com.dallavan.zily.zily.mine.edit;

import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.zily.R;

/**
 * Edits the bio (extendInfo) the same way EditNameActivity edits the nickname.
 */
public class EditBioActivity extends EditNameActivity {

    @Override
    protected int titleRes() {
        return R.string.mine_edit_bio;
    }

    @Override
    protected String read(UserInfoBean user) {
        return user.extendInfo;
    }

    @Override
    protected void write(UserInfoBean user, String value) {
        user.extendInfo = value;
    }
}
