package com.dallavan.zily.zily.mine;

import static com.dallavan.zily.zily.mine.MineTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.purchase.PurchaseActivity;
import com.dallavan.zily.zily.vip.VipActivity;
import com.dallavan.zily.zily.vip.VipClubActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** Job 48, the "Me" tab, and job 36, the VIP centre's expiry date. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  private ActivityController<HomeActivity> controller;

  @Before
  public void setUp() {
    BackendServer.reset();
    // Home's animations run only when the clock is advanced.
    ShadowChoreographer.setPaused(true);
  }

  @After
  public void tearDown() {
    controller.pause().stop().destroy();
  }

  /** Home opened and its "Me" tab chosen. */
  private HomeActivity meTab() throws Exception {
    controller = Robolectric.buildActivity(HomeActivity.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    click(controller.get().findViewById(R.id.iv_tab_mine));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    return controller.get();
  }

  /** As idleUntil, but with the clock moving, so that frames run (the choreographer is paused). */
  private static void framesUntil(BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
    assertTrue("condition not met in time", done.getAsBoolean());
  }

  private String next() {
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void meTabShowsTheUserAndOpensItsRows() throws Exception {
    RegisterBean user = MineTestSupport.login();
    MineTestSupport.payer(user, 0);
    HomeActivity home = meTab();
    assertEquals("ID: " + user.userInfo.id, ((TextView) home.findViewById(R.id.tv_id)).getText().toString());
    framesUntil(() -> home.findViewById(R.id.rl_account_binding).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, home.findViewById(R.id.view_dot).getVisibility());
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    click(home.findViewById(R.id.rl_about));
    assertEquals(AboutActivity.class.getName(), next());
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith(about.getString(R.string.app_name)));
    click(home.findViewById(R.id.rl_coin));
    assertEquals(PurchaseActivity.class.getName(), next());
    click(home.findViewById(R.id.rl_vip_center));
    assertEquals(VipActivity.class.getName(), next());
  }

  @Test
  public void vipCentreShowsTheExpiryDate() throws Exception {
    RegisterBean user = MineTestSupport.login();
    long expire = System.currentTimeMillis() + 30 * 24 * 3600_000L;
    BackendState.user(user.userInfo.userId).addProperty("vipExpireAt", expire);
    HomeActivity home = meTab();
    framesUntil(() -> UserStorage.getRegisterBean(RuntimeEnvironment.getApplication()).userInfo.isVip());
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    click(home.findViewById(R.id.rl_vip_center));
    assertEquals(VipClubActivity.class.getName(), next());
    VipClubActivity club = Robolectric.buildActivity(VipClubActivity.class).setup().get();
    TextView due = club.findViewById(R.id.tv_due_date_vipclub);
    String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire));
    framesUntil(() -> due.getText().toString().contains(day));
    assertTrue(due.getText().toString().startsWith(club.getString(R.string.str_due_date)));
  }
}
