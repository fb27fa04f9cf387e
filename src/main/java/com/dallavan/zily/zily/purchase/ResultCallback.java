/*
 * Generic callback receiving either a typed result or the failure's Throwable.
 */
package com.dallavan.zily.zily.purchase;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Throwable t);
}
