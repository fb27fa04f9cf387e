package io.rong.imkit.bean;

/** An official message of the support account. */
public class SystemMessageBean {
    public long id;
    public String content;
}
