package io.rong.imkit.bean;

import com.dallavan.zily.common.user.BaseAo;

/** A message the user wrote to the support account (v.im.imMessageAdd). */
public class IMMessageAddAo extends BaseAo {
    public String content;
    public String uid;
}
