/*
 * Drives the login screen: it loops two background images vertically, routes taps on the sign-in
 * options, and turns a token from a third-party auth SDK or a fixed quick-login token into a
 * server login. loginWithToken first checks the device's SIM operator and a set of installed apps;
 * if any is found it only sends an analytics event and stops. Otherwise it posts a signed request,
 * stores the returned user, fetches account details, starts socket and IM connections and opens
 * the home screen. The loginType field, set before each login, picks the account type sent. One
 * shared loading dialog is shown on tap and hidden on the success, failure and cancel paths.
 */
package com.dallavan.zily.zily.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dallavan.service.app.IAppInfoService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.base.BaseActivity;
import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.FinishBroadcastHelper;
import com.dallavan.zily.zily.helper.BranchHelper;
import com.dallavan.zily.zily.helper.DeviceIdHelper;
import com.dallavan.zily.zily.helper.ImHelper;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.UserAo;
import com.dallavan.zily.zily.purchase.data.AccountService;
import com.dallavan.zily.zily.start.ConnectionManager;
import com.dynamicload.framework.util.FrameworkUtil;
import com.quvideo.auth.api.AuthApi;
import com.quvideo.auth.core.AuthServiceImpl;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.DeviceUtils;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.common.MD5;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivavideo.mobile.xyuserbehavior.UserBehaviorManager;

import java.util.HashMap;

