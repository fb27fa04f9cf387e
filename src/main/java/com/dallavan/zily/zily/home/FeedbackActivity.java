/*
 * Shows a feedback form. On submit it checks that the trimmed text is non-empty, fills a
 * FeedbackAo with the stored user id, the "from" type, the text and the e-mail, and sends it
 * through HomeApi; a successful reply shows a toast and closes the screen.
 */
package com.dallavan.zily.zily.home;

import android.text.TextUtils;
import android.widget.EditText;

import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.home.data.FeedbackAo;
import com.dallavan.zily.zily.home.remote.HomeApi;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

/**
 * Feedback form; the "from" extra is the feedback type (FeedbackAo.type, e.g. 1 from the rating
 * dialog). The text and an optional e-mail go to the backend, then the screen closes.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.home_feedback;
    }

    @Override
    protected void afterInject() {
        EditText contentText = findViewById(R.id.home_feedback_content);
        EditText emailText = findViewById(R.id.home_feedback_email);
        findViewById(R.id.home_feedback_submit).setOnClickListener(v -> {
            String content = contentText.getText().toString().trim();
            // Text that is blank or only spaces is rejected with a toast, and no request is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(R.string.home_feedback_empty);
                return;
            }
            FeedbackAo ao = new FeedbackAo();
            // Reads the saved register bean at submit time, so a user must be stored before this
            // screen is used.
            ao.userId = UserStorage.getRegisterBean(mContext).userInfo.userId;
            // Without the "from" extra the type defaults to 1.
            ao.type = getIntent().getIntExtra("from", 1);
            ao.content = content;
            // The e-mail is optional, so an empty field is sent as an empty string.
            ao.email = emailText.getText().toString().trim();
            // Only onSuccess is overridden here, so the toast and finish happen only on a
            // successful reply.
            HomeApi.createFeedback(ao, new RetrofitCallback<Object>() {
                @Override
                public void onSuccess(Object result) {
                    ToastUtils.show(R.string.home_feedback_sent);
                    finish();
                }
            });
        });
    }
}
