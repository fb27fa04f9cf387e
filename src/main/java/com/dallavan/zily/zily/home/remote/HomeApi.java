/*
 * Client-side wrappers that send one server request each and deliver its result to a
 * RetrofitCallback. Each method places a request object in the business field of a new BusinessAo,
 * gets the matching Flowable from HomeService, and passes both to RetrofitRequest.Factory, whose
 * execute starts the call. The static methods keep no state between calls; getAngleListNew is an
 * instance method and sends nothing unless hasFirst is true. getConfig, getAbTestVersion and
 * getPageStyle build their own ConfigAo or AccountAo instead of taking a request object from the
 * caller.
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
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.RetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitRequest;

import java.util.List;

public class HomeApi {

    /**
     * Asks RetrofitClient for a HomeService implementation on every call; this class caches no
     * instance of its own.
     */
    private static HomeService service() {
        return RetrofitClient.create(HomeService.class);
    }

    //频道列表，仅在 hasFirst 为 true 时发起请求
    public void getAngleListNew(final boolean hasFirst, Zily_MemberAo p, RetrofitCallback<Zily_RoomDataWrapper<List<Zily_RoomBean>>> callback) {
        BusinessAo<Zily_MemberAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        // When hasFirst is false no request is made and the callback is never invoked, so a caller
        // waiting on it would wait forever.
        if (hasFirst) {
            RetrofitRequest.Factory.create(service().getAngleListNew(requestAo), callback).execute();
        }
    }



    //首页banner
    public static void getBannerList(Zily_BannerAo p, RetrofitCallback<List<Zily_BannerInfo>> callback) {
        BusinessAo<Zily_BannerAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        RetrofitRequest.Factory.create(service().getBannerList(requestAo), callback).execute();
    }



    //推荐频道
    public static void getRecommendAngles(Zily_MemberAo p, RetrofitCallback<List<Zily_ImageBean>> callback) {
        BusinessAo<Zily_MemberAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        RetrofitRequest.Factory.create(service().recommendAngle(requestAo), callback).execute();
    }

    //搜索更多
    public static void getBestMatchAngle(Zily_MemberAo p, RetrofitCallback<Zily_RoomBean> callback) {
        BusinessAo<Zily_MemberAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        RetrofitRequest.Factory.create(service().bestMatchAngle(requestAo), callback).execute();
    }

    //支付渠道
    public static void getConfig(RetrofitCallback<List<ConfigBean<String>>> callback) {
        ConfigAo vAo = new ConfigAo();
        // Only biz is set here, so every other ConfigAo field keeps whatever value ConfigAo gives
        // it by default.
        vAo.biz = 0;
        BusinessAo<ConfigAo> requestAo = new BusinessAo<>();
        requestAo.business = vAo;
        RetrofitRequest.Factory.create(service().query4ServerMock(requestAo), callback).execute();
    }


    /**
     * The result type is Object, so no specific response shape is parsed for a feedback
     * submission.
     */
    public static void createFeedback(FeedbackAo p, RetrofitCallback<Object> callback) {
        BusinessAo<FeedbackAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        RetrofitRequest.Factory.create(service().feedbackCreate(requestAo), callback).execute();
    }

    //abtest 版本信息
    public static void getAbTestVersion(String uId, RetrofitCallback<ABBean> callback) {
        ConfigAo vAo = new ConfigAo();
        // ConfigAo is reused with only uId set, so one request type serves both the config query
        // and the A/B version query.
        vAo.uId = uId;
        BusinessAo<ConfigAo> requestAo = new BusinessAo<>();
        requestAo.business = vAo;
        RetrofitRequest.Factory.create(service().queryAbTestVersion(requestAo), callback).execute();
    }

    //四层样式
    public static void getPageStyle(String userId, RetrofitCallback<List<TabBean>> callback) {
        AccountAo vAo = new AccountAo();
        // The bare userId is wrapped in an AccountAo because getPageStyle takes that type as its
        // body.
        vAo.userId = userId;
        BusinessAo<AccountAo> requestAo = new BusinessAo<>();
        requestAo.business = vAo;
        RetrofitRequest.Factory.create(service().getPageStyle(requestAo), callback).execute();
    }
    //主播评价
    public static void anchorAppraisal(AnchorAppraisalAo p, RetrofitCallback<Object> callback) {
        BusinessAo<AnchorAppraisalAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        // As with feedback, the response is typed Object, so the callback gets no parsed
        // structure.
        RetrofitRequest.Factory.create(service().anchorAppraisal(requestAo), callback).execute();
    }
    //用户检查
    public static void checkUser(UserBaseAo p, RetrofitCallback<UserCheckBean> callback) {
        // The response is parsed into UserCheckBean, whose white flag carries the answer.
        BusinessAo<UserBaseAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        RetrofitRequest.Factory.create(service().userCheck(requestAo), callback).execute();
    }
    //登录用户是否在匹配白名单
    public static void queryUserRandomRight(UserBaseAo p, RetrofitCallback<Object> callback) {
        // The answer arrives typed as Object, and the callback decides how to read it.
        BusinessAo<UserBaseAo> requestAo = new BusinessAo<>();
        requestAo.business = p;
        RetrofitRequest.Factory.create(service().queryUserRandomRight(requestAo), callback).execute();
    }


}
