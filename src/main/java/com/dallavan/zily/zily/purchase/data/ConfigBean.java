package com.dallavan.zily.zily.purchase.data;

/** One app config entry (v.ms.config). */
public class ConfigBean<T> {
    private String key;
    private T value;

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
