/*
 * Static entry points that turn each request object into a call on the ZilyApi service. Every
 * method wraps its argument in a new BusinessAo and gets the Retrofit call from getApiService().
 * It then hands that call and the caller's callback to BaseRetrofitClient.RequestBuilder and calls
 * execute(). Results reach the caller only through the callback.
 */
package com.dallavan.zily.zily.network;

import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.zily.network.data.IMUserAo;
import com.dallavan.zily.zily.network.data.IMUserTokenBean;
import com.dallavan.zily.zily.network.data.LinkPriceAo;
import com.dallavan.zily.zily.network.data.LinkPriceBean;
import com.dallavan.zily.zily.network.data.QueryDailySignInAo;
import com.dallavan.zily.zily.network.data.QueryDailySignInBean;
import com.dallavan.zily.zily.network.data.VsUserAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseRetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitManager;

public class ZilyApiClient extends BaseRetrofitClient {
    /**
     * A service proxy is requested from RetrofitManager on each call; none is cached here.
     */
    private static ZilyApi getApiService() {
        return RetrofitManager.createService(ZilyApi.class);
    }

    /**
     * 查询直播价格
     */
    public static void requestLinkPrice(LinkPriceAo priceAo, RetrofitCallback<LinkPriceBean> callback) {
        // The raw BusinessAo type lets one wrapper class carry any request object, with an
        // unchecked conversion to the typed interface parameter.
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = priceAo;

        // A Retrofit Flowable sends nothing until it is subscribed, so creating it here does not
        // by itself issue the request.
        BaseRetrofitClient.RequestBuilder.create(getApiService().getLinkPrice(businessAo), callback).execute();
    }

    /**
     * 创建Im账号
     */
    public static void requestImUser(IMUserAo imAo, RetrofitCallback<IMUserTokenBean> callback) {
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = imAo;

        BaseRetrofitClient.RequestBuilder.create(getApiService().addImUser(businessAo), callback).execute();
    }

    /**
     * Unlike requestJoinActivity, this returns the typed sign-in details.
     */
    public static void requestDailySignIn(QueryDailySignInAo signIn, RetrofitCallback<QueryDailySignInBean> callback) {
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = signIn;

        BaseRetrofitClient.RequestBuilder.create(getApiService().queryDailySignIn(businessAo), callback).execute();
    }

    public static void requestUserVsid(VsUserAo vsUserAo, RetrofitCallback<UserInfoBean> callback) {
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = vsUserAo;

        BaseRetrofitClient.RequestBuilder.create(getApiService().queryUserVsid(businessAo), callback).execute();
    }

    /**
     * Takes the same request object as requestDailySignIn; the callback receives an untyped Object
     * result.
     */
    public static void requestJoinActivity(QueryDailySignInAo signIn, RetrofitCallback<Object> callback) {
        BusinessAo businessAo = new BusinessAo();
        businessAo.business = signIn;

        BaseRetrofitClient.RequestBuilder.create(getApiService().joinActivity(businessAo), callback).execute();
    }
}
