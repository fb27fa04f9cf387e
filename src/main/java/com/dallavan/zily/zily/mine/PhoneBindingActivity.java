/*
 * Binds a 10-digit phone number to the signed-in account using a 6-digit one-time code sent by
 * SMS. "Get OTP" checks the number, calls sendMessageCode and starts a 60-second countdown on the
 * handler, and the OTP button reappears when the countdown ends. bindPhone sends the number, the
 * code, a signature and the system language. On success it stores the number with a "+91" prefix
 * and switches the screen to its bound state. It also posts an EventBus event that MineFragment
 * listens for. An account that already has a mobile number opens straight into the bound state,
 * and the main button then leads to VIP feedback.
 */
package com.dallavan.zily.zily.mine;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.data.EventBusBaseData;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.image.ImageLoader;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.mine.data.MessageCodeAo;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.helper.AppUpdateHelper;
import com.dallavan.zily.zily.mine.helper.TitleBarHelper;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.FastClickUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.MD5;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

public class PhoneBindingActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText etPhoneNumber;

    private EditText etOtp;
    public TextView tvBindToAccount;
    public TextView tvPhoneNumber;
    /**
     * Set from the input when "Get OTP" is tapped and read by sendMessageCode; bindPhone reads the
     * input again itself.
     */
    public String phone;
    public View getOptView;
    public TextView tvReset;
    public View otpView;
    private ImageView ivBanner;
    /**
     * Runs the resend countdown; onDestroy and a successful bind remove its pending callbacks.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return AppR.LayoutIds.activity_phonebinding;
    }

    @Override
    protected void afterInject() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(this);
        titleBarHelper.setTitle(getResources().getString(AppR.ResString.str_bindingnum));
        titleBarHelper.hideSave();
        ivBack = (ImageView) findViewById(AppR.IdRes.iv_back);
        ivBack.setOnClickListener(this);
        getOptView = findViewById(AppR.IdRes.tv_getopt);
        tvReset = (TextView) findViewById(AppR.IdRes.tv_reset);
        tvBindToAccount = (TextView) findViewById(AppR.IdRes.tv_bindtoaccount);
        etPhoneNumber = (EditText) findViewById(AppR.IdRes.et_phone_number);
        tvPhoneNumber = (TextView) findViewById(AppR.IdRes.tv_phone_number);
        etOtp = (EditText) findViewById(AppR.IdRes.et_otp);
        otpView = findViewById(AppR.IdRes.tv_otp);
        ivBanner = (ImageView) findViewById(AppR.IdRes.iv_banner);
        //获取banner图
        String configValue = ConfigHelper.getConfigValue("PhoneBindingUrl");
        // When no banner URL is configured, the banner is hidden rather than left empty.
        if (TextUtils.isEmpty(configValue)){
            ivBanner.setVisibility(View.GONE);
        }else {
            ImageLoader.loadImage(ivBanner,configValue);
        }
        addTextWatchers();
        getOptView.setOnClickListener(this);
        tvBindToAccount.setOnClickListener(this);
        ivBanner.setOnClickListener(this);
        // An account that is already bound skips the OTP flow. The button is enabled and
        // relabelled, and the number field is locked.
        String mobile = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.mobile;
        if (!TextUtils.isEmpty(mobile)) {
            tvPhoneNumber.setText(AppR.ResString.str_phone_bind_success);
            hideOtpViews();
            tvBindToAccount.setAlpha(1f);
            tvBindToAccount.setClickable(true);
            tvBindToAccount.setText(AppR.ResString.str_go_vipfeedback);
            etPhoneNumber.setFocusable(false);
            // The stored mobile carries the three-character "+91" prefix written by bindPhone, so
            // "+919876543210" is shown as "9876543210".
            etPhoneNumber.setText(mobile.substring(3));
            etPhoneNumber.setClickable(false);
        }
    }

    private void addTextWatchers() {
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit state is recomputed only while no mobile is stored, so a bound screen
                // keeps its enabled button.
                if (TextUtils.isEmpty(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.mobile)) {
                    updateSubmitState();
                }
            }
        });

        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.mobile)) {
                    updateSubmitState();
                }
            }
        });
    }

    private void updateSubmitState() {
        String otpText = etOtp.getText().toString().trim();
        String phoneText = etPhoneNumber.getText().toString().trim();
        // The button is enabled only when the code has exactly 6 characters and the number exactly
        // 10 after trimming. A 9-digit number or a 5-digit code leaves it at half opacity and not
        // clickable.
        if (otpText.length() == 6 && phoneText.length() == 10) {
            tvBindToAccount.setClickable(true);
            tvBindToAccount.setAlpha(1f);
        } else {
            tvBindToAccount.setClickable(false);
            tvBindToAccount.setAlpha(0.5f);
        }
    }
    /**
     * Seconds left in the resend countdown, reset to 60 each time a code is requested.
     */
    private int time = 60;
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        if (FastClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == AppR.IdRes.iv_back) {
            finish();
        } else if (v.getId() == AppR.IdRes.tv_getopt) {
            phone = etPhoneNumber.getText().toString().trim();
            // Only a trimmed length of exactly 10 is accepted; anything else shows a toast and
            // sends nothing.
            if (phone.length() != 10) {
                ToastUtils.show(AppR.ResString.str_enter_correct_num);
                return;
            }
            // The code request is sent and the OTP button is swapped for the countdown label at
            // once. Because the button stays hidden until the countdown ends, only one countdown
            // runs at a time.
            sendMessageCode();
            getOptView.setVisibility(View.GONE);
            tvReset.setVisibility(View.VISIBLE);
            time = 60;
            tvReset.setText(getResources().getString(AppR.ResString.str_resend, String.valueOf(time)));
            // Re-posts itself every 1000 ms and updates the label each tick. The first tick shows
            // 59, and the label reaches 0 after 60 ticks.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    time--;
                    tvReset.setText(getResources().getString(AppR.ResString.str_resend, String.valueOf(time)));
                    // When the countdown ends, the OTP button returns and submit is disabled until
                    // the user enters the fields again.
                    if (time <= 0) {
                        tvReset.setVisibility(View.GONE);
                        getOptView.setVisibility(View.VISIBLE);
                        tvBindToAccount.setClickable(false);
                        tvBindToAccount.setAlpha(0.5f);
                    } else {
                        handler.postDelayed(this, 1000);
                    }

                }
            }, 1000);


        } else if (v.getId() == AppR.IdRes.tv_bindtoaccount) {
            // The action is chosen by the number label: once it reads the bind-success text, the
            // button opens feedback instead of binding again.
            String bindNum = tvPhoneNumber.getText().toString();
            if (TextUtils.equals(bindNum, getResources().getString(AppR.ResString.str_phone_bind_success))) {
                ActivityLauncher.startFeedbackActivity(2);
            } else {
                bindPhone();
            }
        }else if (v.getId()==AppR.IdRes.iv_banner){
            //跳转到更新界面
            String configValue = ConfigHelper.getConfigValue("offlineApk");
            // The update dialog is offered only when an offline APK is configured; otherwise the
            // tap does nothing.
            if (TextUtils.isEmpty(configValue)){
                return;
            }
            AppUpdateHelper.showUpdateDialog(this);
        }

    }

    private void bindPhone() {
        MessageCodeAo messageCodeAo = new MessageCodeAo();
        // The signature is the upper-case MD5 hex of the app id joined to the app secret;
        // sendMessageCode computes it the same way.
        messageCodeAo.sign = MD5.md5(AppConfig.getAppId() + AppConfig.getAppSecret()).toUpperCase();
        messageCodeAo.code = etOtp.getText().toString().trim();
        phone = etPhoneNumber.getText().toString().trim();
        // An empty number stops the bind with an error toast before any request is made.
        if (!TextUtils.isEmpty(phone)) {
            phone.trim();
        } else {
            ToastUtils.showErrorToast("PhoneNum is Error");
            return;
        }
        messageCodeAo.phone = phone;
        RegisterBean user = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfo = user.userInfo;
        messageCodeAo.userId = userInfo.userId;
        Configuration myConfig = AppContextHolder.getContext().getResources().getConfiguration();
        Locale sysLocale;
        // From API 24 (N) on, the first of the configured locales is used; older versions read the
        // single legacy locale field. Only the language code is sent, such as "en".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = myConfig.getLocales().get(0);
        } else {
            sysLocale = myConfig.locale;
        }
        messageCodeAo.lang = sysLocale.getLanguage();


        MineApi.bindPhone(messageCodeAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                etPhoneNumber.setFocusable(false);
                // The number is stored with a fixed "+91" prefix, and the bound-state display
                // later strips that prefix again.
                userInfo.mobile = "+91" + etPhoneNumber.getText().toString().trim();
                UserStorage.saveRegisterBean(AppContextHolder.getContext(), user);
                hideOtpViews();
                // A bind that succeeds mid-countdown cancels the pending tick, so the timer cannot
                // bring the OTP button back.
                handler.removeCallbacksAndMessages(null);
                etPhoneNumber.setClickable(false);
                tvPhoneNumber.setText(AppR.ResString.str_phone_bind_success);
                tvBindToAccount.setText(AppR.ResString.str_go_vipfeedback);
                EventBusBaseData eventBusBaseData = new EventBusBaseData();
                eventBusBaseData.KEY = EventBusBaseData.bindPhone;
                // MineFragment.getBindPhone checks for this key and hides its red dot.
                EventBus.getDefault().post(eventBusBaseData);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.showErrorToast(message);
            }
        });


    }

    private void hideOtpViews() {
        getOptView.setVisibility(View.GONE);
        etOtp.setVisibility(View.GONE);
        findViewById(AppR.IdRes.view).setVisibility(View.GONE);
        tvReset.setVisibility(View.GONE);
        otpView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removing pending ticks before destruction keeps the countdown from updating views of a
        // finished activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Expects phone to have been set and checked by onClick. The request carries the same
     * signature and language fields as bindPhone, but no code or user id.
     */
    private void sendMessageCode() {
        MessageCodeAo messageCodeAo = new MessageCodeAo();
        messageCodeAo.sign = MD5.md5(AppConfig.getAppId() + AppConfig.getAppSecret()).toUpperCase();
        if (!TextUtils.isEmpty(phone)) {
            phone.trim();
        }
        messageCodeAo.phone = phone;
        Configuration myConfig = AppContextHolder.getContext().getResources().getConfiguration();
        Locale sysLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = myConfig.getLocales().get(0);
        } else {
            sysLocale = myConfig.locale;
        }
        messageCodeAo.lang = sysLocale.getLanguage();
        MineApi.sendMessageCode(messageCodeAo, new RetrofitCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show(AppR.ResString.str_message_code_send_success);
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                ToastUtils.showErrorToast(message);
            }
        });
    }
}
