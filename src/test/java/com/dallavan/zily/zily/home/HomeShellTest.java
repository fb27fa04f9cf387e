/*
 * Drives HomeActivity under Robolectric against the backend user and config held in BackendState,
 * with each test logged in by setUp before it opens home. Tests change the saved user, the backend
 * record or the seeded config before calling home(), because what home does while starting depends
 * on them. They then wait with idleUntil for the asynchronous results: started services and
 * activities, the dialog shown last, stored preferences and events recorded on the backend user.
 * The permission test answers the proxy fragment by hand, then reads the file that the grant
 * writes.
 */
package com.dallavan.zily.zily.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendState;

/** The home shell, anchor service, location, black/white check, store update, five stars and permission proxy. */
public class HomeShellTest extends AppTestSupport {
  /**
   * The logged-in user from setUp; tests edit its userInfo or its backend record before home
   * starts.
   */
  private RegisterBean user;

  @Before
  public void setUp() {
    user = login();
  }

  /**
   * Clicks the view, then idles so that the fragment change the click triggers has finished before
   * the caller asserts.
   */
  private void tap(HomeActivity home, int id) {
    home.findViewById(id).performClick();
    idleFor(100);
  }

  @Test
  public void homeLoadsItsTabsAndSwitchesBetweenThem() {
    HomeActivity home = home();
    assertTrue(shown(home, Zily_GuideTalkingFragment.class));
    assertFalse(shown(home, RoomListFragment.class));
    // A user without the anchor role starts no service; compare anchorStartsTheBackgroundService.
    assertNull(shadowOf(app).getNextStartedService());
    View secondTab = home.findViewById(R.id.cl_tab_2);
    // The second tab turns visible asynchronously, so the test waits for it before reading the
    // static lastTabIndex.
    idleUntil(() -> secondTab.getVisibility() == View.VISIBLE);
    assertEquals(2, HomeActivity.lastTabIndex);

    tap(home, R.id.iv_tab_mine);
    assertTrue(shown(home, MineFragment.class));
    tap(home, R.id.iv_tab_message);
    assertTrue(home.conversationFragment.isVisible());
    assertFalse(shown(home, MineFragment.class));
    tap(home, R.id.iv_tab_square2);
    assertTrue(shown(home, ViewPageFragment.class));
    // currentIndex is static like lastTabIndex; after the square2 tab it is expected to be 1.
    assertEquals(1, HomeActivity.currentIndex);
  }

  @Test
  public void backSendsTheAppToTheLauncherAndKeepsHomeOpen() {
    HomeActivity home = home();
    // Back does not finish home; instead it starts an activity in the HOME category.
    home.onBackPressed();
    assertFalse(home.isFinishing());
    assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
  }

  /** A payer's first tab is the own preview; everyone else gets the guide over the card stack (checked above). */
  @Test
  public void payerFirstSeesTheOwnPreview() {
    // The payer state must be set before home is built, because the first tab is picked during
    // startup.
    payer(user, 0);
    HomeActivity home = home();
    assertTrue(shown(home, MyPreviewFragment.class));
    assertFalse(shown(home, Zily_GuideTalkingFragment.class));
    assertNull(fragment(home.getSupportFragmentManager(), RoomListFragment.class));
  }

  @Test
  public void anchorStartsTheBackgroundService() {
    // Home reads the user from UserStorage, so the changed role has to be saved again before
    // home() is called.
    user.userInfo.role = "2";
    UserStorage.saveRegisterBean(app, user);
    home();
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(ZilyService.class.getName(), service.getComponent().getClassName());
  }

  @Test
  public void locationIsStoredWhenPermitted() {
    // Both permissions and a last known GPS fix must exist before home starts; the stored values
    // are the decimal text of the fix, e.g. 19.07 becomes "19.07".
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Location fix = new Location(LocationManager.GPS_PROVIDER);
    fix.setLatitude(19.07);
    fix.setLongitude(72.87);
    shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    home();
    assertEquals("19.07", PreferenceUtils.getString("latitude", ""));
    assertEquals("72.87", PreferenceUtils.getString("longitude", ""));
  }

