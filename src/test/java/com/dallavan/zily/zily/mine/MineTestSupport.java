package com.dallavan.zily.zily.mine;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.UserAo;
import com.quvideo.xiaoying.common.MD5;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendState;

/** Setup shared by the profile, media and purchase-screen tests. */
public final class MineTestSupport {
  private MineTestSupport() {
  }

  /** A fresh user logged in through MineApi.login, as LoginActivity does, and stored. */
  public static RegisterBean login() throws Exception {
    UserAo ao = new UserAo();
    ao.accountType = 7;
    ao.accessToken = "mine-" + System.nanoTime();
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

  /** Makes the user a payer with that many diamonds, as an earlier verified purchase would have (and as login stores it). */
  public static void payer(RegisterBean user, long gold) {
    BackendState.user(user.userInfo.userId).addProperty("payStatus", 1);
    BackendState.user(user.userInfo.userId).addProperty("gold", gold);
    AccountDetail detail = UserStorage.getAccountDetail(RuntimeEnvironment.getApplication());
    detail.payStatus = 1;
    detail.gold = gold;
    UserStorage.saveAccountDetail(RuntimeEnvironment.getApplication(), detail);
  }

  /** performClick past the app's 500 ms click debounce. */
  public static void click(View view) throws InterruptedException {
    Thread.sleep(510);
    view.performClick();
  }

  /** A plain screen of the app to start others from, as a caller's activity would. */
  public static Activity host() {
    return Robolectric.buildActivity(TestActivity.class).setup().get();
  }

  /** Anchor a1001's profile page, opened as the anchor grid opens it. */
  public static PersonalActivity anchorPage() {
    Activity host = host();
    ActivityLauncher.startPersonalActivity(host, "a1001", "", false, "", "test");
    return next(host, PersonalActivity.class);
  }

  /** Builds the activity the given one started last. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** The first view under root with the given id whose text starts with prefix, or null. */
  public static View find(View root, int id, String prefix) {
    if (root.getId() == id && String.valueOf(((android.widget.TextView) root).getText()).startsWith(prefix)) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = find(((ViewGroup) root).getChildAt(i), id, prefix);
        if (v != null) return v;
      }
    }
    return null;
  }
}
