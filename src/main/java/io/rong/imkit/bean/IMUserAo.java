package io.rong.imkit.bean;

import com.dallavan.zily.common.user.BaseAo;

/** Page of the support account's official messages newer than maxId (v.im.getOfficialList). */
public class IMUserAo extends BaseAo {
    public String userId;
    public int pageNo;
    public int pageSize;
    public long maxId;
    public String language;
}
