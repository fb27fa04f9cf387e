/*
 * Static helpers that send account-detail, private-data and charge-closing requests to the
 * backend. Each wraps its request object as the business field of a BusinessAo, builds a
 * PurchaseApi through RetrofitClient, and hands the returned Flowable with the caller's
 * RetrofitCallback to MiddleSubscriber; the subscribe() call is what starts the request, and the
 * result or error reaches the callback asynchronously.
 */
package com.dallavan.zily.zily.purchase.data;

import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.BusinessAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseProxy;
import com.vivalab.vivalite.retrofit.RetrofitClient;

import java.util.Map;

public class AccountService extends BaseProxy {
    /**
     * Called once per request, so no API instance is kept between calls.
     */
    private static PurchaseApi createApi() {
        return RetrofitClient.create(PurchaseApi.class);
    }

    /**
     * 获取用户账户详情
     *
     * @param ao {@link AccountAo}
     */
    public static void getAccountDetail(AccountAo ao, RetrofitCallback<AccountDetail> callback) {
        BusinessAo<AccountAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        BaseProxy.MiddleSubscriber.create(createApi().getUserAccountDetail(businessAo), callback).subscribe();
    }


    /**
     * 获取私密图片数据
     *
     * @param ao {@link SecretPicAO}
     */
    public static void getSecretPicData(SecretPicAO ao, RetrofitCallback<Map<String, Integer>> callback) {
        BusinessAo<SecretPicAO> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        BaseProxy.MiddleSubscriber.create(createApi().lookAnchorPrivateData(businessAo), callback).subscribe();
    }


    /**
     * 关闭机器人充值
     */
    public static void closeRobotPay(CloseRobotPayAo ao, RetrofitCallback<Object> callback) {
        BusinessAo<CloseRobotPayAo> businessAo = new BusinessAo<>();
        businessAo.business = ao;
        BaseProxy.MiddleSubscriber.create(createApi().userCloseCharge(businessAo), callback).subscribe();
    }


}
