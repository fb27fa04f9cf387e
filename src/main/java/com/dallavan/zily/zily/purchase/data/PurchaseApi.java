/*
 * Retrofit declaration of the purchase backend calls. Every method posts to the same root path,
 * and the appId, method and module headers pick the backend operation; the body is the request
 * object wrapped in a BusinessAo, and the reply comes wrapped in MiddleBaseDataWrapper. A Retrofit
 * Flowable sends nothing until it is subscribed, which AccountService's helpers do.
 */
package com.dallavan.zily.zily.purchase.data;

import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PurchaseApi {

    /**
     * 获取用户账户详情
     */
    @POST("/")
    @Headers({"appId:v.ac.getUserAccountDetail", "method:getUserAccountDetail", "module:vivalive-account"})
    Flowable<MiddleBaseDataWrapper<AccountDetail>> getUserAccountDetail(@Body BusinessAo<AccountAo> businessAo);


    /**
     * 查看主播私密数据
     */
    @POST("/")
    @Headers({"appId:v.o.lookAnchorPrivateData", "method:lookAnchorPrivateData", "module:vivalive-order"})
    Flowable<MiddleBaseDataWrapper<Map<String, Integer>>> lookAnchorPrivateData(@Body BusinessAo<SecretPicAO> businessAo);

    /**
     * 用户关闭充值
     */
    @POST("/")
    @Headers({"appId:v.acti.userCloseCharge", "method:userCloseCharge", "module:vivalive-activity"})
    Flowable<MiddleBaseDataWrapper<Object>> userCloseCharge(@Body BusinessAo<CloseRobotPayAo> businessAo);


}
