/*
 * Implements IPayService by delegating to the pay dialog, the PayManager2 singleton and
 * PayRequests, and keeps no state of its own. Callback parameters typed Object must be
 * RetrofitCallback instances, because they are cast before use. checkThirdOrderStatus turns a
 * Paytm result JSON into an order-status request, and addSignBuy restores past purchases once
 * billing is connected.
 */
package com.ralrivik.pay.api;

import android.content.Context;

import com.dallavan.service.pay.IPayService;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.util.JsonUtils;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.ralrivik.pay.PayDialog;
import com.ralrivik.pay.PayManager2;
import com.ralrivik.pay.PayRequests;
import com.ralrivik.pay.PurchaseVerifier;
import com.ralrivik.pay.ResultCallback;
import com.ralrivik.pay.requestAo.OrderStatusAo;
import com.ralrivik.pay.response.PayTMBean;

import java.io.Serializable;
import java.util.List;

public class PayServiceImp implements IPayService, Serializable {
  @Override
  public void showPayDialog(Context context, LiveProductItem liveProductItem, int buyType, String from, String anchorname, String msg, int discount) {
    PayDialog payDialog = new PayDialog(context, liveProductItem, discount);
    payDialog.show();
  }

  @Override
  public void queryPayWay() {
    PayDialog.loadPayWays();
  }

  @Override
  public boolean isPaySwitch() {
    return PayManager2.getInstance().isPaySwitchOn();
  }

  @Override
  public void requestGetSkuItems(Context context) {
    PayManager2.getInstance().requestGetSkuItems(context);
  }

  @Override
  public List<LiveProductItem> getSubProductItems() {
    return PayManager2.getInstance().getSubProductItems();
  }

  @Override
  public void requestGetSubItems(Context context, Object baseliveRetrofitCallback) {
    // The unchecked cast throws ClassCastException if the caller passes anything other than a
    // RetrofitCallback; the same holds for the other Object callbacks here.
    PayManager2.getInstance().fetchSubProductItems(context, (RetrofitCallback) baseliveRetrofitCallback);
  }

  @Override
  public void requestGetSkuItems(Context context, Object baseliveRetrofitCallback) {
    PayManager2.getInstance().fetchProductItems(context, (RetrofitCallback) baseliveRetrofitCallback);
  }

  @Override
  public List<LiveProductItem> getProductItems() {
    return PayManager2.getInstance().getProductItems();
  }

  @Override
  public List getSkuList() {
    return PayManager2.getInstance().getSkuList();
  }

  @Override
  public void queryConifig() {
    PayManager2.getInstance().queryConifig();
  }

  @Override
  public void checkThirdOrderStatus(String json) {

    PayTMBean payTMBean = null;
    // Malformed JSON is swallowed and leaves payTMBean null, which the check below turns into a
    // silent return.
    try {
      payTMBean = JsonUtils.fromJson(json, PayTMBean.class);
    } catch (Exception e) {
    }

    // A result without a bank transaction id is never sent to the server for checking.
    if (payTMBean == null || payTMBean.getBANKTXNID() == null) {
      return;
    }

    // The request pairs the user's id with Paytm's order id, transaction id and checksum under
    // channel "paytm"; the reply is ignored.
    OrderStatusAo request = new OrderStatusAo();
    request.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
    request.channel = "paytm";
    request.bizOrderId = payTMBean.getORDERID();
    request.thirdOrderId = payTMBean.getTXNID();
    request.checkSum = payTMBean.getCHECKSUMHASH();
    PayRequests.checkOrderStatus(request, new RetrofitCallback<Object>() {
      @Override
      public void onSuccess(Object o) {

      }
    });
  }

  /**
   * Restores both one-time purchases and subscriptions; results and errors are ignored. Asked before
   * billing is connected, it waits for the connection.
   */
  @Override public void addSignBuy() {
    if (!PayManager2.getInstance().isConnected()) {
      // Stores this method as the hook PayManager2 runs once connected; the field holds a single
      // hook, so several early calls leave just one pending restore.
      PayManager2.getInstance().restoreWhenConnected = this::addSignBuy;
      return;
    }
    // The two restores start one after the other without waiting, and neither depends on the
    // other's result.
    PurchaseVerifier.restoreInAppPurchases(new ResultCallback() {
      @Override public void onSuccess(Object object) {

      }

      @Override public void onError(Throwable e) {

      }
    });

    PurchaseVerifier.restoreSubscriptions(new ResultCallback() {
      @Override public void onSuccess(Object object) {

      }

      @Override public void onError(Throwable e) {

      }
    });
  }

  @Override
  public void versionAuditSwitch(Object netCallback) {
    PayRequests.queryConfig((RetrofitCallback) netCallback);
  }

}
