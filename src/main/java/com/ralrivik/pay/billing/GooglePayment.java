/*
 * Runs one Google Play purchase for a PayParam. startPurchase registers a one-shot purchase
 * listener that reports the outcome through notifyPayResult, reads purchase options from the
 * param's extras, and gets SKU details either from a JSON string in the extras or by querying the
 * billing client. launchBillingFlow then builds the flow parameters, adds subscription replacement
 * settings, and hands them with the consume options to BillingManager2. Release and availability
 * checks also go through the BillingManager2 singleton.
 */
package com.ralrivik.pay.billing;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quvideo.xiaoying.vivaiap.payment.AbsPayment;
import com.quvideo.xiaoying.vivaiap.payment.PayParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Google支付方式
 */

public class GooglePayment extends AbsPayment {

  public GooglePayment(String channel) {
    super(channel);
  }

  @Override
  public void startPurchase(final Activity activity, PayParam payParam) {

    // The listener removes itself on first delivery, so only the first purchase update after this
    // call is reported. Success means response code OK, and a null debug message becomes the text
    // "null" through String.valueOf.
    BillingManager2.getInstance().setPurchasesUpdatedListener(new PurchasesUpdatedListener() {
      @Override
      public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        BillingManager2.getInstance().clearPurchaseListener();
        notifyPayResult(activity, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getResponseCode(),
            String.valueOf(billingResult.getDebugMessage()));
      }
    });

    BillingManager2.getInstance().setResultListener(new BillingManager2.ResultListener() {
      @Override
      public void onSuccess() {
      }

      @Override
      public void onError(int code, String message) {
      }
    });

    // Defaults when an extra is absent: subscription, not consumed, empty payload, auto-consume
    // on, no cached details, and upgrade mode -1, which sets no proration mode.
    final boolean subs = payParam.getExtra().getBoolean("SkuTypeSubs", true);
    final boolean consume = payParam.getExtra().getBoolean("SkuTypeConsume", false);
    final String payload = payParam.getExtra().getString("SkuPayload", "");
    final boolean autoConsume = payParam.getExtra().getBoolean("AutoConsume", true);
    String skuJson = payParam.getExtra().getString("jsonSkuDetails", "");
    final int mode = payParam.getExtra().getInt("subUpGrade", -1);
    final String goodsIdToReplace = payParam.getExtra().getString(ReplaceGoodsIdExtra.GOODS_ID_TO_REPLACE);

    List<String> skuList = new ArrayList<>();
    skuList.add(payParam.getResId());

    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(skuList).setType(subs ? "subs" : "inapp");
    // Cached JSON skips the network query; parseSkuDetails returns null when the JSON cannot be
    // parsed.
    if (!TextUtils.isEmpty(skuJson)) {
      SkuDetails skuDetails = parseSkuDetails(skuJson);
      launchBillingFlow(activity, skuDetails, goodsIdToReplace, subs, consume, payload, autoConsume, mode);
    } else {
      BillingManager2.getInstance().getBillingClient().querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
          // An empty or missing result ends the purchase here without calling notifyPayResult.
          if (skuDetailsList == null || skuDetailsList.size() == 0) {
            return;
          }
          // Only the first entry is used, since the query asked for the single id from
          // payParam.getResId().
          SkuDetails skuDetails = skuDetailsList.get(0);
          if (skuDetails == null) {
            return;
          }
          launchBillingFlow(activity, skuDetails, goodsIdToReplace, subs, consume, payload, autoConsume, mode);
        }
      });
    }

  }

  private void launchBillingFlow(Activity activity, SkuDetails skuDetails, String goodsIdToReplace, boolean isSubs, boolean consume,
      String payload, boolean autoConsume, int mode) {
    BillingFlowParams.Builder billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
    // Replacement settings apply only to subscriptions: the old SKU comes from the extras, mode 0
    // maps to proration mode 2 and mode 1 to 4, and any other mode leaves it unset.
    if (isSubs) {
      billingFlowParams.setOldSku(goodsIdToReplace);
      if (mode == 0) {
        billingFlowParams.setReplaceSkusProrationMode(2);
      } else if (mode == 1) {
        billingFlowParams.setReplaceSkusProrationMode(4);
      }
    }

    BillingManager2.getInstance().launchBillingFlow(activity, billingFlowParams.build(), consume, payload, autoConsume);
  }

  private SkuDetails parseSkuDetails(String skuJson) {
    try {
      return new SkuDetails(skuJson);
    } catch (Exception e) {
    }
    return null;
  }

  @Override
  public void release() {
    BillingManager2.getInstance().release();
  }

  @Override
  public boolean isBillingAvailable() {
    // Billing counts as available only when the client is ready and supports the "subscriptions"
    // feature, even for one-time purchases.
    return BillingManager2.getInstance().isReady() && BillingManager2.getInstance().isFeatureSupported("subscriptions");
  }

  /**
   * Holds the extra key that startPurchase reads for the SKU a subscription purchase replaces.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface ReplaceGoodsIdExtra {
    String GOODS_ID_TO_REPLACE = "goodsId_to_replace";
  }

}
