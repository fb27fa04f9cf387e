/*
 * Data holder for a link request; streamType defaults to "1" and linkAppId is read from AppConfig
 * when an instance is created.
 */
package io.agora.openlive.data;

import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.BaseAo;

public class LinkRequestAo extends BaseAo {
    public String userId;
    public String linkUserId;
    public String streamType = "1";
    public String linkAppId = AppConfig.getAppId();
}
