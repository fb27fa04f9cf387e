/*
 * Plain data holder pairing a user and channel with a link app and user.
 */
package io.agora.openlive.data;

import com.dallavan.zily.common.user.BaseAo;

public class FainLinkAo extends BaseAo {
    public String userId;
    public String cname;
    public String linkAppId;
    public String linkUserId;
}
