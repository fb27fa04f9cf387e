/*
 * Restores and checks purchases the billing client has cached on the device. Each restore queries
 * the cached purchases of one type and sends every purchase to the server through `PayRequests`.
 * It logs an analytics event when a check starts, succeeds or fails, and records checked purchases
 * in `BillingManager2`. Every helper reads `BillingManager2`'s billing client directly, so that
 * client must already exist.
 */
package com.ralrivik.pay;

import com.android.billingclient.api.Purchase;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dynamicload.framework.util.AppContextHolder;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.ralrivik.pay.billing.BillingManager2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PurchaseVerifier {
	/**
	 * Sends the package name, the developer payload as `extra`, the SKU and the purchase token to
	 * the in-app check endpoint.
	 */
	private static void verifyInAppPurchase(final Purchase purchase, final ResultCallback callback) {
		String orderId = purchase.getDeveloperPayload();
		HashMap<String, String> params = new HashMap<>();
		params.put("token", purchase.getPurchaseToken());
		BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_PaySuccess_bean1", params);
		PayRequests.checkGooglePay(purchase.getPackageName(), orderId, purchase.getSku(), purchase.getPurchaseToken(), new RetrofitCallback() {
			@Override
			public void onSuccess(Object o) {
				HashMap<String, String> params = new HashMap<>();
				params.put("token", purchase.getPurchaseToken());
				BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_SignSuccess_bean", params);

				// On success the purchase is recorded again (the restore loop recorded it before
				// the check), and then the caller is told.
				BillingManager2.getInstance().recordPurchases(Arrays.asList(purchase));
				if (callback != null) {
					callback.onSuccess(o);
				}
			}

			@Override
			public void onError(int i, String s) {
				super.onError(i, s);
				HashMap<String, String> params = new HashMap<>();
				params.put("token", purchase.getPurchaseToken());
				params.put("error", s);
				BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_SignFali_bean", params);

				if (callback != null) {
					callback.onError(new Throwable(s));
				}
			}

			// Logs the same failure event as `onError`, using the exception message.
			@Override
			public void onException(Throwable throwable) {
				super.onException(throwable);

				HashMap<String, String> params = new HashMap<>();
				params.put("token", purchase.getPurchaseToken());
				params.put("error", throwable.getMessage());
				BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_SignFali_bean", params);
			}
		});
	}

	/**
	 * 恢复历史购买的产品列表。
	 */
	public static void restoreInAppPurchases(final ResultCallback callback) {
		// With N cached purchases the callback can fire up to N times, once for each check that
		// answers; with none it never fires.
		Purchase.PurchasesResult result = BillingManager2.getInstance().getBillingClient().queryPurchases("inapp");
		List<Purchase> purchaseList = result.getPurchasesList();
		if (purchaseList != null && purchaseList.size() > 0) {
			for (int i = 0; i < purchaseList.size(); i++) {
				Purchase purchase = purchaseList.get(i);
				// Each purchase is recorded before its server check starts.
				BillingManager2.getInstance().recordPurchases(Arrays.asList(purchase));
				verifyInAppPurchase(purchase, callback);
			}
		}
	}

	/**
	 * 恢复历史的订阅。
	 */
	public static void restoreSubscriptions(final ResultCallback callback) {
		// 获取本地缓存数据
		Purchase.PurchasesResult purchasesResult = BillingManager2.getInstance().getBillingClient().queryPurchases("subs");
		List<Purchase> purchaseList = purchasesResult.getPurchasesList();
		if (purchaseList != null && purchaseList.size() > 0) {
			for (int i = 0; i < purchaseList.size(); i++) {
				Purchase purchase = purchaseList.get(i);
				verifySubscription(purchase, callback);
			}
		}
	}

	/**
	 * Returns the SKU of the first cached subscription in the PURCHASED state, skipping pending
	 * ones, or "" when there is none.
	 */
	public static String getCurrentId(){
		Purchase.PurchasesResult purchasesResult = BillingManager2.getInstance().getBillingClient().queryPurchases("subs");
		List<Purchase> purchaseList = purchasesResult.getPurchasesList();
		if (purchaseList != null && purchaseList.size() > 0) {
			for (int i = 0; i < purchaseList.size(); i++) {
				Purchase purchase = purchaseList.get(i);
				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					return purchase.getSku();
				}
			}
		}
		return "";
	}

	public static void checkSubscriptions(final ResultCallback callback) {
		// 获取本地缓存数据
		Purchase.PurchasesResult purchasesResult = BillingManager2.getInstance().getBillingClient().queryPurchases("subs");
		List<Purchase> purchaseList = purchasesResult.getPurchasesList();
		if (purchaseList != null && purchaseList.size() > 0) {
			for (int i = 0; i < purchaseList.size(); i++) {
				Purchase purchase = purchaseList.get(i);
			}
		}
	}

	/**
	 * Mirrors `verifyInAppPurchase`, but uses the subscription endpoint and records the purchase
	 * with `recordSubscriptions`, and only after the server accepts it.
	 */
	private static void verifySubscription(final Purchase purchase, final ResultCallback callback) {
		String orderId = purchase.getDeveloperPayload();
		HashMap<String, String> params = new HashMap<>();
		params.put("token", purchase.getPurchaseToken());
		BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_PaySuccess_vip1", params);
		PayRequests.checkGoogleSubscribe(purchase.getPackageName(), orderId, purchase.getSku(), purchase.getPurchaseToken(), new RetrofitCallback() {
			@Override
			public void onSuccess(Object o) {
				HashMap<String, String> params = new HashMap<>();
				params.put("token", purchase.getPurchaseToken());
				BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_SignSuccess_vip", params);
				BillingManager2.getInstance().recordSubscriptions(Arrays.asList(purchase));
				if (callback != null) {
					callback.onSuccess(o);
				}
			}

			@Override
			public void onError(int i, String s) {
				super.onError(i, s);

				HashMap<String, String> params = new HashMap<>();
				params.put("token", purchase.getPurchaseToken());
				params.put("error", s);
				BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_SignFali_vip", params);

				if (callback != null) {
					callback.onError(new Throwable(s));
				}
			}
		});
	}
}
