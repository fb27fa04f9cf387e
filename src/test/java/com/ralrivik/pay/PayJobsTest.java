/*
 * Exercises the pay module end to end under Robolectric. It covers the catalogue and pay
 * configuration from the backend and the billing client, coin and VIP purchases through PayDialog,
 * restoring owned purchases, order errors, the pay switch, the PAN-card form, BillingPayment on
 * the billing client, and a web-payment return. setUp takes IPayService from ServiceLocator and
 * logs a user in before every test; most tests call loadCatalogue first, because the lookups and
 * dialogs read the SKU lists it fills. Outcomes are read from balance pushes in the backend
 * outbox, UserBehavior lines in ShadowLog, and toasts.
 */
package com.ralrivik.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.SkuDetails;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.AppTestSupport;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.util.JsonUtils;
import com.dallavan.zily.zily.billing.BillingHelper;
import com.dallavan.zily.zily.billing.BillingPayment;
import com.dallavan.zily.zily.helper.ImHelper;
import com.dallavan.zily.zily.home.HomeActivity;
import com.dallavan.zily.zily.purchase.PurchaseActivity;
import com.dallavan.zily.zily.vip.VipActivity;
import com.google.gson.JsonObject;
import com.quvideo.xiaoying.vivaiap.payment.PayClient;
import com.quvideo.xiaoying.vivaiap.payment.PayParam;
import com.quvideo.xiaoying.vivaiap.payment.PayResult;
import com.quvideo.xiaoying.vivaiap.payment.Payment;
import com.quvideo.xiaoying.vivaiap.payment.PaymentFactory;
import com.ralrivik.pay.activity.PanActivity;
import com.ralrivik.pay.requestAo.CreateOrderNewAo;
import com.ralrivik.pay.response.Order;
import com.vidstatus.mobile.common.service.RetrofitCallback;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;
import standin.backend.BackendState;

/** The product catalogue, coins, VIP, third-party orders, restored purchases, the PAN-card form and the alternate billing module through the pay module's own entry points and the app's coin and VIP pages, against the backend, IM and billing stand-ins. */
public class PayJobsTest extends AppTestSupport {
  /**
   * The pay service registered with ServiceLocator, fetched anew in each setUp.
   */
  private IPayService pay;
  /**
   * Logged in before each test; its userId keys the backend record and the outbox that pushedGold
   * reads.
   */
  private RegisterBean user;

  @Before
  public void setUp() {
    pay = ServiceLocator.getService(IPayService.class);
    user = login();
  }

  /** As HomeActivity starts it: products from the backend, then the billing client's SKU details. */
  private void loadCatalogue() {
    // Both requests answer asynchronously; the wait needs 4 coin SKUs, 2 subscription SKUs and a
    // loaded config, so later assertions see the whole catalogue.
    pay.requestGetSkuItems(app);
    pay.queryConifig();
    idleUntil(() -> pay.getSkuList().size() == 4 && PayManager2.getInstance().getSubSkuList().size() == 2
        && PayManager2.getInstance().configLoaded != null);
  }

  /** The last backend balance pushed to the user, or -1. */
  private long pushedGold() {
    // -1 means no AccountBalanceChanged push was found; when several arrive the last one wins,
    // e.g. pushes of 250 then 380 give 380.
    long gold = -1;
    for (JsonObject push : BackendServer.drainOutbox(user.userInfo.userId)) {
      if ("AccountBalanceChanged".equals(push.get("type").getAsString())) gold = push.get("userGod").getAsLong();
    }
    return gold;
  }

