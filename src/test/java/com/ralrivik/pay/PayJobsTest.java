package com.ralrivik.pay;

import static com.dallavan.zily.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.SkuDetails;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.JsonUtils;
import com.dallavan.zily.zily.billing.BillingHelper;
import com.dallavan.zily.zily.billing.BillingPayment;
import com.dallavan.zily.zily.helper.ImHelper;
import com.dallavan.zily.zily.mine.MineTestSupport;
import com.dallavan.zily.zily.purchase.PurchaseActivity;
import com.dallavan.zily.zily.vip.VipActivity;
import com.google.gson.JsonObject;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.xiaoying.vivaiap.payment.PayClient;
import com.quvideo.xiaoying.vivaiap.payment.PayParam;
import com.quvideo.xiaoying.vivaiap.payment.PayResult;
import com.quvideo.xiaoying.vivaiap.payment.Payment;
import com.quvideo.xiaoying.vivaiap.payment.PaymentFactory;
import com.ralrivik.pay.activity.PanActivity;
import com.ralrivik.pay.billing.BillingManager2;
import com.ralrivik.pay.requestAo.CreateOrderNewAo;
import com.ralrivik.pay.response.Order;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/** Jobs 33-35 and 37-40 through the pay module's own entry points and the app's purchase screens, against the backend, IM and billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
  private Application app;
  private IPayService pay;
  private RegisterBean user;

  @BeforeClass
  public static void servers() throws Exception {
    AppTestSupport.startServers();
  }

  @Before
  public void setUp() throws Exception {
    BackendServer.reset();
    PlayStore.reset();
    setStatic(PayManager2.class, "instance", null);
    BillingManager2.getInstance().release();
    PayDialog.payWays = null;
    UserSessionState.enableNotify = false;
    ShadowLog.clear();
    app = RuntimeEnvironment.getApplication();
    pay = ServiceLocator.getService(IPayService.class);
    user = MineTestSupport.login();
  }

  private static void setStatic(Class<?> c, String name, Object value) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }

  /** As HomeActivity starts it: products from the backend, then the billing client's SKU details. */
  private void loadCatalogue() throws InterruptedException {
    pay.requestGetSkuItems(app);
    pay.queryConifig();
    idleUntil(() -> pay.getSkuList().size() == 4 && PayManager2.getInstance().getSubSkuList().size() == 2
        && PayManager2.getInstance().configLoaded != null);
  }

  private static LiveProductItem item(List<LiveProductItem> items, String configId) {
    for (LiveProductItem i : items) {
      if (i.getConfigId().equals(configId)) return i;
    }
    throw new AssertionError(configId);
  }

  /** The last backend balance pushed to the user, or -1. */
  private long pushedGold() {
    long gold = -1;
    for (JsonObject push : BackendServer.drainOutbox(user.userInfo.userId)) {
      if ("AccountBalanceChanged".equals(push.get("type").getAsString())) gold = push.get("userGod").getAsLong();
    }
    return gold;
  }

  private boolean logged(String tag, String start) {
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.startsWith(start)) return true;
    }
    return false;
  }

  private Dialog openPayDialog(LiveProductItem item, int type) {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    pay.showPayDialog(activity, item, 0, "", "", "", type);
    return ShadowDialog.getLatestDialog();
  }

  private void confirm(Dialog dialog) throws Exception {
    MineTestSupport.click(dialog.findViewById(AppResources.id.tv_confirm));
  }

  @Test
  public void catalogueAndPayConfigComeFromTheBackendAndTheStore() throws Exception {
    loadCatalogue();
    pay.queryPayWay();
    idleUntil(() -> PayDialog.payWays != null);
    assertEquals(4, pay.getProductItems().size());
    assertEquals(2, pay.getSubProductItems().size());
    SkuDetails coins = PayManager.findSku(false, "coins_100");
    assertEquals(79_000_000L, coins.getPriceAmountMicros());
    assertEquals("vip_month", PayManager.findSku(true, "vip_month").getSku());
    assertNull(PayManager.findSku(false, "vip_month"));
    assertEquals("googleplay", PayDialog.payWays.get(0).payChannel);
    assertTrue(PayDialog.payWays.get(0).isSelect);
    assertTrue(pay.isPaySwitch());
  }

  @Test
  public void buyCoinsIsUnpaidUntilTheStoreHasAPurchase() throws Exception {
    loadCatalogue();
    Dialog dialog = openPayDialog(item(pay.getProductItems(), "coins_100"), IPayService.buyDimonds);
    confirm(dialog);
    idleUntil(() -> logged("UserBehavior", "Zily_Diamonds_pay_failed"));
    assertTrue(dialog.isShowing());
    assertEquals(-1, pushedGold());

    PlayStore.addPurchase("coins_100");
    confirm(dialog);
    idleUntil(() -> !dialog.isShowing());
    assertEquals(app.getString(AppResources.string.str_purchase_success), ShadowToast.getTextOfLatestToast());
    assertEquals(100, pushedGold());
  }

  @Test
  public void vipOnlyAfterAVerifiedSubscription() throws Exception {
    loadCatalogue();
    Dialog dialog = openPayDialog(item(pay.getSubProductItems(), "vip_month"), IPayService.buyVip);
    confirm(dialog);
    idleUntil(() -> logged("UserBehavior", "Zily_members_pay_failed"));
    assertFalse(UserStorage.isVip());

    PlayStore.addPurchase("vip_month");
    confirm(dialog);
    idleUntil(() -> UserStorage.isVip() && !dialog.isShowing());
  }

  @Test
  public void restoreAtStartVerifiesAnOwnedPurchaseOnce() throws Exception {
    loadCatalogue();
    pay.addSignBuy();
    CreateOrderNewAo ao = new CreateOrderNewAo();
    ao.userId = user.userInfo.userId;
    ao.goodsUniqueCode = "coins_330";
    ao.currency = "INR";
    ao.payPrice = 199f;
    AtomicReference<Order> order = new AtomicReference<>();
    PayRequests.createOrder(ao, new RetrofitCallback<Order>() {
      @Override
      public void onSuccess(Order data) {
        order.set(data);
      }
    });
    idleUntil(() -> order.get() != null);
    assertEquals(-1, pushedGold());

    PlayStore.addOwnedPurchase(app.getPackageName(), "coins_330", BillingClient.SkuType.INAPP,
        "{\"orderId\":\"" + order.get().orderId + "\"}");
    pay.addSignBuy();
    idleUntil(() -> logged("UserBehavior", "Zily_GP_SignSuccess_bean"));
    assertEquals(330, pushedGold());
    ShadowLog.clear();
    pay.addSignBuy();
    idleUntil(() -> logged("UserBehavior", "Zily_GP_SignSuccess_bean"));
    assertEquals(-1, pushedGold());
  }

  @Test
  public void aPurchaseGoogleDoesNotVouchForAddsNothing() throws Exception {
    loadCatalogue();
    PlayStore.addOwnedPurchase(app.getPackageName(), "coins_100", BillingClient.SkuType.INAPP, "{\"orderId\":\"ZO1\"}");
    BackendServer.verifiedPurchases.clear();
    pay.addSignBuy();
    idleUntil(() -> logged("UserBehavior", "Zily_GP_SignFali_bean"));
    assertEquals(-1, pushedGold());
  }

  @Test
  public void orderCreationErrorIsShownAndStartsNoPayment() throws Exception {
    loadCatalogue();
    LiveProductItem unknown = JsonUtils.fromJson("{\"configId\":\"coins_gone\",\"price\":5,\"name\":\"Gone\"}", LiveProductItem.class);
    confirm(openPayDialog(unknown, IPayService.buyDimonds));
    idleUntil(() -> app.getString(AppResources.string.str_create_order_failed).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(logged("UserBehavior", "Zily_Diamonds_pay_failed"));
  }

  @Test
  public void paySwitchNeedsTheServerSwitchAndAWhiteVipOrAnchorUser() throws Exception {
    assertFalse(pay.isPaySwitch());
    loadCatalogue();
    assertTrue(pay.isPaySwitch());
    UserSessionState.enableNotify = true;
    assertFalse(pay.isPaySwitch());
    user.userInfo.vipStatus = 1;
    UserStorage.saveRegisterBean(app, user);
    assertTrue(pay.isPaySwitch());
    user.userInfo.vipStatus = 0;
    user.userInfo.role = "2";
    UserStorage.saveRegisterBean(app, user);
    assertTrue(pay.isPaySwitch());
  }

  @Test
  public void panFormReadsAndSavesTheCardHolder() throws Exception {
    Intent intent = new Intent(app, PanActivity.class)
        .putExtra("liveProductItem", "{\"configId\":\"coins_100\",\"name\":\"100 Diamonds\",\"title\":\"₹\",\"price\":80}")
        .putExtra("discount", 25);
    PanActivity form = Robolectric.buildActivity(PanActivity.class, intent).setup().get();
    assertEquals("₹60.0", ((TextView) form.findViewById(AppResources.id.tv_price_actual)).getText().toString());
    setStatic(ClickUtils.class, "lastClick", 0L);
    form.findViewById(AppResources.id.tv_submit).performClick();
    assertEquals("Please input the correct PAN card", ShadowToast.getTextOfLatestToast());

    ((EditText) form.findViewById(AppResources.id.et_name)).setText("Asha Rao");
    ((EditText) form.findViewById(AppResources.id.et_pancard)).setText("ABCDE1234F");
    ((EditText) form.findViewById(AppResources.id.et_mail)).setText("asha@example.com");
    setStatic(ClickUtils.class, "lastClick", 0L);
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    try {
      form.findViewById(AppResources.id.tv_submit).performClick();
    } finally {
      RxJavaPlugins.reset();
    }
    PanActivity again = Robolectric.buildActivity(PanActivity.class, intent).setup().get();
    EditText pan = again.findViewById(AppResources.id.et_pancard);
    idleUntil(() -> "ABCDE1234F".equals(pan.getText().toString()));
    assertEquals("Asha Rao", ((EditText) again.findViewById(AppResources.id.et_name)).getText().toString());
  }

  @Test
  public void zilyBillingPaymentRunsOnTheStandIn() throws Exception {
    loadCatalogue();
    BillingHelper.getInstance().release();
    idleUntil(() -> BillingHelper.getInstance().isReady());
    SkuDetails sku = PayManager.findSku(false, "coins_100");
    PayParam param = new PayParam.Builder("google", sku.getSku()).build();
    param.getExtra().putBoolean("SkuTypeSubs", false);
    param.getExtra().putString("jsonSkuDetails", sku.getOriginalJson());
    PayClient client = new PayClient.Builder(new PaymentFactory() {
      @Override
      public Payment createPayment(String channel) {
        return new BillingPayment(channel);
      }
    }).build();
    AtomicReference<PayResult> result = new AtomicReference<>();
    client.pay(app, param, result::set);
    idleUntil(() -> result.get() != null);
    assertFalse(result.get().isSuccess());
    assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.get().getCode());

    PlayStore.addPurchase("coins_100");
    result.set(null);
    client.pay(app, param, result::set);
    idleUntil(() -> result.get() != null);
    assertTrue(result.get().isSuccess());
  }

  @Test
  public void coinsBoughtOnTheCoinPageReachItsBalance() throws Exception {
    ImHelper.connectIm();
    loadCatalogue();
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    TextView balance = page.findViewById(com.dallavan.zily.zily.R.id.tv_balance);
    MineTestSupport.click(page.findViewById(com.dallavan.zily.zily.R.id.tv_confirm));
    Dialog dialog = ShadowDialog.getLatestDialog();
    PlayStore.addPurchase("only_coins_60");
    confirm(dialog);
    idleUntil(() -> "60".contentEquals(balance.getText()));
  }

  @Test
  public void vipBoughtOnTheVipPage() throws Exception {
    loadCatalogue();
    VipActivity page = Robolectric.buildActivity(VipActivity.class).setup().get();
    RecyclerView list = page.findViewById(com.dallavan.zily.zily.R.id.recyclerView);
    idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    MineTestSupport.click(page.findViewById(com.dallavan.zily.zily.R.id.tv_confirm));
    PlayStore.addPurchase("vip_month");
    confirm(ShadowDialog.getLatestDialog());
    idleUntil(UserStorage::isVip);
  }

  @Test
  public void paytmReturnToTheCoinPageIsCheckedWithTheBackend() throws Exception {
    loadCatalogue();
    pay.queryPayWay();
    idleUntil(() -> PayDialog.payWays != null);
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    MineTestSupport.click(page.findViewById(com.dallavan.zily.zily.R.id.tv_confirm));
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView channels = dialog.findViewById(AppResources.id.recyclerView);
    idleUntil(() -> channels.getChildCount() == 2);
    channels.getChildAt(1).performClick();
    confirm(dialog);
    idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    String url = shadowOf(app).getNextStartedActivity().getStringExtra("webview_url");
    String orderId = url.substring(url.lastIndexOf('/') + 1);

    Intent result = new Intent().putExtra("response",
        "{\"ORDERID\":\"" + orderId + "\",\"TXNID\":\"T1\",\"BANKTXNID\":\"B1\",\"CHECKSUMHASH\":\"c1\"}");
    shadowOf(page).callOnActivityResult(999, Activity.RESULT_OK, result);
    idleUntil(() -> logged("RetrofitCallback", "server error 3003004"));
    assertEquals(-1, pushedGold());
  }
}

