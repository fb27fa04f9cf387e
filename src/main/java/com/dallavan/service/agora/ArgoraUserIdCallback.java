package com.dallavan.service.agora;

/**
 * Receives the uid and token asked for through IArgoraService.getUserId.
 */
public interface ArgoraUserIdCallback {

    void getUserId(String agoraUid, String agoraToken);
}
