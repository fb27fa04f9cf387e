/*
 * Generic single-method callback that delivers one result of type T.
 */
package com.dallavan.service.message;

public interface ResultCallback<T> {
    public void onResult(T code);
}
