package com.dallavan.zily;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.PlayStore;
import com.dallavan.zily.common.ActivityTracker;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.helper.ConfigHelper;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.mine.PersonalActivity;
import com.dallavan.zily.zily.mine.TestActivity;
import com.dallavan.zily.zily.mine.data.MineApi;
import com.dallavan.zily.zily.mine.data.UserAo;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.xiaoying.common.MD5;
import com.ralrivik.pay.PayDialog;
import com.ralrivik.pay.PayManager2;
import com.ralrivik.pay.billing.BillingManager2;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.rong.imkit.RongIM;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;
import standin.backend.BackendState;
import standin.im.ImServer;
import standin.storage.StorageServer;

/** Base of the app's tests: the stand-in servers (once per JVM), a fresh session before each test, and what the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
  protected Application app;
  private ActivityController<HomeActivity> home;

  /** The Application reads the servers' hosts when it starts. */
  @BeforeClass
  public static void startServers() throws Exception {
    BackendServer.start();
    StorageServer.start();
  }

  /** Re-seeds the stand-ins and drops the static state an earlier test left; frames come only as the clock moves (idleFor). */
  @Before
  public void reset() throws Exception {
    app = RuntimeEnvironment.getApplication();
    BackendServer.reset();
    ImServer.reset();
    RongIM.reset();
    PlayStore.reset();
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
    ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    ReflectionHelpers.setStaticField(PayManager2.class, "instance", null);
    BillingManager2.getInstance().release();
    PayDialog.payWays = null;
    ConfigHelper.configList = null;
    ActivityTracker.weakActivities.clear();
    HomeActivity.lastTabIndex = HomeActivity.currentIndex = 0;
    HomeActivity.roomListFirst = HomeActivity.aetdEnabled = false;
    HomeActivity.tabList = null;
    UserSessionState.lastAcceptTime = UserSessionState.lastLinkRequestTime = UserSessionState.lastRejectTime = 0;
    UserSessionState.lastExitTime = UserSessionState.lastRequestTime = UserSessionState.liveActivityStartTime = 0;
    UserSessionState.blackUserCheckDone = null;
    UserSessionState.isBlackUser = false;
    UserSessionState.onlineStatusByVsId.clear();
  }

  @After
  public void closeHome() {
    if (home != null) home.pause().stop().destroy();
  }

  /** Moves the main looper's clock on by ms in steps of one frame, running what falls due (a long jump would stall behind a frame). */
  public static void idleFor(long ms) {
    do {
      long step = Math.min(ms, 16);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
      ms -= step;
    } while (ms > 0);
  }

  /** Runs the main looper, its clock moving no faster than real time, until the condition holds (20 s at most). */
  public static void idleUntil(BooleanSupplier done) {
    for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); !done.getAsBoolean(); ) {
      if (System.nanoTime() > end) fail("condition not met in time");
      idleFor(10);
      LockSupport.parkNanos(10_000_000); // real time for the servers' threads
    }
  }

  /** A new user logged in through MineApi as LoginActivity does, and stored. */
  public static RegisterBean login() {
    UserAo ao = new UserAo();
    ao.accountType = 7;
    ao.accessToken = "test-login";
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

  /** Makes the user a payer with that many diamonds on the backend and in the stored login, as a verified purchase leaves it. */
  public static void payer(RegisterBean user, long gold) {
    BackendState.user(user.userInfo.userId).addProperty("payStatus", 1);
    BackendState.user(user.userInfo.userId).addProperty("gold", gold);
    user.userInfo.gold = gold;
    UserStorage.saveRegisterBean(RuntimeEnvironment.getApplication(), user);
    AccountDetail detail = UserStorage.getAccountDetail(RuntimeEnvironment.getApplication());
    detail.payStatus = 1;
    detail.gold = gold;
    UserStorage.saveAccountDetail(RuntimeEnvironment.getApplication(), detail);
  }

  /** performClick past the app's click debounce (ClickUtils ignores a click within 500 ms of the last one). */
  public static void click(View view) {
    ReflectionHelpers.setStaticField(ClickUtils.class, "lastClick", 0L);
    view.performClick();
  }

  /** A plain screen of the app to start others from, as a caller's activity would. */
  public static Activity host() {
    return Robolectric.buildActivity(TestActivity.class).setup().get();
  }

  /** Builds the activity the given one started last, and lets one frame lay it out. */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    idleFor(16);
    return next;
  }

  /** Anchor a1001's profile page, opened as the anchor grid opens it. */
  public static PersonalActivity anchorPage() {
    Activity host = host();
    ActivityLauncher.startPersonalActivity(host, "a1001", "", false, "", "test");
    return next(host, PersonalActivity.class);
  }

  /** HomeActivity opened for the stored user (closed after the test). */
  protected HomeActivity home() {
    home = Robolectric.buildActivity(HomeActivity.class).setup();
    idleFor(100);
    return home.get();
  }

  /** The first fragment of that type in the manager, or null. */
  public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
    for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
    return null;
  }

  /** Whether a fragment of that type is shown. */
  public static boolean shown(FragmentActivity activity, Class<? extends Fragment> type) {
    for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.isVisible()) return true;
    return false;
  }
}
