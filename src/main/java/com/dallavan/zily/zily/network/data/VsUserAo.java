package com.dallavan.zily.zily.network.data;

import com.dallavan.zily.common.user.BaseAo;

/** User lookup by vsId (v.u.queryUserVsid). */
public class VsUserAo extends BaseAo {
    public String vsId;
}
