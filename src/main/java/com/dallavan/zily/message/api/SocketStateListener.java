/*
 * Turns socket lifecycle callbacks into SocketStatus events on the default EventBus, one fixed
 * status code for each of connect, disconnect, connect error and retry. A single lazily created
 * instance is what SocketServiceImp registers with the socket client.
 */
package com.dallavan.zily.message.api;

import android.util.Log;

import com.dallavan.service.message.SocketListener;
import com.dallavan.service.message.SocketStatus;

import org.greenrobot.eventbus.EventBus;

public class SocketStateListener implements SocketListener {
    private static SocketStateListener instance;
    private String TAG = "devtag";

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor keeps other code from making more.
     */
    public static SocketStateListener getInstance() {
        if (instance == null) {
            instance = new SocketStateListener();
        }
        return instance;
    }

    private SocketStateListener() {

    }

    @Override
    public void onDisconnected() {
        Log.i(TAG, "onSocketDisConnected: ");
        EventBus.getDefault().post(new SocketStatus(SocketStatus.STATUS_CODE_10002));
    }

    @Override
    public void onConnected() {
        Log.i(TAG, "onSocketConnected: ");
        EventBus.getDefault().post(new SocketStatus(SocketStatus.STATUS_CODE_10001));
    }

    @Override
    public void onConnectError() {
        Log.i(TAG, "onSocketConnectionFailed: ");
        EventBus.getDefault().post(new SocketStatus(SocketStatus.STATUS_CODE_10003));
    }

    @Override
    public void onRetry() {
        Log.i(TAG, "onSocketStartReconnect: ");
        EventBus.getDefault().post(new SocketStatus(SocketStatus.STATUS_CODE_10004));
    }

}
