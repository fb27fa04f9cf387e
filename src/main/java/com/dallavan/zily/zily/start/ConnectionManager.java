/*
 * Singleton that sets up the app's shared connections: the socket through `ISocketService`, the
 * `IArgoraService` SDK with a QA or production app id, and the Retrofit HTTP client with
 * `SignInterceptor` and an error listener. `initHttp` reads the "device_id" preference that
 * `saveDeviceId` writes, so calling `saveDeviceId` first lets the HTTP config carry the stored id.
 * If an API call fails with either of two specific error codes, the listener posts work to the
 * main thread. That work calls `logout`, which disconnects the socket and clears the stored token
 * and user info, and then opens the logout screen.
 */
package com.dallavan.zily.zily.start;

import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dallavan.service.agora.IArgoraService;
import com.dallavan.service.app.IAppInfoService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.message.ISocketService;
import com.dallavan.service.rongim.RongIMConfig;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dynamicload.framework.context.AppContextHolder;
import com.quvideo.device.utils.DeviceUtils;
import com.quvideo.vivashow.library.commonutils.SharePreferenceUtils;
import com.vivalab.vivalite.retrofit.ApiCallback;
import com.vivalab.vivalite.retrofit.ApiServiceCache;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.config.ApiConfig;

/**
 *
 * 管理连接状态
 *
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the second check inside the class lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    private ConnectionManager() {

    }

    /**
     * Bound to the main looper, so the logout work posted from `onError` runs on the UI thread
     * whatever thread the callback arrives on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    //初始化并建立连接
    public void initThenAuthSocket() {
        // Does nothing when no socket service is registered, unlike the Agora and logout paths,
        // which call their services directly.
        ISocketService service = ServiceLocator.getService(ISocketService.class);
        if (null != service) {
            service.initThenAuthSocket();
        }
    }

    /**
     * Chooses the app id with `AppConfig.isQA`, then initialises the service with the application
     * context rather than any activity context.
     */
    public void initAgora() {
        String appid;
        if (AppConfig.isQA()) {
            appid = ServiceLocator.getService(IAppInfoService.class).getAgoraAppidQa();
        } else {
            appid = ServiceLocator.getService(IAppInfoService.class).getAgoraAppidPro();
        }
        ServiceLocator.getService(IArgoraService.class).init(AppContextHolder.getContext(), appid);
    }

    public void destroyAgora() {
        ServiceLocator.getService(IArgoraService.class).destroy();
    }

    public void initHttp() {
        // Drops the previous client and the cached API services first, so a repeated `initHttp`
        // call builds everything again from the new config instead of reusing old instances.
        resetHttp();
        //初始化retrofit
        boolean isProduction = !AppConfig.isQA();
        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
        // The device id comes from the "device_id" preference and is "" if `saveDeviceId` has
        // stored nothing yet. The app version comes from `getVersion`, which falls back to "1".
        ApiConfig apiConfigProxy = RetrofitClient.getConfig()
                .setProduction(isProduction)
                .setDebug(false)
                .setCallback(apiCallback)

                .setLanguage("en").setSecondLanguage("hi")

                .setClientInfo(DeviceUtils.getClientInfo(AppContextHolder.getContext()))
                .setDeviceId(String.valueOf(SharePreferenceUtils.getString(AppContextHolder.getContext(), "device_id", "")))
                .setQaHost(appInfoService.getHttpIpQa()).setProHost(appInfoService.getHttpIpPro())
                .setAppVersion(getVersion());
        // Registers request signing on the shared `ApiConfig` instance before
        // `RetrofitClient.init` runs.
        ApiConfig.getInstance().addInterceptor(new SignInterceptor());

        RetrofitClient.init(apiConfigProxy);
    }

    public void resetHttp() {
        RetrofitClient.reset();
        ApiServiceCache.clear();
    }

    /**
     * Returns the package's `versionName`, or "1" if the package lookup throws.
     */
    private String getVersion() {
        try {
            PackageInfo packageInfo = AppContextHolder.getContext().getPackageManager()
                    .getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        }
    }


    /**
     * Stores ANDROID_ID under "device_id" only when it is non-empty, is not the text "null", and
     * is not one fixed excluded value. Otherwise any id stored earlier is kept. A failed lookup
     * leaves the value "", so nothing is written.
     */
    public void saveDeviceId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(
                    AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //刷机过程中，有可能会造成获取的androidId 为空或者为null，此时不保存
        if (!TextUtils.isEmpty(androidId)
                && !"null".equals(androidId)
                && !"9774d56d682e549c".equals(androidId)) {

            //我们使用device_id为key, value为androidId，并且保存。
            SharePreferenceUtils.putString(AppContextHolder.getContext(), "device_id", androidId);
        }
    }

    /**
     * Disconnects the socket first, then blanks the saved token preference and clears user info.
     * It does not launch any screen; the `onError` path does that separately.
     */
    public void logout() {
        ISocketService service = ServiceLocator.getService(ISocketService.class);
        service.disConnect();

        SharePreferenceUtils.putString(AppContextHolder.getContext(), RongIMConfig.rongImTokenKey, "");
        UserStorage.clearUserInfo(AppContextHolder.getContext());
    }

    /**
     * Package-private entry point used by `NetWorkStateReceiver` to rebuild the socket connection
     * through the singleton.
     */
    void connect() {
        Log.d("OkSocket","connect-----------------------------");
        getInstance().disConnect();
        getInstance().initThenAuthSocket();
    }

    private void disConnect() {
    }

    /**
     * socket是否连接
     * */
    boolean isConnected(){
        return false;
    }

    /**
     * Listener passed to the HTTP config. Successes are ignored, and only the two error codes
     * below trigger any action.
     */
    ApiCallback.Listener apiCallback = new ApiCallback.Listener() {
        @Override
        public void onSuccess(String data) {

        }

        @Override
        public void onError(int code, String data) {
            //登录失效
            if (code == 30010205
                    || code == 30010204) {
                // Local state is cleared by `logout()` before `ActivityLauncher.logout` starts, so
                // the screen it opens sees no user data.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logout();
                        ActivityLauncher.logout(AppContextHolder.getContext());
                    }
                });
            }
        }
    };

}
