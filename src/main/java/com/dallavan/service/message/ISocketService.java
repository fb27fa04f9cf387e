/*
 * Socket connection contract: setup with a Context through init, then initialisation with
 * authentication, reconnecting and disconnecting.
 */
package com.dallavan.service.message;

import android.content.Context;

import com.dallavan.service.manager.ServiceImpl;

import java.io.Serializable;

@ServiceImpl("com.dallavan.zily.message.api.SocketServiceImp")
public interface ISocketService extends Serializable {

    void reConnect();

    void disConnect();

    void initThenAuthSocket();

    void init(Context context);
}
