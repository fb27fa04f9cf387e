// Stand-in for the maker's request runner (com.vivalab): runs a Flowable<MiddleBaseDataWrapper<T>> on Schedulers.io()
// and answers a RetrofitCallback on the main thread: code 0 -> onSuccess(data), other -> onError (and the global
// ApiCallback.Listener), failure -> onException, no network -> onNoNetWork; onFinish last. Factory/Builder make one.
package com.vivalab.vivalite.retrofit;

import android.content.Context;

import com.dynamicload.framework.util.AppContextHolder;
import com.google.gson.Gson;
import com.quvideo.vivashow.library.commonutils.NetworkUtils;
import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Runs the request's Flowable off the main thread and answers the caller's callback on it, keeping
 * each subscriber in RetrofitClient.running until it ends.
 */
public class RetrofitRequest<T> {
    private final Flowable<MiddleBaseDataWrapper<T>> flowable;
    private final RetrofitCallback<T> callback;

    RetrofitRequest(Flowable<MiddleBaseDataWrapper<T>> flowable, RetrofitCallback<T> callback) {
        this.flowable = flowable;
        this.callback = callback;
    }

    public void execute() {
        Context context = AppContextHolder.getContext();
        // A null context skips the network check, so the request still runs.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            callback.onNoNetWork();
            callback.onFinish();
            return;
        }
        RetrofitClient.running.add(flowable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSubscriber<MiddleBaseDataWrapper<T>>() {
                    @Override
                    public void onNext(MiddleBaseDataWrapper<T> answer) {
                        RetrofitClient.running.delete(this);
                        deliver(answer);
                    }

                    @Override
                    public void onError(Throwable t) {
                        RetrofitClient.running.delete(this);
                        callback.onException(t);
                        callback.onFinish();
                    }

                    @Override
                    public void onComplete() {
                        RetrofitClient.running.delete(this);
                    }
                }));
    }

    public void subscribe() {
        execute();
    }

    public void doSubscribe() {
        execute();
    }

    private void deliver(MiddleBaseDataWrapper<T> answer) {
        ApiCallback.Listener global = RetrofitClient.getConfig().getCallback();
        if (answer.code == 0) {
            callback.onSuccess(answer.data);
            if (global != null) global.onSuccess(new Gson().toJson(answer.data));
        } else {
            callback.onError(answer.code, answer.message);
            if (global != null) global.onError(answer.code, answer.message);
        }
        callback.onFinish();
    }

    public static class Factory {
        public static <T> RetrofitRequest<T> create(Flowable<MiddleBaseDataWrapper<T>> flowable, RetrofitCallback<T> callback) {
            return new RetrofitRequest<>(flowable, callback);
        }
    }

    public static class Builder extends Factory {
    }
}
