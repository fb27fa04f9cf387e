package com.dallavan.zily.zily.network.data;

/** IM account answer: the IM connect token. */
public class IMUserTokenBean {
    public String imToken;
}
