/*
 * Fetches the current user's account detail from the server and copies its gold and VIP status
 * into the locally stored registration record. refreshVipStatus runs after a payment and announces
 * the outcome on the default EventBus as a PayResult2, while refreshAccount reports back through
 * an AccountRefreshListener. Both read the stored RegisterBean first and do nothing if no user is
 * stored.
 */
package com.dallavan.zily.zily.helper;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.pay.PayResult2;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.zily.common.user.AccountAo;
import com.dallavan.zily.common.user.AccountDetail;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.purchase.data.AccountService;
import com.dynamicload.framework.util.AppContextHolder;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class AccountHelper {
    /**
     * paySuccess only decides what is announced: the account is refreshed either way, and a
     * PayResult2 is posted for every non-null reply.
     */
    public static void refreshVipStatus(boolean paySuccess) {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }
        AccountAo ao = new AccountAo();
        ao.userId = registerBean.userInfo.userId;
        AccountService.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail accountDetail) {
                // A null reply changes nothing: the record is not saved and no event is posted.
                if (accountDetail != null) {
                    registerBean.userInfo.gold = accountDetail.gold;
                    registerBean.userInfo.vipStatus = accountDetail.vipStatus;
                    // Saving before posting means subscribers that reread UserStorage see the new
                    // gold and VIP status.
                    UserStorage.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                    PayResult2 payResult2 = new PayResult2();
                    // success is only set to true here, and the VIP message uses the expiry taken
                    // from this same reply.
                    if (paySuccess) {
                        payResult2.success = true;
                        ServiceLocator.getService(IRongIMService.class).inserVipMessage(accountDetail.vipExpire);
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(payResult2);
                }
            }
        });
    }

    /**
     * The listener may be null and is only called after the refreshed record has been saved; it is
     * not called when no user is stored or the reply is null.
     */
    public static void refreshAccount(AccountRefreshListener accountRefreshListener) {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        if (registerBean == null || registerBean.userInfo == null) {
            return;
        }
        AccountAo ao = new AccountAo();
        ao.userId = registerBean.userInfo.userId;
        AccountService.getAccountDetail(ao, new RetrofitCallback<AccountDetail>() {
            @Override
            public void onSuccess(AccountDetail accountDetail) {
                if (accountDetail != null) {
                    registerBean.userInfo.gold = accountDetail.gold;
                    registerBean.userInfo.vipStatus = accountDetail.vipStatus;
                    UserStorage.saveRegisterBean(AppContextHolder.getContext(), registerBean);
                    if (accountRefreshListener != null) {
                        accountRefreshListener.onSuccess();
                    }
                }
            }
        });
    }

    public interface AccountRefreshListener {
        void onSuccess();
    }
}
