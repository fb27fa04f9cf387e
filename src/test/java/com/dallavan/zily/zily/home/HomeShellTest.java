package com.dallavan.zily.zily.home;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.AppInitializer;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.ZilyService;
import com.dallavan.zily.zily.dialog.FeedbackDialog;
import com.dallavan.zily.zily.dialog.UpdateDialog;
import com.dallavan.zily.zily.guide.Zily_GuideTalkingFragment;
import com.dallavan.zily.zily.mine.MineFragment;
import com.dallavan.zily.zily.permission.XYPermissionProxyFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.PreferenceUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** Jobs 4 (home shell), 11 (anchor service), 12 (location), 13 (black/white check), 50 (store update), 55 (permission proxy). */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
  private Application app;
  private RegisterBean user;
  private ActivityController<HomeActivity> controller;

  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() throws Exception {
    BackendServer.reset();
    // Frames do not move the clock on their own, so idling ends while the guide's strips scroll endlessly.
    ShadowChoreographer.setPaused(true);
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    app = RuntimeEnvironment.getApplication();
    resetHomeState();
    user = HomeTestSupport.login();
  }

  @After
  public void tearDown() {
    if (controller != null) controller.pause().stop().destroy();
  }

  static void resetHomeState() {
    HomeActivity.lastTabIndex = 0;
    HomeActivity.tabList = null;
    HomeActivity.roomListFirst = false;
    HomeActivity.currentIndex = 0;
    UserSessionState.lastMessageId = null;
  }

  private HomeActivity startHome() {
    controller = Robolectric.buildActivity(HomeActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    return controller.get();
  }

  private static <T extends Fragment> T find(HomeActivity home, Class<T> type) {
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f)) return type.cast(f);
    }
    return null;
  }

  private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(f) && f.isVisible()) return type.cast(f);
    }
    return null;
  }

  private void tap(HomeActivity home, int id) {
    home.findViewById(id).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  @Test
  public void homeLoadsItsTabsAndSwitchesBetweenThem() throws Exception {
    HomeActivity home = startHome();
    assertNotNull(shown(home, Zily_GuideTalkingFragment.class));
    assertNull(shown(home, RoomListFragment.class));
    assertNull(shadowOf(app).getNextStartedService());
    View secondTab = home.findViewById(R.id.cl_tab_2);
    idleUntil(() -> secondTab.getVisibility() == View.VISIBLE);
    assertEquals(2, HomeActivity.lastTabIndex);

    tap(home, R.id.iv_tab_mine);
    assertNotNull(shown(home, MineFragment.class));
    tap(home, R.id.iv_tab_message);
    assertTrue(home.conversationFragment.isVisible());
    assertNull(shown(home, MineFragment.class));
    tap(home, R.id.iv_tab_square2);
    assertNotNull(shown(home, ViewPageFragment.class));
    assertEquals(1, HomeActivity.currentIndex);
  }

  /** A payer's first tab is the own preview; everyone else gets the guide over the card stack (checked above). */
  @Test
  public void payerFirstSeesTheOwnPreview() {
    AccountDetail paid = UserStorage.getAccountDetail(app);
    paid.payStatus = 1;
    UserStorage.saveAccountDetail(app, paid);
    HomeActivity home = startHome();
    assertNotNull(shown(home, MyPreviewFragment.class));
    assertNull(shown(home, Zily_GuideTalkingFragment.class));
    assertNull(find(home, RoomListFragment.class));
  }

  @Test
  public void anchorStartsTheBackgroundService() {
    user.userInfo.role = "2";
    UserStorage.saveRegisterBean(app, user);
    startHome();
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(ZilyService.class.getName(), service.getComponent().getClassName());
  }

  @Test
  public void locationIsStoredWhenPermitted() {
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(19.07);
    fix.setLongitude(72.87);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    startHome();
    assertEquals("19.07", PreferenceUtils.getString("latitude", ""));
    assertEquals("72.87", PreferenceUtils.getString("longitude", ""));
  }

  /** A white user gets notifications off and, with the pay audit switch on, reports the open-app event. */
  @Test
  public void whiteUserCheckReportsTheOpenAppEvent() throws Exception {
    JsonObject stored = BackendState.user(user.userInfo.userId);
    stored.addProperty("white", true);
    AppInitializer.isMainProcess = true;
    startHome();
    idleUntil(() -> eventNamed(stored.getAsJsonArray("events"), "user_open_app_process"));
    assertFalse(UserSessionState.enableNotify);
  }

  @Test
  public void userWhoIsNotWhiteKeepsNotificationsAndReportsNothing() throws Exception {
    AppInitializer.isMainProcess = true;
    startHome();
    idleUntil(() -> UserSessionState.lastMessageId != null);
    assertTrue(UserSessionState.enableNotify);
    assertFalse(eventNamed(BackendState.user(user.userInfo.userId).getAsJsonArray("events"), "user_open_app_process"));
  }

  private static boolean eventNamed(JsonArray events, String name) {
    if (events == null) return false;
    for (int i = 0; i < events.size(); i++) {
      if (name.equals(events.get(i).getAsJsonObject().get("event").getAsString())) return true;
    }
    return false;
  }

  @Test
  public void newerForcedVersionInConfigOpensTheStoreUpdate() throws Exception {
    JsonArray config = BackendState.seed().getAsJsonArray("config");
    JsonObject update = new JsonObject();
    update.addProperty("key", "updateVersion");
    update.addProperty("value", "99999_1");
    config.add(update);
    startHome();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
    assertEquals(View.VISIBLE, dialog.mustUpdateText.getVisibility());
    assertEquals(View.INVISIBLE, dialog.skipText.getVisibility());
    HomeTestSupport.click(dialog.mustUpdateText);
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
  }

  /** From the second launch the rate dialog shows; five stars go to the store and end the daily prompt. */
  @Test
  public void fiveStarRatingOpensTheStore() throws Exception {
    PrefUtils.putBoolean(app, PrefKeys.hadOpenMainActivityFirst, true);
    startHome();
    FeedbackDialog rate = (FeedbackDialog) ShadowDialog.getLatestDialog();
    rate.findViewById(R.id.checkbox4).performClick();
    HomeTestSupport.click(rate.submitTextView);
    assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    assertTrue(PrefUtils.getBoolean(app, PrefKeys.hadClickGoGp, false));
  }

  @Test
  public void storagePermissionGoesThroughThePermissionProxy() {
    HomeActivity home = startHome();
    ShadowDialog.getLatestDialog().findViewById(R.id.home_permission_allow).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
    assertEquals(123, asked.requestCode & 0xffff);
    XYPermissionProxyFragment proxy = null;
    for (Fragment f : home.getSupportFragmentManager().getFragments()) {
      if (f instanceof XYPermissionProxyFragment) proxy = (XYPermissionProxyFragment) f;
    }
    assertNotNull(proxy);

    shadowOf(app).grantPermissions(asked.requestedPermissions);
    int[] granted = new int[asked.requestedPermissions.length];
    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
    proxy.onRequestPermissionsResult(123, asked.requestedPermissions, granted);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertFalse(proxy.isAdded());
  }
}
