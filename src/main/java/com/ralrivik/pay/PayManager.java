/*
 * Static helpers for the payment flow: building and submitting a server order, finding Google Play
 * SkuDetails by product id, and handing a created order to Paytm. createOrder fills a
 * CreateOrderNewAo from the stored user, the SKU or a product fallback, and a JSON extra of
 * attribution, query and anchor data. It calls back through CreateOrderListener only when the
 * order can proceed. findSku reads the lists cached by PayManager2, and the constants define the
 * goods types and payment ways that PayDialog passes in.
 */
package com.ralrivik.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.service.zily.Zily_Service;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.prefs.PrefKeys;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.ralrivik.pay.requestAo.CreateOrderNewAo;
import com.ralrivik.pay.requestAo.OrderExtra;
import com.ralrivik.pay.response.Order;
import com.ralrivik.pay.response.OrderResponseExtra;

import java.util.HashMap;
import java.util.List;

public class PayManager {
    /**
     * The context must be an Activity, since it is cast to start the app for a result with request
     * code 999. The order's extra string is JSON parsed into OrderResponseExtra. With a
     * transaction token the app is launched with a bill bundle; otherwise the thirdPayUrl from the
     * extra opens in a web view. If the app is missing or the launch throws, the order's own
     * thirdPayUrl opens instead.
     */
    public static void openPaytm(Context context, Order order) {
        LoadingDialog.getInstance(context).hide();
        String extra = order.getExtra();
        OrderResponseExtra orderResponseExtra = new Gson().fromJson(extra, OrderResponseExtra.class);
        try {

            Intent paytmIntentNew;
            paytmIntentNew = new Intent();
            Bundle bundle = new Bundle();
            // Without a transaction token the Paytm app can't be invoked, so open the web payment page
            if (orderResponseExtra.txnToken == null) {
                if (orderResponseExtra != null) {
                    ServiceLocator.getService(Zily_Service.class).startNormalWebview(context, orderResponseExtra.thirdPayUrl,
                            "NO_TITLE");
                }
                return;
            }

            bundle.putDouble("nativeSdkForMerchantAmount", orderResponseExtra.thirdAmount);
            bundle.putString("orderid", orderResponseExtra.thirdOrderId);
            bundle.putString("txnToken", orderResponseExtra.txnToken);
            bundle.putString("mid", orderResponseExtra.mid);
            // Targets the activity by explicit package and class, so ActivityNotFoundException is
            // raised when that app is not installed.
            paytmIntentNew.setComponent(new ComponentName("net.one97.paytm", "net.one97.paytm.AJRJarvisSplash"));
            paytmIntentNew.putExtra("paymentmode", 2);
            paytmIntentNew.putExtra("bill", bundle);
            ((Activity) context).startActivityForResult(paytmIntentNew, 999);
        } catch (ActivityNotFoundException e) {

            ServiceLocator.getService(Zily_Service.class).startNormalWebview(context, order.thirdPayUrl, "NO_TITLE");

        } catch (Exception e) {
            e.printStackTrace();

            ServiceLocator.getService(Zily_Service.class).startNormalWebview(context, order.thirdPayUrl, "NO_TITLE");

        }
    }

    private static boolean isPaytmUpToDate(Context context) {
        String currentPaytmVersion = getPaytmVersion(context);
        int result = compareVersion(currentPaytmVersion, "8.6.0");
        return result >= 0;
    }

    private static String getPaytmVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("net.one97.paytm", PackageManager.GET_ACTIVITIES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static int compareVersion(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return 1;
        }
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");

        int i = 0;
        while (i < arr1.length && i < arr2.length) {
            if (arr1[i].equalsIgnoreCase(arr2[i])) {
                i++;
            } else {
                break;
            }
        }
        if (i < arr1.length && i < arr2.length) {
            int diff = Integer.valueOf(arr1[i]).compareTo(Integer.valueOf(arr2[i]));
            return Integer.signum(diff);
        } else {
            int diff = arr1.length - arr2.length;
            return Integer.signum(diff);
        }
    }