/**
 * All six tappable views share this one click handler; a tap is matched by equals against the view
 * fields found in afterInject.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView googleLoginView; // google登录
    private ImageView facebookLoginView; // facebook登录
    private ImageView phoneLoginView; // 手机登录
    private TextView userAgreementView; // 用户协议
    private TextView privacyView; // 隐私
    private TextView quickLoginView; // 游客登录，快捷登录
    private BroadcastReceiver finishReceiver;
    /**
     * Sized to the screen width in afterInject and animated as a pair by runnable.
     */
    private ImageView bgImage1, bgImage2;
    /**
     * Created together with the activity, so it runs the background loop on the thread that builds
     * the activity.
     */
    public Handler handler = new Handler();
    /**
     * Milliseconds used both as each animation's duration and as the re-post delay, so a new cycle
     * starts just as the previous one ends.
     */
    public static final int time = 20000;
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Moves bgImage1 from its place down by its own full height.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    1);

            translateAnimation.setInterpolator(new LinearInterpolator());
            translateAnimation.setDuration(time);
            // Starts bgImage2 one own height above its place and brings it back, so it comes in
            // from above while bgImage1 leaves below at the same speed.
            TranslateAnimation translateAnimation2 = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    -1,
                    Animation.RELATIVE_TO_SELF,
                    0);

            translateAnimation2.setInterpolator(new LinearInterpolator());
            translateAnimation2.setDuration(time);
            bgImage1.startAnimation(translateAnimation);
            bgImage2.startAnimation(translateAnimation2);
            // Re-posting itself makes the loop endless; only onDestroy clearing the handler stops
            // it.
            handler.postDelayed(runnable, time);
        }
    };


    @Override
    protected int getLayoutId() {
        return AppR.layout.activity_login;
    }

    @Override
    protected void afterInject() {
        bgImage1 = (ImageView) findViewById(AppR.id.iv_login_bg_1);
        bgImage2 = (ImageView) findViewById(AppR.id.iv_login_bg_2);
        googleLoginView = findViewById(AppR.id.iv_login_google);
        facebookLoginView = findViewById(AppR.id.iv_login_facebook);
        phoneLoginView = findViewById(AppR.id.iv_login_phone);
        userAgreementView = findViewById(AppR.id.tv_user_agree);
        privacyView = findViewById(AppR.id.tv_privacy);
        quickLoginView = findViewById(AppR.id.tv_quick_login);
        googleLoginView.setOnClickListener(this);
        facebookLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        quickLoginView.setOnClickListener(this);
        BehaviorTracker.getInstance().onKVEvent(this, "Zily_loginpage_visit", new HashMap<>());

        // The same params object is set on both images, so they always end up the same size.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgImage1.getLayoutParams();
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Height follows from width alone, e.g. a 1080 px wide screen gives round(1080 ×
        // 2.6666666666666665) = 2880 px.
        int height = (int) Math.round(width * 2.6666666666666665);
        layoutParams.height = height;
        layoutParams.width = width;
        bgImage1.setLayoutParams(layoutParams);
        bgImage2.setLayoutParams(layoutParams);
        // Runs the first cycle at once rather than after a delay.
        handler.post(runnable);
    }


    /**
     * Set by startThirdPartyLogin and by quick login, read by getAccountType when the login
     * request is built; phone login leaves it at its previous value.
     */
    private int loginType;

    @Override
    public void onClick(View v) {
        com.bytedance.applog.tracker.Tracker.onClick(v);
        // Drops rapid repeated taps so a login cannot be started twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.equals(googleLoginView)) {
            trackClick(googleLoginView);
            // Google passes 25, which getAccountType turns into account type 4; the dialog is
            // shown after the auth call has started.
            startThirdPartyLogin(25);
            LoadingDialog.getInstance(mContext).show();

        } else if (v.equals(facebookLoginView)) {
            trackClick(facebookLoginView);
            startThirdPartyLogin(28);
            LoadingDialog.getInstance(mContext).show();

        } else if (v.equals(phoneLoginView)) {
            trackClick(phoneLoginView);
            startPhoneLogin();

        } else if (v.equals(userAgreementView)) {
            ActivityLauncher.startNormalWebview(this, ServiceLocator.getService(IAppInfoService.class).getUrlProtocol(), getString(AppR.ResString.str_user_agreement));
        } else if (v.equals(privacyView)) {
            ActivityLauncher.startNormalWebview(this, ServiceLocator.getService(IAppInfoService.class).getUrlPrivacy(), getString(AppR.ResString.str_privacy_policy));
        } else if (v.equals(quickLoginView)) {
            // Quick login checks the network first; offline it only shows a toast and never shows
            // the dialog.
            if (!NetworkUtils.isNetworkConnected(mContext)) {
                ToastUtils.show(AppR.ResString.str_network_error);
                return;
            }
            LoadingDialog.getInstance(mContext).show();
            trackClick(quickLoginView);
            // 0 matches neither third-party code, so getAccountType sends 7.
            loginType = 0;
            Bundle bundle = new Bundle();
            // A fixed token stands where an auth SDK would put a real one, under the same
            // "accesstoken" key that loginWithToken reads.
            bundle.putString("accesstoken", "quick login");
            loginWithToken(bundle);
        }
    }


    /**
     * Stores loginType before starting auth so getAccountType sees it when onAuthSuccess calls
     * loginWithToken. Cancel and failure are treated alike: the same toast, and the dialog is
     * hidden.
     */
    private void startThirdPartyLogin(int loginType) {
        this.loginType = loginType;
        AuthServiceImpl authService = new AuthServiceImpl();
        authService.auth(this.loginType, this, new AuthApi.AuthCallback() {
            @Override
            public void onAuthSuccess(int platform, Bundle bundle) {
                loginWithToken(bundle);
            }

            @Override
            public void onAuthCancel(int platform) {
                Toast.makeText(mContext, AppR.ResString.str_login_failed, Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();
            }

            @Override
            public void onAuthFailed(int platform, int code, String msg) {
                Toast.makeText(mContext, AppR.ResString.str_login_failed, Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();
            }
        });
    }


    private void loginWithToken(Bundle bundle) {
        // 有SIM运营商或已安装第三方APP时只上报，不登录
        if (!TextUtils.isEmpty(LoginHelper.getTelephonyManager().getSimOperator()) || LoginHelper.isAlipayInstalled(FrameworkUtil.getContext()) || LoginHelper.isQqInstalled(FrameworkUtil.getContext())
                || LoginHelper.isDouyinInstalled(FrameworkUtil.getContext()) || LoginHelper.isDazongInstalled(FrameworkUtil.getContext()) || LoginHelper.isTaobaoInstalled(FrameworkUtil.getContext()) || LoginHelper.isMeituanInstalled(FrameworkUtil.getContext())) {
            // NetType carries the network operator code; threeApp lists each app found, each
            // followed by a pipe, e.g. Alipay and QQ give "AliPay|QQ|".
            HashMap<String, String> map = new HashMap<>();
            map.put("NetType", LoginHelper.getTelephonyManager().getNetworkOperator());
            StringBuffer stringBuffer = new StringBuffer();
            if (LoginHelper.isAlipayInstalled(FrameworkUtil.getContext())) {
                stringBuffer.append("AliPay|");
            }
            if (LoginHelper.isQqInstalled(FrameworkUtil.getContext())) {
                stringBuffer.append("QQ|");
            }
            if (LoginHelper.isDouyinInstalled(FrameworkUtil.getContext())) {
                stringBuffer.append("Douyin|");
            }
            if (LoginHelper.isDazongInstalled(FrameworkUtil.getContext())) {
                stringBuffer.append("DaZong|");
            }
            if (LoginHelper.isTaobaoInstalled(FrameworkUtil.getContext())) {
                stringBuffer.append("TaoBao|");
            }
            if (LoginHelper.isMeituanInstalled(FrameworkUtil.getContext())) {
                stringBuffer.append("MeiTuan|");
            }
            // When only the SIM operator tripped the check the list is empty and the threeApp key
            // is left out.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                map.put("threeApp", stringBuffer.toString());
            }
            BehaviorTracker.getInstance().onKVEvent(FrameworkUtil.getContext(), "Zily_Login_HadThreeApp", map);
            LoadingDialog.getInstance(mContext).hide();
            return;
        }
        IAppInfoService iAppInfoService = ServiceLocator.getService(IAppInfoService.class);
        String token = bundle.getString("accesstoken");
        UserAo userAo = new UserAo();
        // The sign is the upper-case MD5 hex of appId followed directly by appSecret.
        userAo.sign = MD5.md5(iAppInfoService.getAppId() + iAppInfoService.getAppSecret()).toUpperCase();
        userAo.accountType = getAccountType();
        userAo.accessToken = token;
        // Falls back to an empty string when no device id has been stored yet.
        userAo.device = String.valueOf(PrefUtils.getString(this.getApplicationContext(), "device_id", ""));
        MineApi.login(userAo, new RetrofitCallback<RegisterBean>() {
            @Override
            public void onSuccess(RegisterBean registerBean) {
                // A null body saves nothing and navigates nowhere; onFinish still hides the
                // dialog.
                if (registerBean != null) {
                    // Saved before the detail request, so the user is stored even if that request
                    // fails; it is saved again below after gold and vipStatus are merged in.
                    UserStorage.saveRegisterBean(mContext, registerBean);
                    trackLoginSuccess(registerBean);
                    AccountAo accountAo = new AccountAo();
                    accountAo.userId = registerBean.userInfo.userId;
                    AccountService.getAccountDetail(accountAo, new RetrofitCallback<AccountDetail>() {
                        @Override
                        public void onSuccess(AccountDetail accountDetail) {
                            LoadingDialog.getInstance(mContext).hide();
                            // A null detail hides the dialog but skips navigation, leaving the
                            // user on this screen.
                            if (accountDetail != null) {
                                // The stored copy always has AETD set to false.
                                accountDetail.AETD = false;
                                registerBean.userInfo.gold = accountDetail.gold;
                                registerBean.userInfo.vipStatus = accountDetail.vipStatus;
                                UserStorage.saveRegisterBean(FrameworkUtil.getContext(), registerBean);
                                UserStorage.saveAccountDetail(mContext, accountDetail);
                                ActivityLauncher.loginAndGoHome(LoginActivity.this, registerBean);
                            }
                        }

                        @Override
                        public void onError(int errCode, String msg) {
                            super.onError(errCode, msg);
                            LoadingDialog.getInstance(mContext).hide();
                            ActivityLauncher.loginAndGoHome(LoginActivity.this, registerBean);
                        }

                        @Override
                        public void onNoNetWork() {
                            super.onNoNetWork();
                            LoadingDialog.getInstance(mContext).hide();
                            ActivityLauncher.loginAndGoHome(LoginActivity.this, registerBean);

                        }

                        @Override
                        public void onException(Throwable e) {
                            super.onException(e);
                            LoadingDialog.getInstance(mContext).hide();
                            ActivityLauncher.loginAndGoHome(LoginActivity.this, registerBean);

                        }
                    });
                    // These run right after the detail request is queued, not after it returns, so
                    // they happen whatever that request yields.
                    ConnectionManager.getInstance().initThenAuthSocket();
                    ImHelper.connectIm();
                    PrefUtils.putLong(mContext, "first_login_success_timsamp", System.currentTimeMillis());
                    // The behaviour SDK is keyed by userInfo.id, while the account request uses
                    // userInfo.userId.
                    UserBehaviorManager.get().setUserUniqueID(mContext, String.valueOf(registerBean.userInfo.id));
                    BranchHelper.reportLoginEvent();
                }
            }

            @Override
            public void onError(int errCode, String msg) {
                super.onError(errCode, msg);
                Toast.makeText(mContext, AppR.ResString.str_login_failed, Toast.LENGTH_SHORT).show();
                LoadingDialog.getInstance(mContext).hide();
                // Server errors are logged as "code_message", e.g. 401 and "expired" give reason
                // "401_expired".
                reportLoginFailure(errCode, msg);
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                ToastUtils.show(AppR.ResString.str_network_error);
                LoadingDialog.getInstance(mContext).hide();
                // Exceptions and lost connections report code 0, e.g. "0_Network error".
                reportLoginFailure(0, e.getMessage());
            }

            @Override
            public void onNoNetWork() {
                super.onNoNetWork();
                ToastUtils.show(AppR.ResString.str_network_error);
                LoadingDialog.getInstance(mContext).hide();
                reportLoginFailure(0, "Network error");
            }

            @Override
            public void onFinish() {
                // Hides the dialog when the login call ends, which can be before the nested detail
                // request has finished.
                LoadingDialog.getInstance(mContext).hide();
                super.onFinish();
            }
        });
    }

    /**
     * Logs a custom Branch event with two fixed properties, then reads the advertising id and IP
     * on a background thread and writes them to the log; any exception there is caught and printed
     * so the thread cannot crash the app.
     */
    private void initBranch() {
        new io.branch.referral.util.BranchEvent("Some_Custom_Event")
                .addCustomDataProperty("Custom_Event_Property_Key11", "Custom_Event_Property_val11")
                .addCustomDataProperty("Custom_Event_Property_Key22", "Custom_Event_Property_val22")
                .logEvent(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String aaid = DeviceIdHelper.getAaid(FrameworkUtil.getContext());
                    DeviceUtils.getAndroidId(mContext);
                    Log.e("Branch", "Branch aaid " + aaid + "  ip  " + DeviceUtils.getIpAddress(mContext));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the failure event with the stored device id, empty if none, and the reason built from
     * the code and message.
     */
    private void reportLoginFailure(int errCode, String msg) {
        String event = "Zily_login_login_failure";
        HashMap<String, String> map = new HashMap<>();
        map.put("device", String.valueOf(PrefUtils.getString(mContext, "device_id", "")));
        map.put("reason", errCode + "_" + msg);
        BehaviorTracker.getInstance().onKVEvent(mContext, event, map);
    }

    @Override
    protected void onPause() {
        // Any pause hides the dialog so it cannot stay up over another screen.
        LoadingDialog.getInstance(mContext).hide();
        super.onPause();
    }

    /**
     * google渠道 - 4
     * 其他 - 7
     * facebook - 1
     */
    private int getAccountType() {
        // The click handler passes 28 for Facebook and 25 for Google; any other value, including
        // quick login's 0, falls to 7.
        int type;
        if (loginType == 28) {
            type = 1;
        } else if (loginType == 25) {
            type = 4;
        } else {
            type = 7;
        }
        return type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message with a null token stops runnable from re-posting and
        // touching views after destroy.
        handler.removeCallbacksAndMessages(null);
        LoadingDialog.getInstance(mContext).hide();
        // Unregisters a receiver still held from startPhoneLogin so it is not leaked.
        if (finishReceiver != null) {
            FinishBroadcastHelper.unregisterFinishReceiver(this, finishReceiver);
            finishReceiver = null;
        }
    }


    private void startPhoneLogin() {
        // Dropping any earlier receiver first keeps at most one registered, however often phone
        // login is tapped.
        if (finishReceiver != null) {
            FinishBroadcastHelper.unregisterFinishReceiver(this, finishReceiver);
            finishReceiver = null;
        }
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the finish-login action counts; the receiver unregisters itself before
                // closing the screen, and isFinishing keeps finish from running twice.
                if ("intent.action.finish.login.activity".equals(intent.getAction())) {
                    if (finishReceiver != null) {
                        FinishBroadcastHelper.unregisterFinishReceiver(LoginActivity.this, finishReceiver);
                        finishReceiver = null;
                    }
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        };
        FinishBroadcastHelper.registerFinishLoginReceiver(this, finishReceiver);
    }

    private void trackClick(View view) {
        // Stays empty if the view is none of the four login views, and the event is still sent
        // with that empty name.
        String event = "";
        if (view.equals(googleLoginView)) {
            event = "Zily_login_login_google_click";
        } else if (view.equals(facebookLoginView)) {
            event = "Zily_login_login_facebook_click";
        } else if (view.equals(phoneLoginView)) {
            event = "Zily_login_login_phone_click";
        } else if (view.equals(quickLoginView)) {
            event = "Zily_login_quicklogin_click";
        }
        BehaviorTracker.getInstance().onKVEvent(this, event, new HashMap<>());
    }

    // 记录登录成功之后
    private void trackLoginSuccess(RegisterBean registerBean) {
        // Skips tracking when the body or its userInfo is missing.
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }
        String event = "Zily_login_login_success";
        HashMap<String, String> map = new HashMap<>();
        // isRegister 0 is reported as "first", any other value as "active".
        String behavior = registerBean.userInfo.isRegister == 0 ? "first" : "active";
        map.put("behavior", behavior);
        map.put("source", registerBean.userInfo.source);
        map.put("device", String.valueOf(PrefUtils.getString(mContext, "device_id", "")));
        BehaviorTracker.getInstance().onKVEvent(this, event, map);

        // The registration event is sent on every successful login, new or returning user, always
        // with method "device".
        trackRegistration("device");
    }

    public void trackRegistration(String method) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fb_registration_method", method);
        BehaviorTracker.getInstance().onKVEvent(mContext, "fb_mobile_complete_registration", map);
    }

    /**
     * Sends the same success event as trackLoginSuccess, but with no null checks and no
     * registration event, so a null userInfo would throw here.
     */
    private void sendLoginSuccessEvent(RegisterBean bean) {
        HashMap<String, String> map = new HashMap<>();
        String behavior = bean.userInfo.isRegister == 0 ? "first" : "active";
        map.put("behavior", behavior);
        map.put("source", bean.userInfo.source);
        map.put("device", String.valueOf(PrefUtils.getString(mContext, "device_id", "")));
        BehaviorTracker.getInstance().onKVEvent(this, "Zily_login_login_success", map);
    }

}
