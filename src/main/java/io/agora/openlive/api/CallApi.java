/*
 * Every method is a POST to the gateway root. The gateway picks the handler from three headers,
 * appId, method and module, so two methods differ only in their @Headers line. Bodies are
 * BusinessAo envelopes, and answers arrive as a MiddleBaseDataWrapper inside a Flowable, which
 * ApiClient hands to RequestBuilder. Every appId except getLinkPrice's is "v.call." plus the
 * method name, with module vivalive-call. A new operation needs all three headers set
 * consistently.
 */
package io.agora.openlive.api;

import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.CheckBeforeLianMaiResult;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.PriceAo;
import io.agora.openlive.data.ResultAo;
import io.agora.openlive.data.RobotAo;
import io.agora.openlive.data.VsUserAo;
import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The call module's backend operations; like every gateway call, POST "/" told apart by its headers.
 */
public interface CallApi {
    @Headers({"appId:v.call.queryUserInfo", "method:queryUserInfo", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> queryUserInfo(@Body BusinessAo<VsUserAo> request);

    @Headers({"appId:v.call.getUserInfoByVsId", "method:getUserInfoByVsId", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<UserInfoBean>> getUserInfoByVsId(@Body BusinessAo<VsUserAo> request);

    /**
     * The body type is ApiClient.CheckAo, which is package-private, so only classes in this
     * package can build this request.
     */
    @Headers({"appId:v.call.checkBeforeLianMai", "method:checkBeforeLianMai", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<CheckBeforeLianMaiResult>> checkBeforeLianMai(@Body BusinessAo<ApiClient.CheckAo> request);

    @Headers({"appId:v.call.getUserFreeVideoStatus", "method:getUserFreeVideoStatus", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<ResultAo>> getUserFreeVideoStatus(@Body BusinessAo<UserBaseAo> request);

    /**
     * The only operation here on the anchor module: its appId prefix is "v.a." and its module is
     * vivalive-anchor.
     */
    @Headers({"appId:v.a.getLinkPrice", "method:getLinkPrice", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<PriceAo>> getLinkPrice(@Body BusinessAo<LinkRequestAo> request);

    /**
     * This and the next three answer with Object, so callers get no typed result back.
     */
    @Headers({"appId:v.call.requestLink", "method:requestLink", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> requestLink(@Body BusinessAo<LinkRequestAo> request);

    @Headers({"appId:v.call.acceptLink", "method:acceptLink", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> acceptLink(@Body BusinessAo<LinkRequestAo> request);

    @Headers({"appId:v.call.refuseLink", "method:refuseLink", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> refuseLink(@Body BusinessAo<LinkRequestAo> request);

    @Headers({"appId:v.call.endLink", "method:endLink", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> endLink(@Body BusinessAo<LinkRequestAo> request);

    @Headers({"appId:v.call.bindRobot", "method:bindRobot", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> bindRobot(@Body BusinessAo<RobotAo> request);

    @Headers({"appId:v.call.appCallBack", "method:appCallBack", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appCallBack(@Body BusinessAo<AppCallBackAo> request);

    /**
     * Same body type as getUserFreeVideoStatus; only the headers and the answer type differ.
     */
    @Headers({"appId:v.call.matchAnchor", "method:matchAnchor", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<MatchAnchorBean>> matchAnchor(@Body BusinessAo<UserBaseAo> request);

    @Headers({"appId:v.call.linkAnchor", "method:linkAnchor", "module:vivalive-call"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> linkAnchor(@Body BusinessAo<FainLinkAo> request);
}
