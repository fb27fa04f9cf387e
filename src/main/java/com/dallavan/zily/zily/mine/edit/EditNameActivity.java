/*
 * Subclasses change only titleRes, read and write, and keep the layout and the save flow.
 * afterInject shows the current value from the stored RegisterBean and closes the screen at once
 * if no user is stored. save edits a copy of the stored user, so the stored bean changes only
 * after the server accepts the update. On error the screen stays open with a toast.
 */
package com.dallavan.zily.zily.mine.edit;

import android.text.TextUtils;
import android.widget.EditText;

import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.event.IndexHolder;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.UserEditAo;
import com.dallavan.zily.zily.mine.helper.TitleBarHelper;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the nickname: save sends the whole profile with the new value to the backend, stores it and
 * posts IndexHolder so the profile screens read it again. An empty value is refused.
 */
public class EditNameActivity extends BaseActivity {
    /**
     * Set in afterInject and read in save.
     */
    private EditText etContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    protected void afterInject() {
        TitleBarHelper titleBar = new TitleBarHelper(this);
        titleBar.setTitle(getString(titleRes()));
        titleBar.setBackListener(v -> finish());
        etContent = findViewById(R.id.et_content);
        RegisterBean registerBean = UserStorage.getRegisterBean(this);
        // Without a stored user there is nothing to edit, so the screen closes before the save
        // button gets its listener.
        if (registerBean == null || registerBean.userInfo == null) {
            finish();
            return;
        }
        etContent.setText(read(registerBean.userInfo));
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    /**
     * titleRes, read and write are the hooks that EditBioActivity overrides to edit extendInfo
     * instead of the nickname.
     */
    protected int titleRes() {
        return R.string.mine_edit_name;
    }

    protected String read(UserInfoBean user) {
        return user.nickname;
    }

    protected void write(UserInfoBean user, String value) {
        user.nickname = value;
    }

    private void save() {
        // Trimmed, so input made only of spaces counts as empty, and spaces around the text are
        // not saved.
        final String value = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.show(R.string.mine_empty_input);
            return;
        }
        // Read again at save time; save can only be reached after afterInject found a stored user
        // with userInfo.
        final RegisterBean registerBean = UserStorage.getRegisterBean(this);
        // The Gson round trip builds a separate object, so write changes only the copy; if the
        // call fails, the stored userInfo is unchanged.
        final UserInfoBean user = new Gson().fromJson(new Gson().toJson(registerBean.userInfo), UserInfoBean.class);
        write(user, value);
        // Every profile field is sent, not just the edited one, so the other fields go out with
        // their stored values.
        UserEditAo ao = new UserEditAo();
        ao.userId = user.userId;
        ao.headImg = user.headImg;
        ao.nickname = user.nickname;
        ao.sex = user.sex;
        ao.birthday = user.birthday;
        ao.extendInfo = user.extendInfo;
        // Shown before the call and hidden again in onFinish.
        LoadingDialog.create(mContext).show();
        MineApi.updateUserEdit(ao, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // Only now does the edited copy replace the stored userInfo; it is saved before
                // the event is posted, so subscribers that read UserStorage see the new value.
                registerBean.userInfo = user;
                UserStorage.saveRegisterBean(getApplicationContext(), registerBean);
                EventBus.getDefault().post(IndexHolder.of(0));
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The screen stays open with the typed text, so the user can tap save again.
                ToastUtils.show(R.string.str_network_error);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LoadingDialog.create(mContext).hide();
            }
        });
    }
}