  /** A white user gets notifications off and, with the pay audit switch on, reports the open-app event. */
  @Test
  public void whiteUserCheckReportsTheOpenAppEvent() {
    // The flag goes on the backend record before home starts; the event arrives asynchronously in
    // that record's events array.
    JsonObject stored = BackendState.user(user.userInfo.userId);
    stored.addProperty("white", true);
    home();
    idleUntil(() -> eventNamed(stored.getAsJsonArray("events"), "user_open_app_process"));
    assertFalse(UserSessionState.isBlackUser);
  }

  @Test
  public void userWhoIsNotWhiteKeepsNotificationsAndReportsNothing() {
    home();
    // blackUserCheckDone turns non-null only once the check has finished, so waiting on it avoids
    // reading isBlackUser too early.
    idleUntil(() -> UserSessionState.blackUserCheckDone != null);
    assertTrue(UserSessionState.isBlackUser);
    assertFalse(eventNamed(BackendState.user(user.userInfo.userId).getAsJsonArray("events"), "user_open_app_process"));
  }

  /**
   * Matches the compact JSON that Gson writes, so an event object counts only if its "event" field
   * equals the name exactly; a null array, with no events recorded yet, counts as absent.
   */
  private static boolean eventNamed(JsonArray events, String name) {
    return events != null && events.toString().contains("\"event\":\"" + name + "\"");
  }

  @Test
  public void newerForcedVersionInConfigOpensTheStoreUpdate() {
    JsonObject update = new JsonObject();
    update.addProperty("key", "updateVersion");
    update.addProperty("value", "99999_1");
    // The entry is seeded before home() so that it is present when home fetches the config.
    BackendState.seed().getAsJsonArray("config").add(update);
    home();
    idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
    // The forced case shows the must-update text and hides skip as INVISIBLE, so skip keeps its
    // space.
    assertEquals(View.VISIBLE, dialog.mustUpdateText.getVisibility());
    assertEquals(View.INVISIBLE, dialog.skipText.getVisibility());
    click(dialog.mustUpdateText);
    // Confirming the update opens the market details URI for this package.
    assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
  }

  /** From the second launch the rate dialog shows; five stars go to the store and end the daily prompt. */
  @Test
  public void fiveStarRatingOpensTheStore() {
    // Without this flag the launch counts as the first one, no rate dialog is shown, and the cast
    // below would fail.
    PrefUtils.putBoolean(app, PrefKeys.hadOpenMainActivityFirst, true);
    home();
    FeedbackDialog rate = (FeedbackDialog) ShadowDialog.getLatestDialog();
    // Ticks the checkbox this test takes as five stars, then submits the dialog.
    rate.findViewById(R.id.checkbox4).performClick();
    click(rate.submitTextView);
    assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    // The stored flag is what ends the daily prompt.
    assertTrue(PrefUtils.getBoolean(app, PrefKeys.hadClickGoGp, false));
  }

  @Test
  public void storagePermissionGoesThroughThePermissionProxy() throws Exception {
    HomeActivity home = home();
    // Home opens a permission dialog on start; its allow button sends the request through the
    // proxy fragment.
    ShadowDialog.getLatestDialog().findViewById(R.id.home_permission_allow).performClick();
    idleFor(100);
    ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
    // Only the low 16 bits are compared, because a request made from a fragment can carry extra
    // bits above the fragment's own code.
    assertEquals(123, asked.requestCode & 0xffff);
    XYPermissionProxyFragment proxy = fragment(home.getSupportFragmentManager(), XYPermissionProxyFragment.class);
    assertNotNull(proxy);

    // The app shadow is granted as well, so later permission checks agree with the result handed
    // to the callback.
    shadowOf(app).grantPermissions(asked.requestedPermissions);
    int[] granted = new int[asked.requestedPermissions.length];
    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
    proxy.onRequestPermissionsResult(123, asked.requestedPermissions, granted);
    idleFor(100);
    // The proxy removes itself once it has the result.
    assertFalse(proxy.isAdded());
    // the anchor file the grant writes stays in the app's own files
    String anchorFile = new String(Files.readAllBytes(new File(app.getFilesDir(), "myanchor.txt").toPath()), StandardCharsets.UTF_8);
    // The file records the user's id field, not userId.
    assertTrue(anchorFile.contains("\"relatedUserId\":\"" + user.userInfo.id + "\""));
  }
}
