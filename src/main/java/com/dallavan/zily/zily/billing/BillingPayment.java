/*
 * Starts a Google Play purchase for the single product id held in a PayParam. It registers a
 * purchase listener on the BillingHelper singleton. That listener ends the flow and hands the
 * response code to the inherited four-argument a. It reads the product type, payload,
 * acknowledgement and upgrade options from the PayParam extras. It gets SkuDetails either by
 * parsing supplied JSON or by querying the client, then launches the flow through BillingHelper.
 * release and Nb also delegate to BillingHelper.
 */
package com.dallavan.zily.zily.billing;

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
import com.quvideo.xiaoying.vivaiap.payment.PayParam;
import com.quvideo.xiaoying.vivaiap.payment.c;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BillingPayment extends c {

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExtraKeys {
        /**
         * Extra key naming the product id to be replaced when a subscription changes.
         */
        String KEY_GOODS_ID_TO_REPLACE = "goodsId_to_replace";
    }

    public BillingPayment(String appId) {
        super(appId);
    }


    @Override
    public void a(final Activity activity, PayParam payParam) {
        //设置支付监听器和其它回调
        BillingHelper.getInstance().setPurchasesUpdatedListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
                // The result is passed as success flag, raw code and code string; for example,
                // code 1 becomes (false, 1, "1").
                BillingHelper.getInstance().onPurchaseFlowEnd();
                //监听支付结果
                a(activity, billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK, billingResult.getResponseCode(), String.valueOf(billingResult.getResponseCode()));
            }
        });
        BillingHelper.getInstance().setFlowCallback(new BillingHelper.FlowCallback() {
            @Override
            public void onFlowStart() {

            }

            @Override
            public void onFlowError(int responseCode, String reason) {

            }
        });
        //获取要调起插件的参数
        boolean isSub = payParam.getExtra().getBoolean("SkuTypeSubs", true);
        boolean isConsume = payParam.getExtra().getBoolean("SkuTypeConsume", false);
        String payload = payParam.getExtra().getString("SkuPayload", "");
        boolean autoAcknowledgePurchase = payParam.getExtra().getBoolean("AutoConsume", true);
        String jsonSkuDetails = payParam.getExtra().getString("jsonSkuDetails", "");
        int subUpGrade = payParam.getExtra().getInt("subUpGrade", -1);
        //获取到要替换的sku的id
        String goodsIdToReplace = payParam.getExtra().getString(ExtraKeys.KEY_GOODS_ID_TO_REPLACE);
        //支持单个获取skuDetails
        List<String> skuList = new ArrayList<>();
        // Only one product id, the PayParam resId, is ever purchased per call.
        skuList.add(payParam.getResId());

        SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList).setType(isSub ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP);
        //根据是否有skuDetails确定获取方式
        if (!TextUtils.isEmpty(jsonSkuDetails)) {
            SkuDetails skuDetails = parseSkuDetails(jsonSkuDetails);
            purchaseWithDetails(activity, skuDetails, goodsIdToReplace, isSub, isConsume, payload, autoAcknowledgePurchase, subUpGrade);
        } else {
            //异步获取detail处理
            BillingHelper.getInstance().getBillingClient().querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // An empty or null result ends the call quietly, and no purchase result is
                    // reported.
                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                        return;
                    }
                    SkuDetails skuDetails = skuDetailsList.get(0);
                    if (skuDetails == null) {
                        return;
                    }
                    purchaseWithDetails(activity, skuDetails, goodsIdToReplace, isSub, isConsume, payload, autoAcknowledgePurchase, subUpGrade);
                }
            });
        }
    }

    /**
     * 构建支付参数并通过BillingHelper调起支付
     */
    private void purchaseWithDetails(Activity activity, SkuDetails skuDetails, String goodsIdToReplace, boolean isSub, boolean
            isConsume, String payload, boolean autoAcknowledgePurchase, int subUpGrade) {
        //构建
        BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);
        // Old product and proration settings apply only to subscriptions. subUpGrade 0 charges a
        // prorated price immediately, 1 defers the change, and any other value leaves the mode
        // unset.
        if (isSub) {
            paramsBuilder.setOldSku(goodsIdToReplace);
            if (subUpGrade == 0) {
                paramsBuilder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_PRORATED_PRICE);
            } else if (subUpGrade == 1) {
                paramsBuilder.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED);
            }
        }
        // The consume flag, payload and auto-acknowledge flag are not put into the flow params;
        // they are handed on to BillingHelper.
        BillingHelper.getInstance().launchBillingFlow(activity, paramsBuilder.build(), isConsume, payload, autoAcknowledgePurchase);
    }


    /**
     * 解析json转成SkuDetails，解析失败返回null
     */
    private SkuDetails parseSkuDetails(String skuDetailsJson) {
        try {
            // The SkuDetails constructor throws on invalid JSON, and any exception here yields
            // null.
            SkuDetails skuDetails = new SkuDetails(skuDetailsJson);
            return skuDetails;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void release() {
        BillingHelper.getInstance().release();
    }

    /**
     * 是否支持订阅
     */
    @Override
    public boolean Nb() {
        // Subscriptions count as supported only when the client is ready and reports the
        // subscriptions feature.
        return BillingHelper.getInstance().isReady() && BillingHelper.getInstance().isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
    }
}
