package com.dallavan.zily.zily.mine.data;

/** One comment on an anchor (v.r.getRobotCommentList). */
public class Zily_CommentBean {
    public String nickName;
    public String content;
}
