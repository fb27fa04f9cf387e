package com.dallavan.zily.zily.purchase;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static com.dallavan.zily.zily.mine.MineTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.R;
import com.dallavan.zily.zily.mine.MineTestSupport;
import com.dallavan.zily.zily.vip.VipActivity;
import com.ralrivik.pay.PayDialog;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendServer;

/** The app's coin and VIP pages (jobs 34/35 up to the pay module's PayDialog) and the AETD rule for "only" products. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseScreensTest {
  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() {
    BackendServer.reset();
  }

  private static boolean hasOnly(List<LiveProductItem> items) {
    for (LiveProductItem item : items) if (item.getConfigId().startsWith("only")) return true;
    return false;
  }

  @Test
  public void coinPageShowsBalanceAndCatalogueAndPaysForTheChosenOne() throws Exception {
    RegisterBean user = MineTestSupport.login();
    MineTestSupport.payer(user, 250);
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    TextView balance = page.findViewById(R.id.tv_balance);
    idleUntil(() -> "250".contentEquals(balance.getText()));
    RecyclerView list = page.findViewById(R.id.recyclerView);
    idleUntil(() -> list.getChildCount() == 4);
    PurchaseActivity.ProductAdapter adapter = (PurchaseActivity.ProductAdapter) list.getAdapter();
    assertTrue(hasOnly(adapter.getData()));
    list.getChildAt(2).performClick();
    click(page.findViewById(R.id.tv_confirm));
    assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
    assertTrue(list.getChildAt(2).isSelected());
    assertFalse(list.getChildAt(0).isSelected());
  }

  @Test
  public void onlyProductsAreHiddenOnceAetdIsSet() throws Exception {
    MineTestSupport.login();
    AccountDetail detail = UserStorage.getAccountDetail(RuntimeEnvironment.getApplication());
    detail.AETD = true;
    UserStorage.saveAccountDetail(RuntimeEnvironment.getApplication(), detail);
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    RecyclerView list = page.findViewById(R.id.recyclerView);
    idleUntil(() -> list.getChildCount() == 3);
    assertFalse(hasOnly(((PurchaseActivity.ProductAdapter) list.getAdapter()).getData()));
  }

  @Test
  public void vipPageListsTheSubscriptionsAndPaysForTheFirst() throws Exception {
    MineTestSupport.login();
    VipActivity page = Robolectric.buildActivity(VipActivity.class).setup().get();
    RecyclerView list = page.findViewById(R.id.recyclerView);
    idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    assertEquals("1 Month", ((VipActivity.VipPackageAdapter) list.getAdapter()).getData().get(0).getName());
    click(page.findViewById(R.id.tv_confirm));
    assertTrue(ShadowDialog.getLatestDialog() instanceof PayDialog);
  }
}
