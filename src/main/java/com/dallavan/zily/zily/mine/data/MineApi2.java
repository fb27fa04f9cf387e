/*
 * Declares a Retrofit service in which every call is a POST to the root path "/", so the server
 * endpoint is chosen only by the three static headers on each method: appId, method and module.
 * Each request body is a BusinessAo, made generic where a typed payload is sent, and each call
 * returns an RxJava Flowable. Most responses come wrapped in MiddleBaseDataWrapper, but albumList
 * and albumPrivateList declare Zily_RoomDataWrapper as their outer type, so callers unwrap those
 * two differently.
 */
package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Methods are grouped by the module header (user, vivalive-anchor, vivalive-activity,
 * vivalive-vcm, vivalive-ms). To add a call, copy an existing method's POST "/" and its three
 * headers, then set appId, method and module for the target. getFileToken sends method "init"
 * rather than a name matching its appId, so the method header is not always derived from the
 * appId.
 */
public interface MineApi2 {


    //删除设备
    @Headers({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> delDevice(@Body BusinessAo requestBusiness);

    //上报观看时间
    @Headers({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> reportMatchWatch(@Body BusinessAo requestBusiness);


    /**
     * Like delDevice and reportMatchWatch, this takes an untyped BusinessAo and declares its
     * result as Object, so callers get the wrapper but no typed payload.
     */
    @Headers({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> appEventInform(@Body BusinessAo requestBusiness);


    //第三方信息上报
    @Headers({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<RegisterBean>> thirdAuth(@Body BusinessAo<UserAo> requestBusiness);

    //更新用户信息
    @Headers({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> updateUser(@Body BusinessAo<UserEditAo> requestBusiness);


    //发送验证码

    @Headers({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> sendMessage(@Body BusinessAo<MessageCodeAo> requestBusiness);

    //绑定手机号
    @Headers({"appId:v.u.bindingPhone", "method:bindingPhone", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Object>> bindingPhone(@Body BusinessAo<MessageCodeAo> requestBusiness);

    //获取Oss Token
    @Headers({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_OssToken>> getFileToken(@Body BusinessAo<Zily_OssTokenAo> requestBusiness);


    //上传文件的密钥
    @Headers({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_OssToken>> uploadFile(@Body BusinessAo<Zily_DateUOssTokenAo> requestBusiness);


    //获取主播详情
    @Headers({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_GoddessDetail>> getAngleInfoByUserId(@Body BusinessAo<Zily_EditAo> requestBusiness);


    //获取房间内的评论
    @Headers({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>>> getRobotCommentList(@Body BusinessAo<Zily_EditAo> requestBusiness);


    //更新主播信息
    @Headers({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Zily_GoddessDetail>> updateAngleInfo(@Body BusinessAo<UpAnchorInfoAo> requestBusiness);

    //相册列表
    @Headers({"appId:v.u.albumList", "method:albumList", "module:user"})
    @POST("/")
    Flowable<Zily_RoomDataWrapper<List<Zily_SecretPicBean>>> albumList(@Body BusinessAo<Zily_EditAo> requestBusiness);


    //私密相册列表
    @Headers({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    @POST("/")
    Flowable<Zily_RoomDataWrapper<List<Zily_SecretPicBean>>> albumPrivateList(@Body BusinessAo<Zily_EditAo> requestBusiness);


    //更新相册
    @Headers({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> albumUpdate(@Body BusinessAo<Zily_EditAo> requestBusiness);

    //更新私密相册
    @Headers({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    @POST("/")
    Flowable<MiddleBaseDataWrapper<Map<String, String>>> albumPrivateUpdate(@Body BusinessAo<Zily_EditAo> requestBusiness);
}
