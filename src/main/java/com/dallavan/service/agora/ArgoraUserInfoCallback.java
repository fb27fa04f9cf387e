package com.dallavan.service.agora;

/**
 * Receives the fields asked for through IArgoraService.getUserInfo.
 */
public interface ArgoraUserInfoCallback {


    void getUserInfo(  String  wxUserId,String userName,String headImg, String uidAgora);

}
