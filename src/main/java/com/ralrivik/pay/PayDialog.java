/*
 * Shows a bottom-sheet checkout for one product, either a membership or a gem pack, lets the user
 * pick a payment route and runs the purchase. The constructor binds the views and calls
 * refreshView, which looks up the Google Play SkuDetails, fills in the name and price, and chooses
 * between a server-supplied channel list and the fixed radio buttons. Tapping confirm runs
 * confirmPayment, which resolves payWay and payChannel. pay then creates a server order through
 * PayManager and either launches Google Play billing via PayManager2 or hands the order to
 * openPaytm. The static payWays list is shared by every dialog, and loadPayWays must fill it
 * before refreshView runs for the list to appear.
 */
package com.ralrivik.pay;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.bytedance.applog.tracker.Tracker;
import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.service.pay.PayConstants;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.common.widget.LoadingDialog;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.ClickUtils;
import com.quvideo.vivashow.library.commonutils.ToastUtils;
import com.quvideo.xiaoying.vivaiap.payment.PayListener;
import com.quvideo.xiaoying.vivaiap.payment.PayResult;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.ralrivik.pay.payway.PayWayAdapter;
import com.ralrivik.pay.requestAo.CreateOrderNewAo;
import com.ralrivik.pay.response.Order;
import com.ralrivik.pay.response.PayWayResponse;

import java.util.HashMap;
import java.util.List;

public class PayDialog extends Dialog {
    private Context mContext;
    private TextView productNameView;
    private TextView priceView;
    private LiveProductItem liveProductItem;
    private RadioButton dokyPayButton;
    private ImageView dokyPayIcon;
    private RadioButton googlePayButton;
    private ImageView googlePayIcon;
    private RadioGroup payWayGroup;
    private TextView tvConfirm;
    /**
     * Channel string sent with the order. It starts as "googleplay" and only confirmPayment
     * overwrites it, so a value set on one tap carries over to later taps in the same dialog.
     */
    private String payChannel = "googleplay";
    /**
     * Google Play listing for this product. It stays null until PayManager2's lists contain a
     * matching sku, and confirmPayment then fetches those lists before paying.
     */
    private SkuDetails skuDetails;
    private TextView productNameTipView;
    private LinearLayout examineLayout;
    /**
     * Compared only with PayManager.GOODS_TYPE_MEMBERSHIP. Any other value is handled as a gem
     * purchase for labels, SKU lookup and analytics.
     */
    public int goodsType;

    public PayDialog(Context context, LiveProductItem liveProductItem, int type) {
        super(context, AppResources.style.ActionSheetDialogStyle);
        View contentView = View.inflate(getContext(), AppResources.layout.zily_vip_pay_view, null);
        setContentView(contentView);

        // Anchors the sheet to the bottom edge. The decor padding is cleared so the MATCH_PARENT
        // width below reaches both screen edges.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        this.mContext = context;
        this.liveProductItem = liveProductItem;
        this.goodsType = type;
        // bindViews must run before refreshView, because refreshView writes into the views it
        // binds and returns early while productNameView is null.
        bindViews(contentView);
        refreshView();
    }

