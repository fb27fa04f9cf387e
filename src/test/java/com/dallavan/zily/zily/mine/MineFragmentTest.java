/*
 * Opens home, switches to the Me tab, then checks what the tab shows and which activity each row
 * starts, reading each start from the application's shadow. The VIP test sets an expiry on the
 * backend user and waits until the saved RegisterBean reports VIP before it taps the VIP centre
 * row. That row opens VipActivity for the payer in the first test and VipClubActivity once the
 * user is VIP.
 */
package com.dallavan.zily.zily.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.backend.BackendState;

/** The "Me" tab and the VIP centre's expiry date. */
public class MineFragmentTest extends AppTestSupport {
  /** Home opened and its "Me" tab chosen. */
  private HomeActivity meTab() {
    HomeActivity home = home();
    click(home.findViewById(R.id.iv_tab_mine));
    idleFor(100);
    return home;
  }

  /**
   * Class name of the next activity started anywhere in the app; throws NullPointerException if
   * none was started.
   */
  private String next() {
    return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void meTabShowsTheUserAndOpensItsRows() {
    RegisterBean user = login();
    payer(user, 0);
    HomeActivity home = meTab();
    assertEquals("ID: " + user.userInfo.id, ((TextView) home.findViewById(R.id.tv_id)).getText().toString());
    // The account binding row appears asynchronously; once it is visible the dot is expected to be
    // visible too.
    idleUntil(() -> home.findViewById(R.id.rl_account_binding).getVisibility() == View.VISIBLE);
    assertEquals(View.VISIBLE, home.findViewById(R.id.view_dot).getVisibility());
    // Clears the starts that come from opening home, so next() returns the start made by the row.
    shadowOf(app).clearNextStartedActivities();
    click(home.findViewById(R.id.rl_about));
    assertEquals(AboutActivity.class.getName(), next());
    // About is built on its own here; its version text begins with the app name.
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
    assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().startsWith(about.getString(R.string.app_name)));
    click(home.findViewById(R.id.rl_coin));
    assertEquals(PurchaseActivity.class.getName(), next());
    click(home.findViewById(R.id.rl_vip_center));
    assertEquals(VipActivity.class.getName(), next());
  }

  @Test
  public void vipCentreShowsTheExpiryDate() {
    RegisterBean user = login();
    // Thirty days ahead: 30 × 24 × 3,600,000 ms = 2,592,000,000 ms, which needs the long literal
    // because it exceeds the int range.
    long expire = System.currentTimeMillis() + 30 * 24 * 3600_000L;
    BackendState.user(user.userInfo.userId).addProperty("vipExpireAt", expire);
    HomeActivity home = meTab();
    idleUntil(() -> UserStorage.getRegisterBean(app).userInfo.isVip());
    shadowOf(app).clearNextStartedActivities();
    click(home.findViewById(R.id.rl_vip_center));
    assertEquals(VipClubActivity.class.getName(), next());
    VipClubActivity club = Robolectric.buildActivity(VipClubActivity.class).setup().get();
    TextView due = club.findViewById(R.id.tv_due_date_vipclub);
    // The date is formatted in the default time zone, and only the date part of the due text is
    // compared.
    String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire));
    idleUntil(() -> due.getText().toString().contains(day));
    assertTrue(due.getText().toString().startsWith(club.getString(R.string.str_due_date)));
  }
}
