/*
 * A process-wide singleton that connects the app's product lists to the billing library and starts
 * purchases. `init` stores the server product lists and turns their config ids into in-app and
 * subscription SKU lists for `BillingManager2`. When the connection succeeds, it marks itself
 * connected, loads the SKU details into `skuList` and `subSkuDetails`, and runs any pending
 * restore once. `pay` needs that connection and the `PayClient` built by `init`, so `init` must
 * run before any purchase. `fetchProductItems` and `fetchSubProductItems` load both product lists
 * from the server and then call `init`, and `queryConifig` loads the doc and pay switches at most
 * once.
 */
package com.ralrivik.pay;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.UserSessionState;
import com.dallavan.zily.common.user.UserStorage;
import com.google.gson.Gson;
import com.quvideo.xiaoying.vivaiap.service.PayServiceListener;
import com.quvideo.xiaoying.vivaiap.payment.PayClient;
import com.quvideo.xiaoying.vivaiap.payment.PayParam;
import com.quvideo.xiaoying.vivaiap.payment.PayResult;
import com.quvideo.xiaoying.vivaiap.payment.PayResultListener;
import com.quvideo.xiaoying.vivaiap.payment.Payment;
import com.quvideo.xiaoying.vivaiap.payment.PaymentCallback;
import com.quvideo.xiaoying.vivaiap.payment.PaymentFactory;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.ralrivik.pay.billing.BillingConnectionListener;
import com.ralrivik.pay.billing.BillingManager2;
import com.ralrivik.pay.billing.GooglePayment;
import com.ralrivik.pay.requestAo.PayProductAo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager2 {
	public static String TAG = "PayManager";

	/**
	 * Volatile so that the double-checked locking in `getInstance` never hands another thread a
	 * partly built instance.
	 */
	private static volatile PayManager2 instance;
	private Context mContext;

	private PayManager2() {
	}

	/**
	 * The first null check avoids locking on every call, and the second check inside the lock
	 * stops two racing threads from each creating an instance.
	 */
	public static PayManager2 getInstance() {
		if (instance == null) {
			synchronized (PayManager2.class) {
				if (instance == null) {
					instance = new PayManager2();
				}
			}
		}
		return instance;
	}

	private PayClient payClient;
	/**
	 * Written only by the billing connection callbacks registered in `init`; `pay` does nothing
	 * while it is false.
	 */
	private boolean connected = false;
	/**
	 * Replaced as a whole by the SKU detail callbacks, so it may hold whatever list the library
	 * delivered; the getters treat null as empty.
	 */
	private List<SkuDetails> skuList = new ArrayList<>();
	private List<SkuDetails> subSkuDetails = new ArrayList<>();
	private List<LiveProductItem> productItems = new ArrayList<>();
	private List<LiveProductItem> subProductItems = new ArrayList<>();

	// 0 off 1 on
	private Integer docSwitch = 1;
	// 0 off 1 on
	private Integer paySwitch = 0;
	/**
	 * Null until the first successful config response, then set non-null so `queryConifig` skips
	 * later requests.
	 */
	public String configLoaded = null;
	/** A restore asked for before billing was connected (the start asks before the client exists); it runs once connected. */
	public Runnable restoreWhenConnected;

	/**
	 * Can run more than once, because each fetch method calls it again; every call re-inits
	 * `BillingManager2` and builds a new `PayClient`. Only the application context is kept, so the
	 * singleton does not hold on to an Activity.
	 */
	public void init(Context context, List<LiveProductItem> productItems, List<LiveProductItem> subProductItems) {
		this.mContext = context.getApplicationContext();
		this.productItems = productItems;
		// A null subscription list keeps the previous one (empty at first), but `productItems` is
		// assigned even when it is null.
		if (subProductItems != null) {
			this.subProductItems = subProductItems;
		}
		// These id lists are snapshots taken now, and the listener below returns them to the
		// billing manager on request.
		List<String> ids = new ArrayList<>();
		if (productItems != null && productItems.size() > 0) {
			for (LiveProductItem item : productItems) {
				ids.add(item.getConfigId());
			}
		}

		List<String> subIds = new ArrayList<>();
		if (subProductItems != null && subProductItems.size() > 0) {
			for (LiveProductItem item : subProductItems) {
				subIds.add(item.getConfigId());
			}
		}


		//初始化内购SDK 监听SDK状态
		BillingManager2.getInstance().init(context, new BillingConnectionListener() {
			@Override
			public List<String> getInAppSkus() {
				return ids;
			}

			@Override
			public List<String> getSubsSkus() {
				Log.e(TAG, "subIds  " + new Gson().toJson(subIds));
				return subIds;
			}
		}, new BillingManager2.Listener() {
			@Override
			public void onSetupFinished() {
			}

			@Override
			public void onConnectionResult(boolean isSuccess, String errorMsg) {
				// The restore is copied to a local and the field cleared before it runs, so a
				// later reconnect does not repeat it, and a restore that sets a new pending
				// restore keeps that one.
				if (isSuccess) {
					connected = true;
					querySkuDetails();
					if (restoreWhenConnected != null) {
						Runnable restore = restoreWhenConnected;
						restoreWhenConnected = null;
						restore.run();
					}
				} else {
					connected = false;
				}
			}

			@Override
			public void onDisconnected() {
				connected = false;
			}
		});


		initPayClient();
	}


	/**
	 * Two independent requests; each callback overwrites its own list without checking
	 * `billingResult`, and nothing orders one callback relative to the other.
	 */
	private void querySkuDetails() {
		BillingManager2.getInstance().queryInAppSkuDetails(new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
				skuList = list;
			}
		});

		BillingManager2.getInstance().querySubsSkuDetails(new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
				subSkuDetails = list;
			}
		});
	}

	/**
	 * If the request fails or returns null, `configLoaded` stays null, so the next call tries
	 * again.
	 */
	public void queryConifig() {
		if (configLoaded != null) {
			return;
		}
		PayRequests.queryConfig(new RetrofitCallback<Map<String, Integer>>() {
			@Override
			public void onSuccess(Map<String, Integer> data) {
				if (data != null) {
					configLoaded = "";
					// A response of {"docSwitch":0,"paySwitch":1} turns docs off and pay on; a
					// missing key stores null.
					docSwitch = data.get("docSwitch");
					paySwitch = data.get("paySwitch");
				}
			}

			@Override
			public void onError(int i, String s) {
				super.onError(i, s);
			}
		});
	}

	/**
	 * The factory returns a `GooglePayment` for whatever method name it gets. The service and
	 * result listeners are empty, so purchase outcomes arrive only through the `PaymentCallback`
	 * given to `pay`.
	 */
	private void initPayClient() {
		PaymentFactory paymentemthodFactory = new PaymentFactory() {
			@Override
			public Payment createPayment(String paymentMethod) {
				return new GooglePayment(paymentMethod);
			}
		};

		PayServiceListener payServiceListener = new PayServiceListener() {
			@Override
			public void onServiceConnected() {

			}

			@Override
			public void onServiceDisconnected() {

			}
		};

		payClient = new PayClient.Builder(paymentemthodFactory).setServiceListener(payServiceListener).setResultListener(new PayResultListener() {
			@Override
			public void onPayResult(PayResult payResult) {
			}
		}).build();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * 支付
	 *
	 * @param isSubscribed 是否是订阅，true 是订阅 false 不是订阅
	 * @param skuDetails   商品信息
	 * @param orderId      订单号
	 * @param extra        额外参数
	 * @param paymentb     回调
	 */
	public void pay(boolean isSubscribed, SkuDetails skuDetails, String orderId, String extra, PaymentCallback paymentb, String goodsIdToReplace, Integer subType) {
		// Returns without calling the callback when billing is not connected or no SKU is given.
		if (!connected || skuDetails == null) {
			return;
		}
		PayParam payParam = new PayParam.Builder("google", skuDetails.getSku()).build();
		payParam.getExtra().putBoolean("SkuTypeSubs", isSubscribed);
		// The payload carries the order id, currency, price in micros (1.99 becomes 1990000), app
		// id, and the `extra` argument under the key "userId".
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("orderId", orderId);
			jsonObject.put("currency", skuDetails.getPriceCurrencyCode());
			jsonObject.put("revenue", skuDetails.getPriceAmountMicros());
			jsonObject.put("appId", AppConfig.getAppId());
			jsonObject.put("userId", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		payParam.getExtra().putString("SkuPayload", jsonObject.toString());
		payParam.getExtra().putString("jsonSkuDetails", skuDetails.getOriginalJson());
		payParam.getExtra().putBoolean("AutoConsume", false);
		// Replacement and upgrade extras are added only for subscriptions; `subUpGrade` is left
		// out when `subType` is null.
		if (isSubscribed) {
			payParam.getExtra().putString("goodsId_to_replace", goodsIdToReplace);
			if (subType != null) {
				payParam.getExtra().putInt("subUpGrade", subType);
			}
		}

		// A null callback means no purchase is started at all.
		if (payClient != null && paymentb != null) {
			payClient.pay(mContext, payParam, paymentb);
		}
	}

	/**
	 * Convenience overload for in-app items: not a subscription, an empty replacement id and no
	 * upgrade type.
	 */
	public void pay(SkuDetails skuDetails, String orderId, String extra, PaymentCallback paymentb) {
		pay(false, skuDetails, orderId, extra, paymentb, "", null);
	}

	/**
	 * Returns a copy, so callers cannot change the cached list; null becomes an empty list.
	 */
	public List<SkuDetails> getSkuList() {
		if (skuList == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(skuList);
	}

	public List<SkuDetails> getSubSkuList() {
		if (subSkuDetails == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(subSkuDetails);
	}

	public List<LiveProductItem> getProductItems() {
		return new ArrayList<>(productItems);
	}

	public List<LiveProductItem> getSubProductItems() {
		return new ArrayList<>(subProductItems);
	}

	public void requestGetSkuItems(Context context) {
		fetchProductItems(context, null);
	}

	/**
	 * Chains two product queries. The first (channel 0, itemType 1, type 0) is tied to the user;
	 * only after it succeeds is the second (type 2, itemType 3) sent. When both succeed, `init`
	 * runs with both lists and the callback receives the first list.
	 */
	public void fetchProductItems(final Context context, final RetrofitCallback callback) {
		PayProductAo body = new PayProductAo();
		body.channel = 0;
		body.itemType = 1;
		body.type = 0;
		// Needs a registered user in `UserStorage`, and reads `userInfo.id`.
		body.userPrimaryKey = UserStorage.getRegisterBean(context).userInfo.id;
		PayRequests.queryProducts(body, new RetrofitCallback<List<LiveProductItem>>() {
			@Override
			public void onSuccess(final List<LiveProductItem> productItems) {
				PayProductAo body = new PayProductAo();
				body.channel = 0;
				body.type = 2;
				body.itemType = 3;
				PayRequests.queryProducts(body, new RetrofitCallback<List<LiveProductItem>>() {
					@Override
					public void onSuccess(List<LiveProductItem> subProductItems) {
						PayManager2.getInstance().init(context, productItems, subProductItems);
						if (callback != null) {
							callback.onSuccess(productItems);
						}
					}
				});
			}

			@Override
			public void onError(int i, String s) {
				super.onError(i, s);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	/**
	 * Same chain as `fetchProductItems`, except the first request carries no user key and the
	 * callback receives the subscription list.
	 */
	public void fetchSubProductItems(final Context context, final RetrofitCallback<List<LiveProductItem>> callback) {
		PayProductAo body = new PayProductAo();
		body.channel = 0;
		body.itemType = 1;
		body.type = 0;
		PayRequests.queryProducts(body, new RetrofitCallback<List<LiveProductItem>>() {
			@Override
			public void onSuccess(final List<LiveProductItem> productItems) {
				PayProductAo body = new PayProductAo();
				body.channel = 0;
				body.type = 2;
				body.itemType = 3;
				PayRequests.queryProducts(body, new RetrofitCallback<List<LiveProductItem>>() {
					@Override
					public void onSuccess(List<LiveProductItem> subProductItems) {
						PayManager2.getInstance().init(context, productItems, subProductItems);
						if (callback != null) {
							callback.onSuccess(subProductItems);
						}
					}
				});
			}

			@Override
			public void onError(int i, String s) {
				super.onError(i, s);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	public boolean isDocSwitchOn() {
		return docSwitch == 1;
	}

	/**
	 * The checks run in order. A switch of 0 is off for everyone; otherwise VIPs and anchors are
	 * on; otherwise blacklisted users are off; otherwise it is on only for exactly 1. For example,
	 * with paySwitch 2 a VIP gets true and any other user gets false.
	 */
	public boolean isPaySwitchOn() {
		if (paySwitch == 0) {
			return false;
		}
		if (UserStorage.isVip() || UserStorage.isAnchor()) {
			return true;
		}
		if (UserSessionState.isBlackUser) {
			return false;
		}
		if (paySwitch != 1) {
			return false;
		} else {
			return true;
		}
	}
}
