package com.dallavan.zily.zily.network.data;

import com.dallavan.zily.common.user.BaseAo;

/** Call price request (v.a.getLinkPrice). */
public class LinkPriceAo extends BaseAo {
}
