/*
 * Object exposed to JavaScript in a payment WebView. The page calls close to finish the hosting
 * activity, and dokyPayFinish and dockPayUrl to report results, which are only logged. Private
 * helpers turn a payment result into analytics events. They also parse an &-separated key=value
 * callback string into price, currency, status and order type for revenue tracking.
 */
package com.dallavan.zily.zily;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dallavan.service.zily.FromTypeNames;
import com.dallavan.zily.common.analytics.BehaviorTracker;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.helper.BranchHelper;
import com.dynamicload.framework.util.AppContextHolder;

import java.util.HashMap;

public class JsPayBridge {

    /**
     * close casts this view's context to Activity, so the WebView must be created with an activity
     * context.
     */
    private WebView webView;

    public JsPayBridge(WebView webView){
        this.webView = webView;
    }

    /**
     * Runs on the WebView's JavaScript thread, not the UI thread. The cast throws
     * ClassCastException when the context is not an Activity; the null check only covers a null
     * context.
     */
    @JavascriptInterface
    public void close() throws IllegalArgumentException, IllegalStateException {
        Activity activity = (Activity)webView.getContext();
        if(activity != null){
            activity.finish();
        }

    }

    @JavascriptInterface
    public void dokyPayFinish(String productId, String status,String orderType,String payFrom,String anchorId,String name){
        // Logs every argument and does nothing else.
        Log.i("devlog","dokyPayFinish:status: " + status + "==productid:" + productId + "==orderType:" + orderType + "==payFrom:" + payFrom + "==anchorid:" + anchorId + "==name" + name);
    }

    /**
     * 打点统计
     */
    private void reportPayResult(String productId, String status,String orderType,String payFrom,String anchorId,String anchorName){
        HashMap<String,String> vMap = new HashMap<>();
        vMap.put("product_id",productId);
        vMap.put("payment_method", "ptm");
        // Integer.parseInt throws NumberFormatException for a null or non-numeric payFrom, before
        // any event is sent.
        vMap.put("from", FromTypeNames.getFromName(Integer.parseInt(payFrom)));
        vMap.put("anchor_id",String.valueOf(anchorId));
        vMap.put("anchorname",String.valueOf(anchorName));
        String alaName = "";
        // Only the exact string "1" counts as a membership order; every other value, including
        // null, takes the diamonds branch.
        if("1".equals(orderType)){
            // 会员订单
            alaName = "success".equals(status)?"Zily_members_pay_success":"Zily_members_pay_failed";
            if("success".equals(status)){// 充值成功
                // Throws NullPointerException here if storage returns no bean or the bean has no
                // userInfo.
                UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.vipStatus = 1 ;
                logSubscribeEvent(productId, "INR", 199.0);
            }
        }else{
            // 钻石订单
            alaName = "success".equals(status)?"Zily_Diamonds_pay_success":"Zily_Diamonds_pay_failed";
            if("success".equals(status)){// 充值成功
                logSubscribeEvent(productId, "INR", 350.0);
            }
        }
        // Sends two events: the success or failure event with the base map, then
        // "Zily_pay_dockyFinish" with orderType and status added to the same map.
        BehaviorTracker.getInstance().onKVEvent(webView.getContext(),alaName, vMap);
        vMap.put("orderType",String.valueOf(orderType));
        vMap.put("status",String.valueOf(status));
        BehaviorTracker.getInstance().onKVEvent(webView.getContext(), "Zily_pay_dockyFinish", vMap);

    }

    @JavascriptInterface
    public void dockPayUrl(String url){
        // Logs the URL and does nothing else.
        Log.i("devlog","dockPayUrl: " + url);
    }

    public void logSubscribeEvent(String contentId, String currency, double price) {
    }

    /**
     * 解析dockPayUrl 回调
     */
    private void parsePayCallback(String str){
        String price = "";
        String currency = "";
        String orderType = "";
        String status = "";
        String transNo = "";
        String payFrom = "";
        String anchorNickName = "";
        String product_id = "";
        String amount = "";
        if(!TextUtils.isEmpty(str)){
            String[] vStrs = str.split("&");
            // Each pair is checked against every key with contains, and the key text may appear
            // anywhere in the pair, value included. A later matching pair overwrites an earlier
            // one.
            for(int i=0;i<vStrs.length;i++){
                // 价格
                if(vStrs[i].contains("processAmount")){
                    // split("=") keeps only the text between the first and second '='. A pair with
                    // nothing after '=' splits to one element and leaves the field unchanged.
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        price = vDStr[1];
                    }
                }
                // currency
                if(vStrs[i].contains("processCurrency")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        currency = vDStr[1];
                    }
                }
                // orderType
                if(vStrs[i].contains("orderType")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        orderType = vDStr[1];
                    }
                }
                // 状态
                if(vStrs[i].contains("transStatus")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        status = vDStr[1];
                    }
                }
                // 交易号
                if(vStrs[i].contains("transNo")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        transNo = vDStr[1];
                    }
                }
                // payFrom
                if(vStrs[i].contains("payFrom")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        payFrom = vDStr[1];
                    }
                }
                // anchorNickName
                if(vStrs[i].contains("anchorNickName")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        anchorNickName = vDStr[1];
                    }
                }
                // product_id
                if(vStrs[i].contains("payProductId")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        product_id = vDStr[1];
                    }
                }
                // amount
                if(vStrs[i].contains("amount")){
                    String[] vDStr = vStrs[i].split("=");
                    if(vDStr != null && vDStr.length > 1){
                        amount = vDStr[1];
                    }
                }
            }

        }
        Log.i("devlog","dockPayUrl: " + "currency:" + currency +"--price:" + price +"--orderType:" + orderType);
        // Both branches act the same way. On "success", Double.valueOf parses price, so an empty
        // or non-numeric price throws NumberFormatException before anything is tracked.
        if("1".equals(orderType)){
            // 会员订单
            if("success".equals(status)){// 充值成功
                logSubscribeEvent(transNo, currency, Double.valueOf(price));
                BranchHelper.trackEvent(Double.valueOf(price),currency);
            }
        }else{
            // 钻石订单
            if("success".equals(status)){// 充值成功
                logSubscribeEvent(transNo, currency, Double.valueOf(price));
                BranchHelper.trackEvent(Double.valueOf(price),currency);
            }
        }
    }

}
