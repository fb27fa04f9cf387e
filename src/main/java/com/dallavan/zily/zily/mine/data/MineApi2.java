package com.dallavan.zily.zily.mine.data;

import com.dallavan.zily.common.user.BusinessAo;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.zily.home.data.Zily_RoomDataWrapper;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every call here uses the same path "/". The appId, method and module strings in each annotation
 * are the only thing that tells the calls apart, so keep all three in step when copying an entry.
 * The method string need not repeat the appId: getFileToken sends "init". getFileToken and
 * uploadFile both answer with Zily_OssToken. albumList and albumPrivateList return
 * Zily_RoomDataWrapper directly instead of inside MiddleBaseDataWrapper, so their callers read a
 * different response shape.
 */
public interface MineApi2 {


    //删除设备
    @k({"appId:v.u.delDevice", "method:delDevice", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> delDevice(@retrofit2.b.a_2 BusinessAo requestBusiness);

    //上报观看时间
    @k({"appId:v.a.reportMatchWatch", "method:reportMatchWatch", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> reportMatchWatch(@retrofit2.b.a_2 BusinessAo requestBusiness);


    /**
     * Takes an untyped BusinessAo and answers with Object data. The caller decides the payload
     * shape, and the reply holds nothing typed beyond the wrapper.
     */
    @k({"appId:v.acti.appEventInform", "method:appEventInform", "module:vivalive-activity"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> appEventInform(@retrofit2.b.a_2 BusinessAo requestBusiness);


    //第三方信息上报
    @k({"appId:v.u.thirdAuth", "method:thirdAuth", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<RegisterBean>> thirdAuth(@retrofit2.b.a_2 BusinessAo<UserAo> requestBusiness);

    //更新用户信息
    @k({"appId:v.u.updateUser", "method:updateUser", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> updateUser(@retrofit2.b.a_2 BusinessAo<UserEditAo> requestBusiness);


    //发送验证码

    @k({"appId:v.u.sendMessage", "method:sendMessage", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> sendMessage(@retrofit2.b.a_2 BusinessAo<MessageCodeAo> requestBusiness);

    //绑定手机号
    @k({"appId:v.u.bindingPhone", "method:bindingPhone", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Object>> bindingPhone(@retrofit2.b.a_2 BusinessAo<MessageCodeAo> requestBusiness);

    //获取Oss Token
    @k({"appId:v.video.vcm.vcmService.getFileToken", "method:init", "module:vivalive-vcm"})
    @o("/")
    i<MiddleBaseDataWrapper<Zily_OssToken>> getFileToken(@retrofit2.b.a_2 BusinessAo<Zily_OssTokenAo> requestBusiness);


    //上传文件的密钥
    @k({"appId:v.ms.upload", "method:upload", "module:vivalive-ms"})
    @o("/")
    i<MiddleBaseDataWrapper<Zily_OssToken>> uploadFile(@retrofit2.b.a_2 BusinessAo<Zily_DateUOssTokenAo> requestBusiness);


    //获取主播详情
    @k({"appId:v.a.getAngleInfoByUserId", "method:getAngleInfoByUserId", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<Zily_GoddessDetail>> getAngleInfoByUserId(@retrofit2.b.a_2 BusinessAo<Zily_EditAo> requestBusiness);


    //获取房间内的评论
    @k({"appId:v.r.getRobotCommentList", "method:getRobotCommentList", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<Zily_RoomDataWrapper<ArrayList<Zily_CommentBean>>>> getRobotCommentList(@retrofit2.b.a_2 BusinessAo<Zily_EditAo> requestBusiness);


    //更新主播信息
    @k({"appId:v.a.updateAngleInfo", "method:updateAngleInfo", "module:vivalive-anchor"})
    @o("/")
    i<MiddleBaseDataWrapper<Zily_GoddessDetail>> updateAngleInfo(@retrofit2.b.a_2 BusinessAo<UpAnchorInfoAo> requestBusiness);

    //相册列表
    @k({"appId:v.u.albumList", "method:albumList", "module:user"})
    @o("/")
    i<Zily_RoomDataWrapper<List<Zily_SecretPicBean>>> albumList(@retrofit2.b.a_2 BusinessAo<Zily_EditAo> requestBusiness);


    //私密相册列表
    @k({"appId:v.u.albumPrivateList", "method:albumPrivateList", "module:user"})
    @o("/")
    i<Zily_RoomDataWrapper<List<Zily_SecretPicBean>>> albumPrivateList(@retrofit2.b.a_2 BusinessAo<Zily_EditAo> requestBusiness);


    //更新相册
    @k({"appId:v.u.albumUpdate", "method:albumUpdate", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Map<String, String>>> albumUpdate(@retrofit2.b.a_2 BusinessAo<Zily_EditAo> requestBusiness);

    //更新私密相册
    @k({"appId:v.u.albumPrivateUpdate", "method:albumPrivateUpdate", "module:user"})
    @o("/")
    i<MiddleBaseDataWrapper<Map<String, String>>> albumPrivateUpdate(@retrofit2.b.a_2 BusinessAo<Zily_EditAo> requestBusiness);
}
