/*
 * Retrofit interface for the pay, order and user endpoints. Every method POSTs its `BusinessAo`
 * body to the same path "/", and the calls differ only in their three fixed headers: appId, method
 * and module. Each returns an RxJava `Flowable` of a `MiddleBaseDataWrapper` around the typed
 * result, which `PayRequests` subscribes to.
 */
package com.ralrivik.pay;

import com.dallavan.service.pay.LiveProductItem;
import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.UserBaseAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;
import com.ralrivik.pay.requestAo.CreateOrderNewAo;
import com.ralrivik.pay.requestAo.GoogleCheckAo;
import com.ralrivik.pay.requestAo.OrderStatusAo;
import com.ralrivik.pay.requestAo.PayProductAo;
import com.ralrivik.pay.requestAo.PayWayAo;
import com.ralrivik.pay.response.Order;
import com.ralrivik.pay.response.PayWayResponse;
import com.ralrivik.pay.response.SelectPanInfoBean;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PayService {
    /**
     * Returns the product list that `PayManager2` turns into SKU ids and stores.
     */
    @Headers({"appId:v.ms.moneyConfig", "method:query4VcmServer", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<LiveProductItem>>> queryLiveProducts(@Body BusinessAo<PayProductAo> body);

    /**
     * The two check calls share `GoogleCheckAo`; this one is filled with the receipt and product
     * id.
     */
    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogle", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkGooglePay(@Body BusinessAo<GoogleCheckAo> body);
    /**
     * The subscription check, filled with the pay token and subscription id instead.
     */
    @Headers({"appId:v.video.pay.payRemoteService.payCheckGoogleSubscribe", "method:init", "module:vivalive-pay"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkGoogleSubscribe(@Body BusinessAo<GoogleCheckAo> body);

    /**
     * Returns switch names mapped to integers; `PayManager2.queryConifig` reads the keys
     * "docSwitch" and "paySwitch".
     */
    @Headers({"appId:v.ms.auditSwitch", "method:versionAuditSwitch", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> queryAuditSwitch(@Body BusinessAo body);

    /**
     * 新建或创建充值订单
     *
     * @param body 请求参数
     */
    @Headers({"appId:v.o.recharge", "method:recharge",
            "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Order>> recharge(@Body BusinessAo<CreateOrderNewAo> body);

    /**
     * 查询支付通道
     */
    @Headers({"appId:v.o.queryPayWay", "method:queryPayWay",
            "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryPayWays(@Body BusinessAo<PayWayAo> business);


    /**
     * The trailing comma inside the header array is legal Java and adds no header.
     */
    @Headers({"appId:v.u.insertUpdateBankcard", "method:insertUpdateBankcard",
            "module:user",})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> insertUpdateBankcard(@Body BusinessAo body);

    /**
     * Returns the bank card info for the user given in the body.
     */
    @Headers({"appId:v.u.selectBankcard", "method:selectBankcard",
            "module:user",})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<SelectPanInfoBean>> selectBankcard(@Body BusinessAo body);

    /**
     * Lists the pay channels for the user described by the `UserBaseAo` body.
     */
    @Headers({"appId:v.o.queryAppPayChannel", "method:queryAppPayChannel", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<PayWayResponse>>> queryAppPayChannel(@Body BusinessAo<UserBaseAo> body);

    /**
     * The result is untyped `Object`; callers get the raw payload through the callback.
     */
    @Headers({"appId:v.o.checkThirdOrderStatus", "method:checkThirdOrderStatus", "module:vivalive-order"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> checkThirdOrderStatus(@Body BusinessAo<OrderStatusAo> body);
}
