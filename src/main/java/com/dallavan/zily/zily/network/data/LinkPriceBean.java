package com.dallavan.zily.zily.network.data;

/** Call price answer (v.a.getLinkPrice). */
public class LinkPriceBean {
}