    /**
     * Does nothing, and makes no callback, when no user info is stored. Without SkuDetails, the
     * price, currency and goods code fall back to the product's price, "INR" and productId.
     * channel is always "googleplay", while the chosen route travels in payWay and payChannel.
     */
    public static void createOrder(Context mContext, SkuDetails sku, String productId, int payWay, LiveProductItem productItem, int buyGoodsType,int payMode, String payChannel, CreateOrderListener createOrderListener) {
        UserInfoBean userInfo = UserStorage.getRegisterBean(mContext).userInfo;
        if (userInfo != null) {
            CreateOrderNewAo createOrderAo = new CreateOrderNewAo();
            createOrderAo.userId = userInfo.userId;
            createOrderAo.channel = "googleplay";
            createOrderAo.payWay = payWay;
            // Micros are divided as a long before the float conversion, so any fraction is
            // dropped: 149990000 micros gives 149.0.
            createOrderAo.payPrice = sku == null ? (float) productItem.getPrice() : Float.valueOf(sku.getPriceAmountMicros() / 1000000).floatValue();
            createOrderAo.currency = sku == null ? "INR" : sku.getPriceCurrencyCode();
            createOrderAo.goodsUniqueCode = sku == null ? productId : sku.getSku();
            createOrderAo.buyGoodsType = buyGoodsType;
            createOrderAo.payMode = payMode;
            createOrderAo.payChannel = payChannel;
            // pmId is set only when the Paytm package is found on the device.
            if(isAppInstalled(mContext,"net.one97.paytm")){
                createOrderAo.pmId = "paytm.invoke";
            }

            // The extra JSON carries the ad id, IP and OS, the product's channel, item type and
            // type, and the current anchor taken from PayConstants.
            OrderExtra extra = new OrderExtra();

            OrderExtra.BranchBean branch = new OrderExtra.BranchBean();
            branch.aaid = PrefUtils.getString(mContext, PrefKeys.googleAdId, "");
            branch.ip = NetworkUtils.getIpAddress();
            branch.os = "Android";
            extra.branch = branch;

            OrderExtra.MsQueryBean msQuery = new OrderExtra.MsQueryBean();
            msQuery.channel = productItem.getChannel();
            msQuery.itemType = productItem.getItemType();
            msQuery.type = productItem.type;
            extra.msQuery = msQuery;

            OrderExtra.RobotBean robotBean = new OrderExtra.RobotBean();
            robotBean.robotNickName = PayConstants.robotNickName;
            robotBean.robotUid = PayConstants.robotUid;
            robotBean.payFrom = PayConstants.payFrom;

            extra.robot = robotBean;

            extra.anchorNickName = PayConstants.robotNickName;

            createOrderAo.extra = new Gson().toJson(extra);

            PayRequests.createOrder(createOrderAo, new RetrofitCallback<Order>() {
                @Override
                public void onSuccess(Order order) {
                    LoadingDialog.getInstance(mContext).hide();
                    // For Google Play the order already exists on the server at this point. Still,
                    // the listener is skipped when billing is disconnected or the SKU was missing,
                    // and in the missing case the SKU lists are reloaded so a retry can find it.
                    if (payWay == PAY_WAY_GOOGLE_PLAY) {
                        if (!PayManager2.getInstance().isConnected()) {
                            ToastUtils.showToast(mContext, "google service not connect", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (sku == null) {
                            PayManager2.getInstance().requestGetSkuItems(mContext);
                            ToastUtils.showToast(mContext, "Please Wait", Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    if (createOrderListener != null) {
                        // Exceptions thrown by the listener are caught and dropped here.
                        try {
                            createOrderListener.onOrderCreated(createOrderAo, order);
                        } catch (Exception e) {

                        }
                    }


                }

                @Override
                public void onError(int code, String errorMessage) {
                    super.onError(code, errorMessage);
                    Log.e("OkHttpResult", "errorMessage  " + errorMessage);
                    LoadingDialog.getInstance(mContext).hide();
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("errorMessage", errorMessage);
                    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_recharge_Error", hashMap);
                    ToastUtils.show(AppResources.string.str_create_order_failed);
                }
            }
            );
        }
    }

    /**
     * Returns true when the package manager knows the package. An empty name returns false without
     * a lookup, and GET_UNINSTALLED_PACKAGES also matches packages removed but with data retained.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /**
     * Receives the request as it was sent, so callers can read its currency and price, together
     * with the server's order.
     */
    public interface CreateOrderListener {
        void onOrderCreated(CreateOrderNewAo createAo, Order order);
    }

    /**
     * Linear search of PayManager2's subscription or in-app list for an exact sku match. It
     * returns null when the list is null, empty or lacks the id, and confirmPayment and
     * createOrder treat that as lists not yet loaded.
     */
    public static SkuDetails findSku(boolean isSubscribe,String productId) {
        Log.e("PayManager", "configId  " + productId);
        List<SkuDetails> skuDetailsList;
        if (isSubscribe) {
            skuDetailsList = PayManager2.getInstance().getSubSkuList();
        }else {
            skuDetailsList = PayManager2.getInstance().getSkuList();
        }

        if (skuDetailsList != null) {
            if (skuDetailsList.size() > 0) {
                for (SkuDetails details : skuDetailsList) {
                    if (details.getSku().equals(productId)) {
                        return details;
                    }
                }
            }
        }
        return null;
    }

    /**
     * PayDialog.pay sends 1 for membership and 0 otherwise, matching these values.
     */
    public static final int GOODS_TYPE_DIAMOND = 0;
    public static final int GOODS_TYPE_MEMBERSHIP = 1;

    /**
     * Sent as payWay in the order. PayDialog handles any value other than PAY_WAY_GOOGLE_PLAY as
     * Paytm.
     */
    public static final int PAY_WAY_GOOGLE_PLAY = 0;
    public static final int PAY_WAY_PAYTM = 4;

    /**
     * PayDialog compares billing result codes with PAY_WAY_CODE_SIX to decide when to show the
     * permission toast.
     */
    public static final int PAY_WAY_CODE_SIX = 6;
    public static final int PAY_WAY_CODE_SEVEN = 7;

    /**
     * Only 1 counts as membership. Every other value, including unknown ones, is handled as a gem
     * purchase.
     */
    public static boolean isMembershipType(int goodsType){
        return goodsType == PayManager.GOODS_TYPE_MEMBERSHIP;
    }
}
