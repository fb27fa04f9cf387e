/*
 * Retrofit interface describing the server endpoints that the home code calls. Every method posts
 * its BusinessAo body to the root path, so the route is chosen by the appId and method headers,
 * plus a module header on all but queryPopularRoomInfoList and queryJoinRoomInfoList. Each call
 * returns an RxJava Flowable that emits the parsed response. All but those same two methods wrap
 * their result in MiddleBaseDataWrapper; the two return Zily_RoomDataWrapper directly. HomeApi
 * builds the request bodies and runs these calls through RetrofitRequest.
 */
package com.dallavan.zily.zily.home.remote;

import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.zily.home.data.ABBean;
import com.dallavan.zily.zily.home.data.FeedbackAo;
import com.dallavan.zily.zily.home.data.UserCheckBean;
import com.dallavan.zily.zily.home.data.Zily_BannerAo;
import com.dallavan.zily.zily.home.data.Zily_BannerInfo;
import com.dallavan.zily.zily.home.data.Zily_ImageBean;
import com.dallavan.zily.zily.home.data.Zily_MemberAo;
import com.dallavan.zily.zily.home.data.Zily_RoomBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.dallavan.zily.zily.network.data.AnchorAppraisalAo;
import com.dallavan.zily.zily.purchase.data.ConfigAo;
import com.dallavan.zily.zily.purchase.data.ConfigBean;
import com.dallavan.zily.zily.purchase.data.TabBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * A new endpoint follows the same pattern: a POST to the root path, appId and method headers, a
 * module header where the service uses one, and a BusinessAo body. Every path is the same, so a
 * misspelled header value still compiles and still reaches the server. For wrapped endpoints,
 * HomeApi types its callback with the data inside the wrapper. For example, getBannerList's
 * Flowable of MiddleBaseDataWrapper<List<Zily_BannerInfo>> is paired with a
 * RetrofitCallback<List<Zily_BannerInfo>>, so changing a return type here means changing the
 * matching callback type in HomeApi too.
 */
public interface HomeService {
    /**
     * remote service of Angle API
     */
    //热聊列表
    @Headers({"appId:v.v.r.queryPopularRoomInfoList","method:queryPopularRoomInfoList"})
    @POST("/")
    Flowable<Zily_RoomDataWrapper<List<Zily_RoomBean>>> queryPopularRoomInfoList(@Body BusinessAo<Zily_MemberAo> request);

    //频道列表过滤跑立即呼叫
    @Headers({"appId:v.a.getAngleList","method:getAngleList","module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_RoomDataWrapper<List<Zily_RoomBean>>>> getAngleList(@Body BusinessAo<Zily_MemberAo> request);
    //频道列表
    @Headers({"appId:v.a.getAngleListNew","method:getAngleListNew","module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_RoomDataWrapper<List<Zily_RoomBean>>>> getAngleListNew(@Body BusinessAo<Zily_MemberAo> request);
    //我的频道
    @Headers({"appId:v.v.r.queryJoinRoomInfoList","method:queryJoinRoomInfoList"})
    @POST("/")
    Flowable<Zily_RoomDataWrapper<List<Zily_RoomBean>>> queryJoinRoomInfoList(@Body BusinessAo<Zily_MemberAo> request);
    //banner
    @Headers({"appId:v.video.vcm.vcmService.Bannerlist","method:init","module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<Zily_BannerInfo>>> getBannerList(@Body BusinessAo<Zily_BannerAo> request);
    //推荐频道
    @Headers({"appId:v.a.recommendAngle","method:recommendAngle","module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<Zily_ImageBean>>> recommendAngle(@Body BusinessAo<Zily_MemberAo> request);
    //搜索
    @Headers({"appId:v.a.bestMatchAngle","method:bestMatchAngle","module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_RoomBean>> bestMatchAngle(@Body BusinessAo<Zily_MemberAo> request);
    //支付渠道
    @Headers({"appId:v.ms.config","method:query4ServerMock","module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<ConfigBean<String>>>> query4ServerMock(@Body BusinessAo<ConfigAo> request);
    //feedback
    @Headers({"appId:v.video.vcm.vcmService.feedbackCreate","method:feedbackCreate","module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> feedbackCreate(@Body BusinessAo<FeedbackAo> request);
    //ab_test
    @Headers({"appId:v.ms.queryAbTestVersion","method:queryAbTestVersion","module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ABBean>> queryAbTestVersion(@Body BusinessAo<ConfigAo> request);

    //四层样式
    @Headers({"appId:v.a.getPageStyle","method:getPageStyle","module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<List<TabBean>>> getPageStyle(@Body BusinessAo<AccountAo> request);
    //主播评价
    @Headers({"appId:v.a.anchorAppraisal","method:anchorAppraisal","module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> anchorAppraisal(@Body BusinessAo<AnchorAppraisalAo> request);
    //用户是否白名单
    @Headers({"appId:v.u.userCheck","method:userCheck","module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserCheckBean>> userCheck(@Body BusinessAo<UserBaseAo> request);
    //是否在匹配白名单
    @Headers({"appId:v.a.queryUserRandomRight","method:queryUserRandomRight","module:vivalive-room"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> queryUserRandomRight(@Body BusinessAo<UserBaseAo> request);

}
