package com.dallavan.zily.zily.purchase.data;

import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.BusinessAo;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.i;

import java.util.Map;

import retrofit2.b.k;
import retrofit2.b.o;

/**
 * Every method uses the path "/". Only the appId, method and module strings tell the calls apart.
 */
public interface PurchaseApi {

    /**
     * 获取用户账户详情
     */
    @o("/")
    @k({"appId:v.ac.getUserAccountDetail", "method:getUserAccountDetail", "module:vivalive-account"})
    i<MiddleBaseDataWrapper<AccountDetail>> getUserAccountDetail(@retrofit2.b.a_2 BusinessAo<AccountAo> businessAo);


    /**
     * 查看主播私密数据
     */
    @o("/")
    @k({"appId:v.o.lookAnchorPrivateData", "method:lookAnchorPrivateData", "module:vivalive-order"})
    i<MiddleBaseDataWrapper<Map<String, Integer>>> lookAnchorPrivateData(@retrofit2.b.a_2 BusinessAo<SecretPicAO> businessAo);

    /**
     * 用户关闭充值
     */
    @o("/")
    @k({"appId:v.acti.userCloseCharge", "method:userCloseCharge", "module:vivalive-activity"})
    i<MiddleBaseDataWrapper<Object>> userCloseCharge(@retrofit2.b.a_2 BusinessAo<CloseRobotPayAo> businessAo);


}
