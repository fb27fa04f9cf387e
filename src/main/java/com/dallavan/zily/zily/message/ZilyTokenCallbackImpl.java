package com.dallavan.zily.zily.message;

import android.util.Log;

import com.dallavan.service.message.AuthStatusCallback;
import com.dallavan.service.message.ITokenCallback;
import com.dallavan.zily.zily.ActivityLauncher;
import com.dallavan.zily.zily.start.ConnectionManager;
import com.dynamicload.framework.context.AppContextHolder;

/**
 * The message socket's token callback, loaded by name through ServiceLocator: a refused auth ends
 * the session as an expired one does.
 */
public class ZilyTokenCallbackImpl implements ITokenCallback {

    @Override
    public void onTokenIncorrect() {
        logout();
    }

    @Override
    public void onSuccess(String data) {
        Log.i("ZilyTokenCallback", "socket auth ok " + data);
    }

    @Override
    public void onError(AuthStatusCallback.ErrorCode code) {
        logout();
    }

    @Override
    public void onTokenInvalid() {
        logout();
    }

    private void logout() {
        ConnectionManager.getInstance().logout();
        ActivityLauncher.logout(AppContextHolder.getContext());
    }
}
