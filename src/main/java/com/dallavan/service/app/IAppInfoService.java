/*
 * Supplies environment-dependent configuration: paired production and QA getters for hosts and app
 * ids, an environment switch through isQA and setQA, plus keys, secrets and policy URLs.
 */
package com.dallavan.service.app;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

@ServiceImpl("com.dallavan.zily.api.IAppInfoServiceImpl")
public interface IAppInfoService extends Serializable {

    public String getSocketIpPro();
    public String getSocketIpQa();
    public String getHttpIpPro();
    public String getHttpIpQa();
    public String getAgoraAppidQa();
    public String getAgoraAppidPro();
    public boolean isQA();

    String getAppKey();

    String getAppSecret();

    public String getGatewayAppSecret();

    public String getIMRongKey();

    public String getNetAppKey();

    public String getPackAgeName();
    public String getUrlProtocol();//用户协议
    public String getUrlPrivacy();//隐私协议

    /**
     * Takes an int rather than a boolean; how each value maps to isQA is left to the
     * implementation.
     */
    void setQA(int i);

    public String getOssProductId() ;

    public String getAppId();
}
