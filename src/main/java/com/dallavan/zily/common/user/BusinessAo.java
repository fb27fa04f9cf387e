package com.dallavan.zily.common.user;

/**
 * Request envelope: {"business": {...}}.
 */
public class BusinessAo<T> {
    public T business;
}
