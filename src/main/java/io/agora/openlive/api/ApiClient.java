/*
 * Every public method follows one path: wrap puts the request object into a BusinessAo envelope,
 * api() gets a CallApi proxy from RetrofitManager, and the returned Flowable goes with the
 * caller's callback to BaseRetrofitClient.RequestBuilder, whose execute starts it. Nothing is
 * returned, so the outcome reaches the caller only through the callback. checkBeforeLianMai is the
 * one method that builds its own request object instead of taking it from the caller.
 */
package io.agora.openlive.api;

import com.dallavan.zily.common.user.BaseAo;
import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.UserBaseAo;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseRetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitManager;

import io.agora.openlive.data.AppCallBackAo;
import io.agora.openlive.data.CheckBeforeLianMaiResult;
import io.agora.openlive.data.FainLinkAo;
import io.agora.openlive.data.LinkRequestAo;
import io.agora.openlive.data.MatchAnchorBean;
import io.agora.openlive.data.PriceAo;
import io.agora.openlive.data.ResultAo;
import io.agora.openlive.data.RobotAo;
import io.agora.openlive.data.VsUserAo;

/**
 * Static facade over CallApi: wraps each request in {"business": ...} and hands the answer to the callback.
 */
public class ApiClient {
    /** checkBeforeLianMai's body: the anchor asked for and who asks. */
    static class CheckAo extends BaseAo {
        /**
         * Set by checkBeforeLianMai from the stored register bean, never by the caller.
         */
        public String userId;
        public String vsId;
    }

    /**
     * Asks RetrofitManager for a proxy on every request instead of keeping one in a field.
     */
    private static CallApi api() {
        return RetrofitManager.createService(CallApi.class);
    }

    /**
     * Builds the envelope the gateway expects, with the request in its business field. For
     * example, a VsUserAo passed to queryUserInfo becomes the body's business object, and the
     * envelope's other fields keep their defaults.
     */
    private static <T> BusinessAo<T> wrap(T business) {
        BusinessAo<T> ao = new BusinessAo<>();
        ao.business = business;
        return ao;
    }

    public static void queryUserInfo(VsUserAo ao, RetrofitCallback<UserInfoBean> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().queryUserInfo(wrap(ao)), callback).execute();
    }

    public static void getUserInfoByVsId(VsUserAo ao, RetrofitCallback<UserInfoBean> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().getUserInfoByVsId(wrap(ao)), callback).execute();
    }

    /**
     * The caller supplies only vsId. userId is read from UserStorage, so the register bean and its
     * userInfo must both be non-null, or this throws NullPointerException before any request is
     * sent.
     */
    public static void checkBeforeLianMai(String vsId, RetrofitCallback<CheckBeforeLianMaiResult> callback) {
        CheckAo ao = new CheckAo();
        ao.vsId = vsId;
        ao.userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        BaseRetrofitClient.RequestBuilder.create(api().checkBeforeLianMai(wrap(ao)), callback).execute();
    }

    public static void getUserFreeVideoStatus(UserBaseAo ao, RetrofitCallback<ResultAo> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().getUserFreeVideoStatus(wrap(ao)), callback).execute();
    }

    /**
     * Goes to the anchor module, as its CallApi headers show, while the link calls below go to the
     * call module.
     */
    public static void getLinkPrice(LinkRequestAo ao, RetrofitCallback<PriceAo> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().getLinkPrice(wrap(ao)), callback).execute();
    }

    /**
     * requestLink, acceptLink, refuseLink and endLink all send a LinkRequestAo and have an Object
     * result type, so they report no typed data.
     */
    public static void requestLink(LinkRequestAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().requestLink(wrap(ao)), callback).execute();
    }

    public static void acceptLink(LinkRequestAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().acceptLink(wrap(ao)), callback).execute();
    }

    public static void refuseLink(LinkRequestAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().refuseLink(wrap(ao)), callback).execute();
    }

    public static void endLink(LinkRequestAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().endLink(wrap(ao)), callback).execute();
    }

    public static void bindRobot(RobotAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().bindRobot(wrap(ao)), callback).execute();
    }

    public static void appCallBack(AppCallBackAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().appCallBack(wrap(ao)), callback).execute();
    }

    /**
     * Takes the same UserBaseAo body as getUserFreeVideoStatus but answers with a MatchAnchorBean.
     */
    public static void matchAnchor(UserBaseAo ao, RetrofitCallback<MatchAnchorBean> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().matchAnchor(wrap(ao)), callback).execute();
    }

    public static void linkAnchor(FainLinkAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().linkAnchor(wrap(ao)), callback).execute();
    }
}
