/*
 * Callback handed to IArgoraService.getUserInfo, delivering a user's nickname, userId, appId and
 * id in one call.
 */
package com.dallavan.service.agora;

public interface ArgoraUserInfoCallback {


    void getUserInfo(String nickname, String userId, String appId, String id);

}
