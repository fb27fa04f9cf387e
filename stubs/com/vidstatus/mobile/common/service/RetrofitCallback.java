// Stand-in for the maker's network callback (com.vidstatus common service): the result of one backend call,
// delivered on the main thread by com.vivalab.vivalite.retrofit.RetrofitRequest.
package com.vidstatus.mobile.common.service;

import android.util.Log;

public abstract class RetrofitCallback<T> {
    public abstract void onSuccess(T data);

    /** The server answered with a code other than 0. */
    public void onError(int code, String msg) {
        Log.w("RetrofitCallback", "server error " + code + ": " + msg);
    }

    /** The call failed (connection, HTTP status, parsing, or a callback that threw). */
    public void onException(Throwable t) {
        Log.w("RetrofitCallback", "call failed", t);
    }

    /** No network: the call was not sent. */
    public void onNoNetWork() {
    }

    /** Always called last. */
    public void onFinish() {
    }
}
