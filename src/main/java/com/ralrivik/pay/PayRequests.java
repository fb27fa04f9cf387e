/*
 * Static request helpers for the pay endpoints. Each one wraps its request object in the
 * `business` field of a `BusinessAo`, calls the matching `PayService` method, and subscribes with
 * the caller's `RetrofitCallback` through `BaseProxy.RetrofitBuilder`. Results arrive only through
 * that callback. The two purchase-check helpers also attach an MD5 `sign` built from the request
 * fields.
 */
package com.ralrivik.pay;

import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.xiaoying.common.MD5;
import com.dallavan.zily.common.user.AppConfig;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseProxy;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.ralrivik.pay.requestAo.ConfigAo;
import com.ralrivik.pay.requestAo.CreateOrderNewAo;
import com.ralrivik.pay.requestAo.GoogleCheckAo;
import com.ralrivik.pay.requestAo.OrderStatusAo;
import com.ralrivik.pay.requestAo.PayProductAo;
import com.ralrivik.pay.requestAo.PayWayAo;
import com.ralrivik.pay.requestAo.UserInfoBankcardParamAo;
import com.ralrivik.pay.response.Order;
import com.ralrivik.pay.response.PayWayResponse;
import com.ralrivik.pay.response.SelectPanInfoBean;

import java.util.List;
import java.util.Map;

public class PayRequests extends BaseProxy {
	/**
	 * Asks `RetrofitClient` for the `PayService` instance on each call rather than caching it
	 * here.
	 */
	private static PayService getApi() {
		return RetrofitClient.getServiceInstance(PayService.class);
	}

	/**
	 * Used twice in a row by `PayManager2`'s fetch methods, once for in-app items and once for
	 * subscriptions.
	 */
	public static void queryProducts(PayProductAo body, RetrofitCallback<List<LiveProductItem>> callback) {
		BusinessAo<PayProductAo> bo = new BusinessAo<>();
		bo.business = body;
		BaseProxy.RetrofitBuilder.build(getApi().queryLiveProducts(bo), callback).doSubscribe();
	}

	/**
	 * `PurchaseVerifier` passes the purchase's developer payload as `extra`, its SKU as
	 * `payProductId` and its token as `receipt`.
	 */
	public static void checkGooglePay(String packageName, String extra, String payProductId, String receipt, RetrofitCallback<Object> callback) {
		GoogleCheckAo bo = new GoogleCheckAo();
		bo.payProductId = payProductId;
		bo.receipt = receipt;
		bo.extra = extra;
		bo.packageName = packageName;
		// The digest input is app id + receipt + product id + extra + a fixed suffix, in that
		// order; reordering or changing any piece changes the digest. Java concatenation turns a
		// null `extra` into the text "null".
		String sign = AppConfig.getAppId() + receipt + payProductId + extra + "google-pay";
		String md5 = MD5.md5(sign);
		bo.sign = md5;
		BusinessAo<GoogleCheckAo> body = new BusinessAo<>();
		body.business = bo;
		BaseProxy.RetrofitBuilder.build(getApi().checkGooglePay(body), callback).doSubscribe();
	}

	public static void checkGoogleSubscribe(String packageName, String extra, String subscriptionId, String payToken, RetrofitCallback<Object> callback) {
		GoogleCheckAo bo = new GoogleCheckAo();
		bo.subscriptionId = subscriptionId;
		bo.payToken = payToken;
		bo.extra = extra;
		bo.packageName = packageName;
		// Same scheme as `checkGooglePay`, with the pay token and subscription id in place of the
		// receipt and product id.
		String sign = AppConfig.getAppId() + payToken + subscriptionId + extra + "google-pay";
		String md5 = MD5.md5(sign);
		bo.sign = md5;
		BusinessAo<GoogleCheckAo> body = new BusinessAo<>();
		body.business = bo;
		BaseProxy.RetrofitBuilder.build(getApi().checkGoogleSubscribe(body), callback).doSubscribe();
	}

	public static void queryConfig(RetrofitCallback<Map<String, Integer>> callback) {
		BusinessAo bo = new BusinessAo();
		ConfigAo business = new ConfigAo();
		// Uses `userInfo.userId`, not the `userInfo.id` that the product query sends, and needs a
		// registered user bean.
		business.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
		bo.business = business;
		BaseProxy.RetrofitBuilder.build(getApi().queryAuditSwitch(bo), callback).doSubscribe();
	}

	/**
	 * 新建或创建充值订单
	 *
	 * @param body     请求参数
	 */
	public static void createOrder(CreateOrderNewAo body,
								   RetrofitCallback<Order> callback) {
		// The caller fills the whole order body; this helper only wraps it and sends it.
		BusinessAo<CreateOrderNewAo> bo = new BusinessAo<>();
		bo.business = body;
		BaseProxy.RetrofitBuilder.build(getApi().recharge(bo),
				callback).doSubscribe();
	}
	/**
	 * 查询支付通道
	 */
	public static void queryPayWays(PayWayAo body,
											  RetrofitCallback<List<PayWayResponse>> callback) {
		BusinessAo<PayWayAo> business = new BusinessAo<>();
		business.business = body;
		BaseProxy.RetrofitBuilder.build(getApi().queryPayWays(business)
				, callback).doSubscribe();
	}


	/**
	 * 新绑卡
	 */
	public static void insertBankcard(UserInfoBankcardParamAo business, RetrofitCallback<Object> callback) {
		BusinessAo<UserInfoBankcardParamAo> body = new BusinessAo<>();
		body.business = business;
		BaseProxy.RetrofitBuilder.build(getApi().insertUpdateBankcard(body),
				callback).doSubscribe();
	}

	/**
	 * 已绑卡
	 */
	public static void selectBankcard(UserInfoBankcardParamAo business, RetrofitCallback<SelectPanInfoBean> callback) {
		BusinessAo<UserInfoBankcardParamAo> body = new BusinessAo<>();
		body.business = business;
		BaseProxy.RetrofitBuilder.build(getApi().selectBankcard(body),
				callback).doSubscribe();
	}

	/**
	 * Uses a raw `BusinessAo`, so the body type is not checked at compile time.
	 */
	public static void queryAppPayChannels(UserBaseAo body, RetrofitCallback<List<PayWayResponse>> callback) {
		BusinessAo bo = new BusinessAo();
		bo.business = body;
		BaseProxy.RetrofitBuilder.build(getApi().queryAppPayChannel(bo), callback).doSubscribe();
	}

	/**
	 * Like `queryAppPayChannels`, this sends a raw `BusinessAo` around the caller's body.
	 */
	public static void checkOrderStatus(OrderStatusAo body, RetrofitCallback<Object> callback) {
		BusinessAo bo = new BusinessAo();
		bo.business = body;
		BaseProxy.RetrofitBuilder.build(getApi().checkThirdOrderStatus(bo), callback).doSubscribe();
	}
}
