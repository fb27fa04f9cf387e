/*
 * Connects the RongIM service for the stored user, reusing an IM token saved in preferences when
 * one exists. With no saved token it asks the server for one using the user's avatar, session
 * token, id and nickname, saves the returned token, and only then connects. In both paths the
 * unread-count observer is added right after connection is called.
 */
package com.dallavan.zily.zily.helper;

import android.text.TextUtils;

import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.rongim.IRongIMService;
import com.dallavan.service.rongim.RongIMConfig;
import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.zily.network.ZilyApiClient;
import com.dallavan.zily.zily.network.data.IMUserAo;
import com.dallavan.zily.zily.network.data.IMUserTokenBean;
import com.dynamicload.framework.util.AppContextHolder;
import com.quvideo.vivashow.library.commonutils.PrefUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;

public class ImHelper {

    public static void connectIm() {
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        String token = PrefUtils.getString(AppContextHolder.getContext(), RongIMConfig.rongImTokenKey, "");
        // A saved token skips the user check below, so connecting with a cached token does not
        // need a stored RegisterBean.
        if (TextUtils.isEmpty(token)) {
            IMUserAo imUserAo = new IMUserAo();
            if (registerBean == null || registerBean.userInfo == null) {
                return;
            }
            imUserAo.headImg = registerBean.userInfo.headImg;
            imUserAo.token = registerBean.token;
            imUserAo.userId = registerBean.userInfo.userId;
            imUserAo.nickName = registerBean.userInfo.nickname;
            ZilyApiClient.requestImUser(imUserAo, new RetrofitCallback<IMUserTokenBean>() {
                @Override
                public void onSuccess(IMUserTokenBean imUserTokenBean) {
                    // An empty or missing imToken is neither saved nor used, so the next call asks
                    // the server again.
                    if (imUserTokenBean != null && !TextUtils.isEmpty(imUserTokenBean.imToken)) {
                        // Saving first lets later calls take the cached branch instead of
                        // requesting a new token.
                        PrefUtils.putString(AppContextHolder.getContext(), RongIMConfig.rongImTokenKey, imUserTokenBean.imToken);
                        ServiceLocator.getService(IRongIMService.class).connection(imUserTokenBean.imToken);
                        ServiceLocator.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
                    }
                }
            });
        } else {
            ServiceLocator.getService(IRongIMService.class).connection(token);
            ServiceLocator.getService(IRongIMService.class).addUnReadMessageCountChangedObserver();
        }
    }
}
