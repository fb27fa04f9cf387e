/*
 * Builds a socket configuration from app info and the stored user session, then wires the shared
 * SocketClient singleton with it. It also registers this service's MessageReceiver, the token
 * callback and the state listener with that client. init must run before initThenAuthSocket, or
 * the receiver added there is null.
 */
package com.dallavan.zily.message.api;

import android.content.Context;

import com.dallavan.service.app.IAppInfoService;
import com.dallavan.service.manager.ServiceLocator;
import com.dallavan.service.message.ISocketService;
import com.dallavan.service.message.ITokenCallback;
import com.dallavan.zily.common.user.AppConfig;
import com.dallavan.zily.common.user.UserStorage;
import com.dallavan.zily.message.socket.SocketClient;
import com.dallavan.zily.message.socket.SocketConfig;
import com.dynamicload.framework.context.AppContextHolder;

import java.io.Serializable;

public class SocketServiceImp implements ISocketService, Serializable {

    /**
     * Created once in init; the same instance is passed to SocketClient on every
     * initThenAuthSocket call.
     */
    private MessageReceiver provider;

    @Override
    public void init(Context context) {
        provider = new MessageReceiver();
    }

    @Override
    public void initThenAuthSocket() {
        String appId = ServiceLocator.getService(IAppInfoService.class).getAppId();
        String token = UserStorage.getRegisterBean(AppContextHolder.getContext()).token;
        String userId = UserStorage.getRegisterBean(AppContextHolder.getContext()).userInfo.userId;
        IAppInfoService appInfoService = ServiceLocator.getService(IAppInfoService.class);
        // The QA flag picks between the two socket hosts; the port is fixed at 8888 for both.
        String ip = appInfoService.isQA() ? appInfoService.getSocketIpQa() : appInfoService.getSocketIpPro();
        SocketConfig config = new SocketConfig.Builder(ip, 8888)
                .appId(appId)
                .token(token)
                .userId(userId)
                .appKey(AppConfig.APP_KEY)
                .build();
        if (config == null) {
            return;
        }
        // The config is set before connect so the client opens the socket with this session's
        // token and user id; receivers and listeners are added only after connect is called.
        SocketClient.getInstance().setConfig(config);
        SocketClient.getInstance().connect();
        SocketClient.getInstance().addReceiver(provider);
        ITokenCallback tokenCallback = ServiceLocator.getService(ITokenCallback.class);
        SocketClient.getInstance().addTokenCallback(tokenCallback);
        SocketClient.getInstance().addSocketListener(SocketStateListener.getInstance());
    }

    @Override
    public void disConnect() {
        SocketClient.getInstance().disConnect();
    }

    @Override
    public void reConnect() {
        // Calls connect on the singleton again, so it reuses the config that initThenAuthSocket
        // last set.
        SocketClient.getInstance().connect();
    }
}
