/*
 * Drives the app's start-up path under Robolectric: application init, the WelcomeActivity splash,
 * LoginActivity's quick login and its refusals, logout, the finish broadcast and session expiry.
 * Each step is checked by the next Activity the application started and by what UserStorage holds
 * afterwards. Backend data is edited through BackendState before a screen is built, so the
 * screen's first requests see the change. nextStarted pops the application's queue of started
 * intents, so each call consumes one intent, and a second look returns the next intent or null.
 */
package com.dallavan.zily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.AppR;
import com.dallavan.zily.zily.FinishBroadcastHelper;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.login.LoginActivity;
import com.dallavan.zily.zily.purchase.data.AccountService;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.config.ApiConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** Start-up, splash routing, login, session expiry, logout, finish signal, debug screens. */
public class StartPathTest extends AppTestSupport {
  /**
   * Pops rather than peeks the next started Intent; it returns null when the queue is empty, which
   * the splash tests use to show that nothing has been opened yet.
   */
  private Intent nextStarted() {
    return shadowOf(app).getNextStartedActivity();
  }

  @Test
  public void appInitPointsTheClientAtTheGateway() {
    assertTrue(app instanceof ZilyApplication);
    // The API client's host must equal the address BackendServer listens on, or every later
    // request in these tests would go somewhere else.
    assertEquals(BackendServer.url(), ApiConfig.getInstance().getHost());
  }

