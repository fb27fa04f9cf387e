/*
 * Implements IAppInfoService by forwarding each getter, along with isQA and setQA, to the matching
 * static method on AppConfig, while getPackAgeName returns a literal instead. No state is kept
 * here, so every call reads AppConfig's current values.
 */
package com.dallavan.zily.api;

import com.dallavan.service.app.IAppInfoService;
import com.dallavan.zily.common.user.AppConfig;

import java.io.Serializable;

public class IAppInfoServiceImpl implements IAppInfoService, Serializable {
    @Override
    public String getSocketIpQa() {
        return AppConfig.getSocketIpQa();
    }

    @Override
    public String getSocketIpPro() {
        return AppConfig.getSocketIpPro();
    }

    @Override
    public String getAgoraAppidQa() {
        return AppConfig.getAgoraAppidQa();
    }

    @Override
    public String getAgoraAppidPro() {
        return AppConfig.getAgoraAppidPro();
    }

    @Override
    public String getUrlPrivacy() {
        return AppConfig.getUrlPrivacy();
    }

    @Override
    public String getUrlProtocol() {
        return AppConfig.getUrlProtocol();
    }

    @Override
    public String getHttpIpQa() {
        return AppConfig.getHttpIpQa();
    }

    @Override
    public String getHttpIpPro() {
        return AppConfig.getHttpIpPro();
    }

    @Override
    public String getAppSecret() {
        return AppConfig.getAppSecret();
    }

    @Override
    public String getNetAppKey() {
        return AppConfig.getNetAppKey();
    }

    @Override
    public String getAppId() {
        return AppConfig.getAppId();
    }

    @Override
    public String getGatewayAppSecret() {
        return AppConfig.getGatewayAppSecret();
    }

    @Override
    public String getAppKey() {
        return AppConfig.getAppKey();
    }

    @Override
    public boolean isQA() {
        return AppConfig.isQA();
    }

    @Override
    public void setQA(int isQA) {
        // The int is passed through unchanged; how it maps to the boolean isQA result is decided
        // inside AppConfig.
        AppConfig.setQA(isQA);
    }

    @Override
    public String getOssProductId() {
        return AppConfig.getOssProductId();
    }

    @Override
    public String getIMRongKey() {
        return AppConfig.getIMRongKey();
    }

    @Override
    public String getPackAgeName() {
        // This is the same string as ZilyApplication.appPackageName, which decides the main
        // process, so the two literals should stay equal.
        return "com.dallavan.Zily";
    }
}
