// Stand-in for the maker's retrofit layer (com.vivalab): base of the app's request proxies; MiddleSubscriber and
// RetrofitBuilder = RetrofitRequest.Factory.
package com.vivalab.vivalite.retrofit;

import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

public class BaseProxy {
    public static class MiddleSubscriber extends RetrofitRequest.Factory {
    }

    public static class RetrofitBuilder {
        public static <T> RetrofitRequest<T> build(Flowable<MiddleBaseDataWrapper<T>> flowable, RetrofitCallback<T> callback) {
            return new RetrofitRequest<>(flowable, callback);
        }
    }
}
