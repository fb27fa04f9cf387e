package com.dallavan.service.agora;

/**
 * Receives the userId and appId of the user asked for through IArgoraService.getUserId.
 */
public interface ArgoraUserIdCallback {

    void getUserId(String userId, String appId);
}
