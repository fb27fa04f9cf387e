package com.dallavan.zily.zily.home;

import static com.dallavan.zily.AppTestSupport.idleUntil;

import android.view.View;

import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.UserAo;
import com.quvideo.xiaoying.common.MD5;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/** Login as LoginActivity's quick login does, and clicks past the app's 500 ms click debounce. */
final class HomeTestSupport {
  private HomeTestSupport() {
  }

  static RegisterBean login() throws Exception {
    UserAo ao = new UserAo();
    ao.accountType = 7;
    ao.accessToken = "home-test";
    ao.device = "test-device";
    ao.sign = MD5.md5(AppConfig.getAppId() + AppConfig.getAppSecret()).toUpperCase();
    AtomicReference<RegisterBean> got = new AtomicReference<>();
    MineApi.login(ao, new RetrofitCallback<RegisterBean>() {
      @Override
      public void onSuccess(RegisterBean data) {
        got.set(data);
      }
    });
    idleUntil(() -> got.get() != null);
    UserStorage.saveRegisterBean(RuntimeEnvironment.getApplication(), got.get());
    return got.get();
  }

  /** performClick after the debounce interval (ClickUtils ignores clicks within 500 ms of the last one). */
  static void click(View view) throws InterruptedException {
    Thread.sleep(510);
    view.performClick();
  }
}
