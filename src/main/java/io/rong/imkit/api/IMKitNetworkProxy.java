/*
 * Same request path as the call module's ApiClient: each public method wraps its argument in a
 * BusinessAo envelope and gets an Api proxy from RetrofitManager. It then passes the Flowable and
 * the caller's callback to RequestBuilder, which runs it, so results come back only through the
 * callback. Three endpoints go to the message module with appId prefix "v.im.", and appEventInform
 * goes to the activity module with "v.acti.".
 */
package io.rong.imkit.api;

import com.dallavan.zily.common.user.BusinessAo;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.BaseRetrofitClient;
import com.vivalab.vivalite.retrofit.RetrofitManager;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import java.util.List;

import io.reactivex.Flowable;
import io.rong.imkit.bean.AppEventInformAo;
import io.rong.imkit.bean.IMMessageAddAo;
import io.rong.imkit.bean.IMUserAo;
import io.rong.imkit.bean.RobotMessageBean;
import io.rong.imkit.bean.SystemMessageBean;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/** The IM module's backend calls. */
public class IMKitNetworkProxy {
    /**
     * Package-private, so only this package sees the endpoints. Every method is a POST to the
     * gateway root, told apart by its three headers.
     */
    interface Api {
        @Headers({"appId:v.im.getOfficialList", "method:getOfficialList", "module:vivalive-message"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<List<SystemMessageBean>>> getOfficialList(@Body BusinessAo<IMUserAo> ao);

        @Headers({"appId:v.im.imMessageAdd", "method:imMessageAdd", "module:vivalive-message"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<Object>> imMessageAdd(@Body BusinessAo<IMMessageAddAo> ao);

        /**
         * The one endpoint outside the message module.
         */
        @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo<AppEventInformAo> ao);

        @Headers({"appId:v.im.userReadAngleMessage", "method:userReadAngleMessage", "module:vivalive-message"})
        @POST("/")
        Flowable<MiddleBaseDataWrapper<Object>> userReadAngleMessage(@Body BusinessAo<RobotMessageBean> ao);
    }

    private static Api api() {
        return RetrofitManager.createService(Api.class);
    }

    private static <T> BusinessAo<T> wrap(T business) {
        BusinessAo<T> ao = new BusinessAo<>();
        ao.business = business;
        return ao;
    }

    /**
     * The only call with a typed answer, a list of SystemMessageBean; the other three answer with
     * Object.
     */
    public static void getOfficialList(IMUserAo ao, RetrofitCallback<List<SystemMessageBean>> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().getOfficialList(wrap(ao)), callback).execute();
    }

    public static void imMessageAdd(IMMessageAddAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().imMessageAdd(wrap(ao)), callback).execute();
    }

    public static void appEventInform(AppEventInformAo ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().appEventInform(wrap(ao)), callback).execute();
    }

    /**
     * The body is a RobotMessageBean rather than a request-specific Ao.
     */
    public static void userReadAngleMessage(RobotMessageBean ao, RetrofitCallback<Object> callback) {
        BaseRetrofitClient.RequestBuilder.create(api().userReadAngleMessage(wrap(ao)), callback).execute();
    }
}
