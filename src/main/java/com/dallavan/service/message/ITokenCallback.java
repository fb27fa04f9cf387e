/*
 * Outcome callback for token authentication: one success path carrying data and three failure
 * paths, with onError taking an AuthStatusCallback.ErrorCode.
 */
package com.dallavan.service.message;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

@ServiceImpl("com.dallavan.zily.zily.message.ZilyTokenCallbackImpl")
public interface ITokenCallback  extends Serializable {


    void onTokenIncorrect();
    void onSuccess(String data);
    void onError(AuthStatusCallback.ErrorCode code);
    void onTokenInvalid();
}
