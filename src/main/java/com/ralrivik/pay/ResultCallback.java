/*
 * Generic callback that delivers either a result value or a Throwable.
 */
package com.ralrivik.pay;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Throwable error);
}
