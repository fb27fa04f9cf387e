package com.dallavan.zily.zily.home.data;

/** One page of a list: {"data": ..., "hasMore": true|false}. */
public class Zily_RoomDataWrapper<T> {
    private T data;
    private boolean hasMore;

    public T getData() {
        return data;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
