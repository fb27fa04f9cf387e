/*
 * Appends the stored session's token, user id and app id, a fixed language and the current time as
 * query parameters to a URL.
 */
package com.dallavan.zily.zily.mine.helper;

import com.dallavan.zily.common.user.RegisterBean;
import com.dallavan.zily.common.user.UserInfoBean;
import com.dallavan.zily.common.user.UserStorage;
import com.dynamicload.framework.util.AppContextHolder;

public class UrlParamsHelper {
    /**
     * 给URL拼接必须的参数
     * @param url 原URL
     * @return 拼接后的URL
     */
    public static String appendAuthParams(String url) {
        // The registration and its userInfo are both dereferenced without checks, so this needs a
        // stored login.
        RegisterBean registerBean = UserStorage.getRegisterBean(AppContextHolder.getContext());
        UserInfoBean userInfoBean = registerBean.userInfo;

        StringBuffer sbUrl = new StringBuffer(url);
        // A "?" is always added and the values are not URL-encoded, so the URL must not already
        // carry a query. For example, "page.html" becomes
        // "page.html?token=T&userId=U&appId=A&lang=en&time=<millis>".
        sbUrl.append("?")
                .append("token=")
                .append(registerBean.token)
                .append("&userId=")
                .append(userInfoBean.userId)
                .append("&appId=")
                .append(userInfoBean.appId)
                .append("&lang=")
                .append("en")
                .append("&time=")
                .append(System.currentTimeMillis());

        return sbUrl.toString();
    }
}