  private boolean logged(String tag, String start) {
    // True once any line under tag starts with start; tests poll this to learn a purchase outcome
    // that leaves no other trace.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      if (item.msg.startsWith(start)) return true;
    }
    return false;
  }

  private Dialog openPayDialog(LiveProductItem item, int type) {
    // Shows the pay dialog on the host for item, with type as the purchase kind and zero or empty
    // strings for the other arguments; the dialog is read back at once, so it must be shown
    // synchronously.
    pay.showPayDialog(host(), item, 0, "", "", "", type);
    return ShadowDialog.getLatestDialog();
  }

  private void confirm(Dialog dialog) {
    click(dialog.findViewById(AppResources.id.tv_confirm));
  }

  @Test
  public void catalogueAndPayConfigComeFromTheBackendAndTheStore() throws Exception {
    loadCatalogue();
    pay.queryPayWay();
    // queryPayWay fills the static PayDialog.payWays, which stays null until the answer arrives.
    idleUntil(() -> PayDialog.payWays != null);
    assertEquals(4, pay.getProductItems().size());
    assertEquals(2, pay.getSubProductItems().size());
    // findSku's boolean picks the subscription list: vip_month is found with true and null with
    // false, so the two lists are kept apart; 79_000_000 micros is 79 in the store's currency
    // unit, a million micros per unit.
    SkuDetails coins = PayManager.findSku(false, "coins_100");
    assertEquals(79_000_000L, coins.getPriceAmountMicros());
    assertEquals("vip_month", PayManager.findSku(true, "vip_month").getSku());
    assertNull(PayManager.findSku(false, "vip_month"));
    // The first pay way from the config is googleplay, and it arrives preselected.
    assertEquals("googleplay", PayDialog.payWays.get(0).payChannel);
    assertTrue(PayDialog.payWays.get(0).isSelect);
    assertTrue(pay.isPaySwitch());
  }

  /** The coin page shows the balance and the catalogue; the chosen product stays unpaid until the store has a purchase, then its diamonds reach the page. */
  @Test
  public void coinsChosenOnTheCoinPageAreAddedOnlyAfterAPurchase() {
    // Seeds a balance of 250, which the page must show before anything is bought.
    payer(user, 250);
    ImHelper.connectIm();
    loadCatalogue();
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    TextView balance = page.findViewById(com.dallavan.zily.zily.R.id.tv_balance);
    idleUntil(() -> "250".contentEquals(balance.getText()));
    RecyclerView list = page.findViewById(com.dallavan.zily.zily.R.id.recyclerView);
    idleUntil(() -> list.getChildCount() == 4);
    List<LiveProductItem> shown = ((PurchaseActivity.ProductAdapter) list.getAdapter()).getData();
    // Without AETD set, the list includes at least one product whose configId starts with "only".
    assertTrue(hasOnly(shown));
    // Selecting item 2 must leave item 0 unselected, so the adapter keeps a single selection.
    list.getChildAt(2).performClick();
    assertTrue(list.getChildAt(2).isSelected());
    assertFalse(list.getChildAt(0).isSelected());
    click(page.findViewById(com.dallavan.zily.zily.R.id.tv_confirm));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof PayDialog);
    // With no purchase in the store, the first confirm fails: the failure is logged, the dialog
    // stays open and no balance push arrives.
    confirm(dialog);
    idleUntil(() -> logged("UserBehavior", "Zily_Diamonds_pay_failed"));
    assertTrue(dialog.isShowing());
    assertEquals(-1, pushedGold());

    LiveProductItem chosen = shown.get(2);
    // Queuing a purchase for the chosen SKU lets a second confirm on the same dialog succeed; the
    // expected balance is 250 plus the item's count, e.g. 250 + 100 = 350 for a 100-diamond item.
    PlayStore.addPurchase(chosen.getConfigId());
    confirm(dialog);
    String expected = String.valueOf(250 + chosen.getItemCount());
    idleUntil(() -> expected.contentEquals(balance.getText()) && !dialog.isShowing());
    assertEquals(app.getString(AppResources.string.str_purchase_success), ShadowToast.getTextOfLatestToast());
    assertEquals(250 + chosen.getItemCount(), pushedGold());
  }

  @Test
  public void onlyProductsAreHiddenOnceAetdIsSet() {
    AccountDetail detail = UserStorage.getAccountDetail(app);
    // AETD is saved in the stored account detail before the page is built; with it set, the page
    // shows 3 items and none has an "only" configId.
    detail.AETD = true;
    UserStorage.saveAccountDetail(app, detail);
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    RecyclerView list = page.findViewById(com.dallavan.zily.zily.R.id.recyclerView);
    idleUntil(() -> list.getChildCount() == 3);
    assertFalse(hasOnly(((PurchaseActivity.ProductAdapter) list.getAdapter()).getData()));
  }

  private static boolean hasOnly(List<LiveProductItem> items) {
    // True if any configId starts with "only"; false for an empty list.
    for (LiveProductItem item : items) if (item.getConfigId().startsWith("only")) return true;
    return false;
  }

  /** The VIP page lists the subscriptions; VIP comes only after a verified subscription. */
  @Test
  public void vipChosenOnTheVipPageOnlyAfterAVerifiedSubscription() {
    loadCatalogue();
    VipActivity page = Robolectric.buildActivity(VipActivity.class).setup().get();
    RecyclerView list = page.findViewById(com.dallavan.zily.zily.R.id.recyclerView);
    // The adapter is checked for null before counting, since the wait may run before one is set.
    idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    assertEquals("1 Month", ((VipActivity.VipPackageAdapter) list.getAdapter()).getData().get(0).getName());
    click(page.findViewById(com.dallavan.zily.zily.R.id.tv_confirm));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof PayDialog);
    // No store purchase yet: the failure is logged as Zily_members_pay_failed and VIP stays off.
    confirm(dialog);
    idleUntil(() -> logged("UserBehavior", "Zily_members_pay_failed"));
    assertFalse(UserStorage.isVip());

    // Once vip_month is in the store, confirming the same dialog again must grant VIP and close
    // the dialog.
    PlayStore.addPurchase("vip_month");
    confirm(dialog);
    idleUntil(() -> UserStorage.isVip() && !dialog.isShowing());
  }

  /** An unpaid order for the product, created as the pay dialog creates one. */
  private String unpaidOrder(String sku, float price) {
    // Fills the order fields for userId, SKU, INR and price, and returns the JSON that the tests
    // attach to owned purchases; for an order id X that string is {"orderId":"X"}.
    CreateOrderNewAo ao = new CreateOrderNewAo();
    ao.userId = user.userInfo.userId;
    ao.goodsUniqueCode = sku;
    ao.currency = "INR";
    ao.payPrice = price;
    AtomicReference<Order> order = new AtomicReference<>();
    PayRequests.createOrder(ao, new RetrofitCallback<Order>() {
      @Override
      public void onSuccess(Order data) {
        order.set(data);
      }
    });
    idleUntil(() -> order.get() != null);
    return "{\"orderId\":\"" + order.get().orderId + "\"}";
  }

  @Test
  public void restoreAtStartVerifiesAnOwnedPurchaseOnce() throws Exception {
    loadCatalogue();
    // The first restore runs with nothing owned, and creating the order alone pushes no balance.
    pay.addSignBuy();
    String order = unpaidOrder("coins_330", 199f);
    assertEquals(-1, pushedGold());

    // An owned coins_330 purchase that carries the created order; restoring verifies it and must
    // push a balance of 330.
    PlayStore.addOwnedPurchase(app.getPackageName(), "coins_330", BillingClient.SkuType.INAPP, order);
    pay.addSignBuy();
    idleUntil(() -> logged("UserBehavior", "Zily_GP_SignSuccess_bean"));
    assertEquals(330, pushedGold());
    // The log is cleared so the next wait sees a fresh success line; the repeat restore must push
    // no balance, so one purchase is credited only once.
    ShadowLog.clear();
    pay.addSignBuy();
    idleUntil(() -> logged("UserBehavior", "Zily_GP_SignSuccess_bean"));
    assertEquals(-1, pushedGold());
  }

  /** Restoring purchases at a cold start: the first Home restores owned purchases once billing is set up; the "Me" tab shows them. */
  @Test
  public void coldStartRestoresOwnedPurchasesAtTheFirstHome() throws Exception {
    // Both orders are created before Home starts, so each owned purchase already carries an order
    // the backend knows.
    PlayStore.addOwnedPurchase(app.getPackageName(), "coins_330", BillingClient.SkuType.INAPP, unpaidOrder("coins_330", 199f));
    PlayStore.addOwnedPurchase(app.getPackageName(), "vip_month", BillingClient.SkuType.SUBS, unpaidOrder("vip_month", 299f));
    JsonObject stored = BackendState.user(user.userInfo.userId);
    long gold = stored.get("gold").getAsLong();
    HomeActivity home = home();
    // Waits on the backend record: gold up by 330, and a VIP expiry more than 36 × 86 400 000 ms
    // past the current time.
    idleUntil(() -> stored.get("gold").getAsLong() == gold + 330
        && stored.has("vipExpireAt") && stored.get("vipExpireAt").getAsLong() > System.currentTimeMillis() + 36 * 86_400_000L);
    // Opening the Me tab must bring the stored RegisterBean's gold and the VIP flag up to date.
    click(home.findViewById(com.dallavan.zily.zily.R.id.iv_tab_mine));
    idleUntil(() -> UserStorage.getRegisterBean(app).userInfo.gold == gold + 330 && UserStorage.isVip());
  }

  @Test
  public void aPurchaseGoogleDoesNotVouchForAddsNothing() throws Exception {
    loadCatalogue();
    // The purchase carries an order id that was never created, and verifiedPurchases is cleared,
    // so the restore logs the failure line and no balance is pushed.
    PlayStore.addOwnedPurchase(app.getPackageName(), "coins_100", BillingClient.SkuType.INAPP, "{\"orderId\":\"ZO1\"}");
    BackendServer.verifiedPurchases.clear();
    pay.addSignBuy();
    idleUntil(() -> logged("UserBehavior", "Zily_GP_SignFali_bean"));
    assertEquals(-1, pushedGold());
  }

  @Test
  public void orderCreationErrorIsShownAndStartsNoPayment() throws Exception {
    loadCatalogue();
    // coins_gone is not in the catalogue, so creating its order fails: the error toast shows, and
    // no pay-failed line is logged.
    LiveProductItem unknown = JsonUtils.fromJson("{\"configId\":\"coins_gone\",\"price\":5,\"name\":\"Gone\"}", LiveProductItem.class);
    confirm(openPayDialog(unknown, IPayService.buyDimonds));
    idleUntil(() -> app.getString(AppResources.string.str_create_order_failed).equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(logged("UserBehavior", "Zily_Diamonds_pay_failed"));
  }

  @Test
  public void paySwitchNeedsTheServerSwitchAndAWhiteVipOrAnchorUser() throws Exception {
    // Off before the config loads and on after it; off again for a black-listed user; back on when
    // that user has vipStatus 1, or role "2" with vipStatus 0, each saved to UserStorage before
    // the check while isBlackUser stays true.
    assertFalse(pay.isPaySwitch());
    loadCatalogue();
    assertTrue(pay.isPaySwitch());
    UserSessionState.isBlackUser = true;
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
    // The product price is 80 with discount 25, and the form shows ₹60.0, i.e. 80 × (100 − 25) /
    // 100 = 60.
    Intent intent = new Intent(app, PanActivity.class)
        .putExtra("liveProductItem", "{\"configId\":\"coins_100\",\"name\":\"100 Diamonds\",\"title\":\"₹\",\"price\":80}")
        .putExtra("discount", 25);
    PanActivity form = Robolectric.buildActivity(PanActivity.class, intent).setup().get();
    assertEquals("₹60.0", ((TextView) form.findViewById(AppResources.id.tv_price_actual)).getText().toString());
    // Submitting with the fields empty is refused with a toast.
    click(form.findViewById(AppResources.id.tv_submit));
    assertEquals("Please input the correct PAN card", ShadowToast.getTextOfLatestToast());

    ((EditText) form.findViewById(AppResources.id.et_name)).setText("Asha Rao");
    ((EditText) form.findViewById(AppResources.id.et_pancard)).setText("ABCDE1234F");
    ((EditText) form.findViewById(AppResources.id.et_mail)).setText("asha@example.com");
    // With name, PAN and mail filled in, submit stores a bankcard entry in the backend; a second
    // form built from the same intent must load it back into its fields.
    click(form.findViewById(AppResources.id.tv_submit));
    idleUntil(() -> BackendState.user(user.userInfo.userId).has("bankcard"));
    PanActivity again = Robolectric.buildActivity(PanActivity.class, intent).setup().get();
    EditText pan = again.findViewById(AppResources.id.et_pancard);
    idleUntil(() -> "ABCDE1234F".equals(pan.getText().toString()));
    assertEquals("Asha Rao", ((EditText) again.findViewById(AppResources.id.et_name)).getText().toString());
  }

  @Test
  public void zilyBillingPaymentRunsOnTheStandIn() throws Exception {
    loadCatalogue();
    // Released, then waited on until isReady reports true again, so the payment below runs on a
    // set-up client.
    BillingHelper.getInstance().release();
    idleUntil(() -> BillingHelper.getInstance().isReady());
    SkuDetails sku = PayManager.findSku(false, "coins_100");
    // The extras tell BillingPayment that this is an in-app SKU and pass it the store's SKU
    // details JSON.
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
    // With no purchase queued, the result is unsuccessful with code USER_CANCELED.
    client.pay(app, param, result::set);
    idleUntil(() -> result.get() != null);
    assertFalse(result.get().isSuccess());
    assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.get().getCode());

    // Queuing a purchase for coins_100 and clearing the old result lets the second pay on the same
    // client succeed.
    PlayStore.addPurchase("coins_100");
    result.set(null);
    client.pay(app, param, result::set);
    idleUntil(() -> result.get() != null);
    assertTrue(result.get().isSuccess());
  }

  @Test
  public void paytmReturnToTheCoinPageIsCheckedWithTheBackend() throws Exception {
    loadCatalogue();
    pay.queryPayWay();
    // payWays must be loaded before the dialog opens; the dialog is then expected to list 2
    // channels.
    idleUntil(() -> PayDialog.payWays != null);
    PurchaseActivity page = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
    click(page.findViewById(com.dallavan.zily.zily.R.id.tv_confirm));
    Dialog dialog = ShadowDialog.getLatestDialog();
    RecyclerView channels = dialog.findViewById(AppResources.id.recyclerView);
    idleUntil(() -> channels.getChildCount() == 2);
    ImageView google = channels.getChildAt(0).findViewById(AppResources.id.iv_dokypay);
    ImageView paytm = channels.getChildAt(1).findViewById(AppResources.id.iv_dokypay);
    idleUntil(() -> google.getDrawable() != null && paytm.getDrawable() != null); // the seed's icons, from storage
    // Picking the second channel and confirming starts an activity that carries webview_url; the
    // order id is the URL's last path segment, e.g. …/pay/X gives X.
    channels.getChildAt(1).performClick();
    confirm(dialog);
    idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    String url = shadowOf(app).getNextStartedActivity().getStringExtra("webview_url");
    String orderId = url.substring(url.lastIndexOf('/') + 1);
    // Fetches that page from the test server over HTTP and expects it to name the order as unpaid.
    String payPage = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    assertTrue(payPage.contains(orderId) && payPage.contains("unpaid"));

    // A response for that order is sent back to the coin page through onActivityResult with
    // request code 999; the backend answers with error 3003004 and no balance is pushed.
    Intent result = new Intent().putExtra("response",
        "{\"ORDERID\":\"" + orderId + "\",\"TXNID\":\"T1\",\"BANKTXNID\":\"B1\",\"CHECKSUMHASH\":\"c1\"}");
    shadowOf(page).callOnActivityResult(999, Activity.RESULT_OK, result);
    idleUntil(() -> logged("RetrofitCallback", "server error 3003004"));
    assertEquals(-1, pushedGold());
  }
}