    private void bindViews(View contentView) {
        View imgBackground = contentView.findViewById(AppResources.id.img_background);
        imgBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // A tap on the background logs a cancel event for the product kind, and both
                // cancel trackers also dismiss the dialog.
                if (PayManager.isMembershipType(goodsType)) {
                    trackCancelPayment();
                }else{
                    trackDiamondsCancel();
                }

            }
        });
        productNameView = contentView.findViewById(AppResources.id.tv_confirm_product_name);
        tvConfirm = contentView.findViewById(AppResources.id.tv_confirm);
        priceView = contentView.findViewById(AppResources.id.tv_confirm_price);
        payWayGroup = contentView.findViewById(AppResources.id.rg_payway);
        dokyPayButton = contentView.findViewById(AppResources.id.rb_dokypay);
        dokyPayIcon = contentView.findViewById(AppResources.id.iv_dokypay);
        googlePayButton = contentView.findViewById(AppResources.id.rb_google);
        googlePayIcon = contentView.findViewById(AppResources.id.iv_gp);
        mRecyclerView = contentView.findViewById(AppResources.id.recyclerView);
        productNameTipView = contentView.findViewById(AppResources.id.tv_confirm_product_name_tip);
        examineLayout = contentView.findViewById(AppResources.id.ll_examine);
        if (PayManager.isMembershipType(goodsType)) {
            productNameTipView.setText(mContext.getResources().getString(AppResources.string.str_membership_type));
        }else{
            productNameTipView.setText("Gem Type");
        }
        // Defaults to the first radio option. refreshView switches to the Google Play button
        // whenever the channel list is not shown.
        payWayGroup.check(AppResources.id.rb_dokypay);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                // Taps that isFastClick flags are dropped, so a quick double tap does not start a
                // second order.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                confirmPayment();
                // Tracking runs after confirmPayment, so the logged payChannel is the value
                // confirmPayment has just resolved synchronously.
                if (PayManager.isMembershipType(goodsType)) {
                    trackPayClick();
                }else{
                    trackDiamondsPayClick();
                }
            }
        });
    }

    private RecyclerView mRecyclerView;

    /**
     * Called from refreshView only when payWays is non-empty. The pay switch decides whether the
     * channel list or the examine layout is visible, and the adapter wraps the shared static list
     * itself rather than a copy made here.
     */
    private void initRecyclerView() {
        if (PayManager2.getInstance().isPaySwitchOn()) {
            mRecyclerView.setVisibility(View.VISIBLE);
            examineLayout.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new PayWayAdapter(payWays));
    }

    /**
     * Process-wide cache of channels returned by the server. The isSelect flag on an entry marks
     * the choice, and confirmPayment uses the first entry that has it set.
     */
    public static List<PayWayResponse> payWays;

    /**
     * Queries the server only while the cache is null or empty, so once filled it is not
     * refreshed. The user id comes from stored registration data, so a registered user must be
     * stored. A null or empty reply leaves the cache as it was, while a non-empty reply replaces
     * it and preselects the first entry as the default.
     */
    public static void loadPayWays() {
        if (payWays == null || payWays.size() == 0) {
            UserBaseAo ao = new UserBaseAo();
            ao.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
            PayRequests.queryAppPayChannels(ao, new RetrofitCallback<List<PayWayResponse>>() {
                @Override
                public void onSuccess(List<PayWayResponse> payWays) {
                    if (payWays != null && payWays.size() > 0) {
                        PayDialog.payWays = payWays;
                        PayDialog.payWays.get(0).isSelect = true;
                    }
                }
            });
        }
    }

    /**
     * Holds either PAY_WAY_GOOGLE_PLAY or PAY_WAY_PAYTM. confirmPayment sets it, and pay and its
     * order callback read it later.
     */
    int payWay;

    /**
     * Resolves the route in two passes. First the views decide: a visible channel list defaults to
     * PAY_WAY_PAYTM, and otherwise the checked radio button decides. Then, with the pay switch on,
     * the first selected cached channel overrides payChannel and switches to Google Play only when
     * its channel is "googleplay". For example, a selected "paytm" entry leaves payWay at
     * PAY_WAY_PAYTM.
     */
    private void confirmPayment() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            payWay = PayManager.PAY_WAY_PAYTM;
        } else {
            if (!dokyPayButton.isChecked()) {
                payWay = PayManager.PAY_WAY_GOOGLE_PLAY;
            } else {
                payWay = PayManager.PAY_WAY_PAYTM;
                payChannel = "paytm";
            }
        }

        if (PayManager2.getInstance().isPaySwitchOn()) {
            if (payWays != null && payWays.size() > 0) {
                for (int i = 0; i < payWays.size(); i++) {
                    if (payWays.get(i).isSelect) {
                        if ("googleplay".equals(payWays.get(i).payChannel)) {
                            payWay = PayManager.PAY_WAY_GOOGLE_PLAY;
                        }
                        payChannel = payWays.get(i).payChannel;
                        break;
                    }
                }
            }
        }

        // Google Play needs SkuDetails. When none is cached, the product list for this goods type
        // is fetched and the lookup repeated before paying. If the sku is still missing, pay goes
        // ahead, and createOrder then stops at its wait toast.
        if (payWay == PayManager.PAY_WAY_GOOGLE_PLAY) {
            if(skuDetails == null){
                if (PayManager.isMembershipType(goodsType)) {
                    PayManager2.getInstance().fetchSubProductItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            skuDetails = PayManager.findSku(PayManager.isMembershipType(goodsType),liveProductItem.getConfigId());
                            pay(liveProductItem);
                        }
                    });
                } else {
                    PayManager2.getInstance().fetchProductItems(mContext, new RetrofitCallback<List<LiveProductItem>>() {
                        @Override
                        public void onSuccess(List<LiveProductItem> liveProductItems) {
                            skuDetails = PayManager.findSku(PayManager.isMembershipType(goodsType),liveProductItem.getConfigId());
                            pay(liveProductItem);
                        }
                    });
                }
            }else{
                pay(liveProductItem);
            }
        } else {
            // The Paytm route needs no SkuDetails and goes straight to order creation.
            pay(liveProductItem);
        }
    }

    /**
     * Logs the membership cancel event with the current anchor fields from PayConstants, then
     * closes the dialog.
     */
    private void trackCancelPayment() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("anchor_id", PayConstants.robotUid);
        hashMap.put("from", PayConstants.payFrom);
        hashMap.put("anchorname", String.valueOf(PayConstants.robotNickName));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_members_payment_method_cancel", hashMap);
        dismiss();
    }

    /**
     * Re-reads skuDetails from the billing lists on every call, so a later call picks up lists
     * that loaded after the dialog was built.
     */
    public void refreshView() {
        skuDetails = PayManager.findSku(PayManager.isMembershipType(goodsType),liveProductItem.getConfigId());
        if (productNameView == null) return;
        productNameView.setText(liveProductItem.getName());
        // The currency symbol is the first character of the product title, with a rupee sign used
        // when the title is empty. For example, a title "$ Pack" gives the prefix "$", followed by
        // getPrice() as string concatenation renders it.
        if (TextUtils.isEmpty(liveProductItem.getTitle())) {
            priceView.setText("₹" + liveProductItem.getPrice());
        } else {
            priceView.setText(liveProductItem.getTitle().substring(0, 1) + liveProductItem.getPrice());
        }

        // The channel list appears only when the pay switch is on and payWays is loaded. In every
        // other case the list is hidden, the other radio option is removed and the Google Play
        // button is forced on.
        if (PayManager2.getInstance().isPaySwitchOn()) {
            if (payWays != null && payWays.size() > 0) {
                initRecyclerView();
            } else {
                dokyPayButton.setVisibility(View.GONE);
                dokyPayIcon.setVisibility(View.GONE);
                googlePayIcon.setVisibility(View.VISIBLE);
                googlePayButton.setVisibility(View.VISIBLE);
                payWayGroup.check(AppResources.id.rb_google);
                mRecyclerView.setVisibility(View.GONE);
                examineLayout.setVisibility(View.VISIBLE);
            }
        } else {
            dokyPayButton.setVisibility(View.GONE);
            dokyPayIcon.setVisibility(View.GONE);
            googlePayIcon.setVisibility(View.VISIBLE);
            googlePayButton.setVisibility(View.VISIBLE);
            payWayGroup.check(AppResources.id.rb_google);
            mRecyclerView.setVisibility(View.GONE);
            examineLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the SKU up again instead of using the skuDetails field. Once the server returns an
     * order, the Google Play route goes to paySubscription or payDiamonds, and any other route
     * opens Paytm and closes the dialog.
     */
    public void pay(LiveProductItem productItem) {
        UserInfoBean userInfo = UserStorage.getRegisterBean(mContext).userInfo;
        String productId = productItem.getConfigId();
        SkuDetails sku = PayManager.findSku(PayManager.isMembershipType(goodsType),productItem.getConfigId());
        // Shadows the field with 1 for membership and 0 otherwise. Since GOODS_TYPE_MEMBERSHIP is
        // 1, the isMembershipType check inside the callback still works on this converted value.
        int goodsType = PayManager.isMembershipType(this.goodsType) ? 1 : 0;
        PayManager.createOrder(mContext, sku, productId, payWay, productItem, goodsType, 0, payChannel, new PayManager.CreateOrderListener() {
            @Override
            public void onOrderCreated(CreateOrderNewAo ao, Order order) {
                if (payWay == PayManager.PAY_WAY_GOOGLE_PLAY) {
                    if (PayManager.isMembershipType(goodsType)) {
                        Integer subUpGrade = order.subUpGrade;
                        // When the product being bought is already the current subscription, no
                        // old id is sent and subUpGrade is set to 2 in place of the server's
                        // value.
                        String oldSubscriptionId = PurchaseVerifier.getCurrentId();
                        if(oldSubscriptionId.equals(productId)){
                            oldSubscriptionId = "";
                            subUpGrade = 2;
                        }
                        paySubscription(sku, order.orderId, ao.currency, ao.payPrice, userInfo.userId, oldSubscriptionId, productId, subUpGrade);
                    } else {
                        payDiamonds(sku, order.orderId, ao.currency, ao.payPrice, userInfo.userId, productId);
                    }
                } else {
                    PayManager.openPaytm(mContext, order);
                    dismiss();
                }
            }
        });
    }

    /**
     * Launches a subscription purchase through PayManager2 and hides the loading dialog right
     * after the launch call. On success it restores subscriptions, then sets vipStatus to 1 on the
     * stored user, saves it, refreshes the tracker header info and closes the dialog. Restore
     * errors and billing failures both go to reportPayFailed with the product id.
     */
    private void paySubscription(SkuDetails skuDetails, String orderId, String currency, double price, String userId, String oldSubscriptionId, String subscriptionId, Integer subUpGrade) {
        PayListener payListener = new PayListener() {
            @Override
            public void onPayResult(PayResult payResult) {
                if (payResult.isSuccess()) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_PaySuccess_vip0", hashMap);
                    ToastUtils.show(AppResources.string.str_subscribe_success);
                    PurchaseVerifier.restoreSubscriptions(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
                            registerBean.userInfo.vipStatus = 1;
                            UserStorage.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                            BehaviorTracker.getInstance().updateHeadInfo(AppContextHolder.getContext());
                            LoadingDialog.getInstance(mContext).hide();
                            if (isShowing()) dismiss();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // The restore only starts after a successful billing result, so this
                            // check always passes and the failure toast always shows when the
                            // restore fails.
                            if (payResult.isSuccess()) {
                                ToastUtils.show(AppResources.string.str_purchase_fail);
                            }
                            reportPayFailed(error.getMessage(), subscriptionId);
                        }
                    }
                    );
                }
                if (!payResult.isSuccess()) {
                    // Result code PAY_WAY_CODE_SIX gets an extra toast about Google Play
                    // permissions before the failure is reported.
                    if (payResult.getCode() == PayManager.PAY_WAY_CODE_SIX) {
                        ToastUtils.show(AppResources.string.str_please_check_google_play_permission);
                    }
                    reportPayFailed(payResult.getMessage(), subscriptionId);
                }
            }
        };
        PayManager2.getInstance().pay(true, skuDetails, orderId, userId, payListener, oldSubscriptionId, subUpGrade);
        LoadingDialog.getInstance(mContext).hide();
    }

    /**
     * Launches a one-time purchase, with false for subscription, no old id and no upgrade mode.
     * In-app purchases are restored after every result, successful or not. The success toast and
     * event fire only when billing succeeded, while the dialog closes whenever the restore
     * succeeds.
     */
    private void payDiamonds(SkuDetails skuDetails, String orderId, String currency, double price, String userId, String subscriptionId) {
        PayListener payListener = new PayListener() {
            @Override
            public void onPayResult(PayResult payResult) {
                try {
                    PurchaseVerifier.restoreInAppPurchases(new ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            if (payResult.isSuccess()) {
                                HashMap<String, String> hashMap = new HashMap<>();
                                BehaviorTracker.getInstance().onKVEvent(AppContextHolder.getContext(), "Zily_GP_PaySuccess_bean0", hashMap);
                                ToastUtils.show(AppResources.string.str_purchase_success);
                            }
                            try {
                                // The dismiss call is guarded by isShowing, and the catch stops
                                // any exception from it from leaving the restore callback.
                                if (isShowing()) dismiss();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (payResult.isSuccess()) {
                                ToastUtils.show(AppResources.string.str_purchase_fail);
                            }
                            reportPayFailed(error.getMessage(), subscriptionId);
                        }
                    }
                    );

                    if (!payResult.isSuccess()) {
                        if (payResult.getCode() == PayManager.PAY_WAY_CODE_SIX) {
                            ToastUtils.show(AppResources.string.str_please_check_google_play_permission);
                        }
                        reportPayFailed(payResult.getMessage(), subscriptionId);
                    }
                } catch (StackOverflowError error) {

                }
            }
        };
        PayManager2.getInstance().pay(false, skuDetails, orderId, userId, payListener, "", null);
    }

    public void logSubscribeEvent(String orderId, String currency, double price) {

    }

    /**
     * Hides the loading dialog and logs a pay-failed event for the product kind. payment_method is
     * fixed to "gpay" because only the Google Play purchase flows call this.
     */
    private void reportPayFailed(String errorMsg,String productId) {
        LoadingDialog.getInstance(mContext).hide();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("product_id", productId);
        hashMap.put("payment_method", "gpay");
        hashMap.put("anchor_id", PayConstants.robotUid);
        hashMap.put("from", PayConstants.payFrom);
        hashMap.put("reason", errorMsg);
        if (PayManager.isMembershipType(goodsType)) {
            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_members_pay_failed", hashMap);
        }else{
            BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_pay_failed", hashMap);
        }
    }

    /**
     * payment_method follows the radio button even when the channel list is in use, while
     * payChannel carries the channel that confirmPayment resolved.
     */
    private void trackPayClick() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("product_id", liveProductItem.getConfigId());
        hashMap.put("anchor_id", PayConstants.robotUid);
        hashMap.put("from", PayConstants.payFrom);
        hashMap.put("anchorname", String.valueOf(PayConstants.robotNickName));
        hashMap.put("payment_method", dokyPayButton.isChecked() ? "ptm" : "gpay");
        hashMap.put("payChannel", payChannel);
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_members_pay_click", hashMap);
    }

    /**
     * Gem counterpart of trackPayClick, with the same fields under a different event name.
     */
    private void trackDiamondsPayClick() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("product_id", liveProductItem.getConfigId());
        hashMap.put("anchor_id", PayConstants.robotUid);
        hashMap.put("from", PayConstants.payFrom);
        hashMap.put("anchorname", String.valueOf(PayConstants.robotNickName));
        hashMap.put("payment_method", dokyPayButton.isChecked() ? "ptm" : "gpay");
        hashMap.put("payChannel", payChannel);
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_pay_click", hashMap);
    }

    /**
     * Gem counterpart of trackCancelPayment. It also closes the dialog.
     */
    private void trackDiamondsCancel() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("anchor_id", PayConstants.robotUid);
        hashMap.put("from", PayConstants.payFrom);
        hashMap.put("anchorname", String.valueOf(PayConstants.robotNickName));
        BehaviorTracker.getInstance().onKVEvent(mContext, "Zily_Diamonds_payment_method_cancel", hashMap);
        dismiss();
    }

    /**
     * Every show logs the same pay-click event that the confirm button logs, with payChannel at
     * its current value, initially "googleplay".
     */
    @Override
    public void show() {
        super.show();
        if (PayManager.isMembershipType(goodsType)) {
            trackPayClick();
        }else{
            trackDiamondsPayClick();
        }
    }
}