  /** The image memory cache that AppInitializer sets up lets go of its images when the system runs low on memory. */
  @Test
  public void lowMemoryClearsTheImageMemoryCaches() {
    CacheKey key = new SimpleCacheKey("avatar");
    // An 8x8 ARGB bitmap is enough to fill a cache entry, and the no-op releaser means closing it
    // frees nothing else.
    CloseableReference<CloseableImage> image = CloseableReference.of(new CloseableStaticBitmap(
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), bitmap -> { }, ImmutableQualityInfo.FULL_QUALITY, 0));
    // cache() hands back its own reference to the entry; closing that reference at once leaves no
    // client holding the entry, so the trim below is free to evict it.
    CloseableReference.closeSafely(Fresco.getImagePipeline().getBitmapMemoryCache().cache(key, image));
    assertTrue(Fresco.getImagePipeline().getBitmapMemoryCache().contains(key));
    // TRIM_MEMORY_COMPLETE, the strongest trim level, is passed straight to the application's own
    // onTrimMemory.
    app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
    assertFalse(Fresco.getImagePipeline().getBitmapMemoryCache().contains(key));
  }

  @Test
  public void welcomeLoggedOutOpensLogin() {
    Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // When no user is logged in, the route to login happens during setup with no delay, and the
    // splash finishes itself.
    assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(welcome.isFinishing());
  }

  @Test
  public void welcomeLoggedInOpensHomeAfterOneSecond() {
    login();
    Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    // Right after setup nothing has been started yet, because the route to Home waits for the
    // one-second delay.
    assertNull(nextStarted());
    idleFor(1000);
    assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    assertTrue(welcome.isFinishing());
  }

  @Test
  public void leavingTheSplashWithinOneSecondOpensNothing() {
    login();
    // The splash is torn down before its delay runs out, so once the second passes no Home launch
    // may come from the destroyed activity.
    Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
    idleFor(1000);
    assertNull(nextStarted());
  }

  /** The client as ConnectionManager.initHttp sets it up logs in, and AccountService reads that user's account. */
  @Test
  public void quickLoginStoresTheUserAndItsAccountAndOpensHome() {
    // The seed defaults are changed before the login screen exists, so the account that quick
    // login creates starts with 40 gold, the figure checked at the end.
    BackendState.seed().getAsJsonObject("defaults").addProperty("gold", 40);
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(AppR.id.tv_quick_login).performClick();
    Intent[] home = new Intent[1];
    // The one-slot array lets the lambda keep the intent it popped; calling nextStarted again
    // would return null because the first call consumed it.
    idleUntil(() -> (home[0] = nextStarted()) != null);
    assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
    RegisterBean user = UserStorage.getRegisterBean(app);
    assertNotNull(user.token);
    assertNotNull(user.userInfo.userId);
    // 40 can only come from the seeded defaults, which shows the new user's account was fetched
    // and stored after login.
    assertEquals(40, UserStorage.getAccountDetail(app).gold);
  }

  /** LoginActivity tracks a login as the backend tells it: a new account "first", the same account again "active". */
  @Test
  public void aNewAccountIsTrackedAsNew() {
    assertTrue(quickLoginEvent().contains("behavior=first"));
  }

  @Test
  public void aReturningAccountIsTrackedAsReturning() {
    quickLoginEvent();
    // The first quick login's event is thrown away; it only makes the account exist before the
    // second login.
    assertTrue(quickLoginEvent().contains("behavior=active"));
  }

  /** Quick login on the login screen up to Home; the login-success event it logs. */
  private String quickLoginEvent() {
    // Clearing the log first keeps an event from an earlier login in the same test from being
    // matched.
    ShadowLog.clear();
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    click(login.findViewById(AppR.id.tv_quick_login));
    idleUntil(() -> nextStarted() != null);
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UserBehavior")) {
      // Only the first login-success message after the clear is returned, and its text carries the
      // behavior value the callers test.
      if (item.msg.startsWith("Zily_login_login_success")) return item.msg;
    }
    // An empty result makes both callers' contains checks fail, so a missing event fails the test
    // rather than passing silently.
    return "";
  }

  @Test
  public void logoutClearsTheUserAndReturnsToLogin() {
    login();
    Activity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
    ActivityLauncher.logout(sample);
    Intent next = nextStarted();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // FLAG_ACTIVITY_CLEAR_TASK must be set, so login replaces the whole back stack instead of
    // sitting on top of the sample screen.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    assertFalse(UserStorage.isLoggedIn(app));
  }

  @Test
  public void finishLoginBroadcastClosesLoginAfterPhoneLogin() {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // Phone login is opened first, and the login screen is then expected to close when the finish
    // broadcast arrives.
    login.findViewById(AppR.id.iv_login_phone).performClick();
    FinishBroadcastHelper.sendFinishLoginBroadcast(app);
    // A short idle lets the broadcast be delivered on the main looper before finishing is checked.
    idleFor(50);
    assertTrue(login.isFinishing());
  }

  @Test
  public void sampleEnterGoesHomeAndTestScreenOpens() {
    login();
    Activity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
    sample.findViewById(com.dallavan.Zily.R.id.enter).performClick();
    assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    // Opening Home from the sample screen must leave the activity returned by host() running.
    assertFalse(host().isFinishing());
  }

  @Test
  public void signInWithoutNetworkStaysOnLoginWithItsMessage() {
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    // A null active network makes the app see no connection; it is set after setup, so only the
    // click is affected.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    login.findViewById(AppR.id.iv_login_google).performClick();
    idleFor(50);
    // The toast is compared with the app's own string resource, so the check holds under any
    // locale.
    assertEquals(app.getString(AppR.ResString.str_network_error), ShadowToast.getTextOfLatestToast());
    assertNull(nextStarted());
    assertFalse(UserStorage.isLoggedIn(app));
  }

  @Test
  public void signInIsRefusedOnADeviceWithASimOperator() {
    // The SIM operator is set before the login screen is built, so it is in place whenever the
    // login path reads it.
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("40445");
    LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    login.findViewById(AppR.id.tv_quick_login).performClick();
    idleFor(50);
    assertNull(nextStarted());
    assertFalse(UserStorage.isLoggedIn(app));
    // After the refusal the loading dialog must not be left on screen.
    assertFalse(LoadingDialog.getInstance(login).isShowing());
  }

  @Test
  public void sessionExpiryCodeLogsOutToLogin() {
    RegisterBean user = login();
    BackendServer.reset(); // the server no longer knows the user: its calls answer 30010204
    AccountAo ao = new AccountAo();
    ao.userId = user.userInfo.userId;
    // The callback does nothing, so the move to login has to come from the client's shared
    // handling of the expiry code and not from this caller.
    AccountService.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
      @Override
      public void onSuccess(AccountDetail data) {
      }
    });
    Intent[] next = new Intent[1];
    // The intent is kept from inside the lambda because popping it consumes it.
    idleUntil(() -> (next[0] = nextStarted()) != null);
    assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    assertFalse(UserStorage.isLoggedIn(app));
  }
}
