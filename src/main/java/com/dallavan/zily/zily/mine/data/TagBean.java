package com.dallavan.zily.zily.mine.data;

/** A comment tag of an anchor (Zily_GoddessDetail.getCommentTag()). */
public class TagBean {
    public String tagName;
}
