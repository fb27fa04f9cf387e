/*
 * Declares the Retrofit endpoints for link price, IM account creation, the daily sign-in query,
 * the user vsid lookup and joining an activity. Every call posts to the root path, and its appId,
 * method and module headers select the backend operation, so a new endpoint needs its own header
 * trio rather than its own path. Each body is a BusinessAo wrapping the request object, and each
 * reply arrives as an RxJava Flowable of MiddleBaseDataWrapper.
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
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * joinActivity sends the same QueryDailySignInAo body as queryDailySignIn and types its reply as
 * Object, so its callers get no typed payload.
 */
public interface ZilyApi {

    /**
     * 获取直播价格
     */
    @Headers({"appId:v.a.getLinkPrice", "method:getLinkPrice", "module:vivalive-anchor"})
    @POST("/")
    io.reactivex.Flowable<MiddleBaseDataWrapper<LinkPriceBean>> getLinkPrice(@Body BusinessAo<LinkPriceAo> priceAoBusinessAo);

    /**
     * 创建Im账号
     */
    @Headers({"appId:v.video.message.MessageService.addImUser", "method:addImUser", "module:vivalive-message"})
    @POST("/")
    io.reactivex.Flowable<MiddleBaseDataWrapper<IMUserTokenBean>> addImUser(@Body BusinessAo<IMUserAo> imUserBusinessAo);

    /**
     * 查询签到详情
     */
    @Headers({"appId:v.acti.queryDailySignIn", "method:queryDailySignIn", "module:vivalive-activity"})
    @POST("/")
    io.reactivex.Flowable<MiddleBaseDataWrapper<QueryDailySignInBean>> queryDailySignIn(@Body BusinessAo<QueryDailySignInAo> queryBeanBusinessAo);

    /**
     * 查询用户的vsid
     */
    @Headers({"appId:v.u.queryUserVsid", "method:queryUserVsid", "module:user"})
    @POST("/")
    io.reactivex.Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserVsid(@Body BusinessAo<VsUserAo> vsUserBusinessAo);

    /**
     * 参加签到活动
     */
    @Headers({"appId:v.acti.joinActivity", "method:joinActivity", "module:vivalive-activity"})
    @POST("/")
    io.reactivex.Flowable<MiddleBaseDataWrapper<Object>> joinActivity(@Body BusinessAo<QueryDailySignInAo> queryBeanBusinessAo);

}
