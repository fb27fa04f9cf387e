// Stand-in for the maker's retrofit layer (com.vivalab): base of the app's API clients; RequestBuilder = RetrofitRequest.
package com.vivalab.vivalite.retrofit;

import com.vidstatus.mobile.common.service.RetrofitCallback;
import com.vivalab.vivalite.retrofit.entity.base.MiddleBaseDataWrapper;

import io.reactivex.Flowable;

public class BaseRetrofitClient {
    public static class RequestBuilder {
        public static <T> RetrofitRequest<T> create(Flowable<MiddleBaseDataWrapper<T>> flowable, RetrofitCallback<T> callback) {
            return new RetrofitRequest<>(flowable, callback);
        }
    }
}
